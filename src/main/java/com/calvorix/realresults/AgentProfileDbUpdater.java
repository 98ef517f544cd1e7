/*
 * Started on its own thread by AgentProfileTask after a profile loads: it saves the task's raw
 * profileResponse through the LocalDatabase singleton, logs isSuccess, then calls init with the
 * activity.
 */
package com.calvorix.realresults;

import com.norlator.api.ApiEndpoints;

class AgentProfileDbUpdater
    implements Runnable
{

    final AgentProfileTask task;

    public void run()
    {
        LocalDatabase manager = LocalDatabase.getInstance();
        DebugLog.logError("db message: ", "update local agent profile success=" + (String)manager.saveAgentProfile(task.profileResponse, ApiEndpoints.appBuildNumber).get("isSuccess"));
        manager.init(task.agentList);
    }

    AgentProfileDbUpdater(AgentProfileTask agentprofiletask)
    {
        task = agentprofiletask;
    }
}
