/*
 * Runs on a plain thread to store the reply in dashboard.jsonData as local agent details, keyed
 * with the build number and stored user id, then calls init on the database with the dashboard.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

import com.norlator.api.ApiEndpoints;

class LocalAgentUpdater implements Runnable {
    final AgentFetchTask task;

    LocalAgentUpdater(AgentFetchTask agentfetchtask) {
        super();
        task = agentfetchtask;
    }

    public void run() {
        LocalDatabase dbclass = LocalDatabase.getInstance();
        SharedPreferences prefs = task.dashboard.getSharedPreferences("MyPrefsFile", 0);
        boolean success = dbclass.saveAgentDetails(task.dashboard.jsonData, ApiEndpoints.appBuildNumber, prefs.getString("user_id", ""));
        DebugLog.logError("db message: ", "update local agent detail success=" + success);
        // init runs after the save whether or not saveAgentDetails reported success.
        dbclass.init(task.dashboard);
    }
}
