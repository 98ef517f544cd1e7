/*
 * Started on its own thread by OfficeListTask after the offices are parsed: it saves the
 * activity's localOffices through the LocalDatabase singleton, logs the result, then calls init
 * with the activity.
 */
package com.calvorix.realresults;

import com.norlator.api.ApiEndpoints;

class OfficeDbUpdater
    implements Runnable
{

    final OfficeListTask task;

    public void run()
    {
        LocalDatabase manager = LocalDatabase.getInstance();
        DebugLog.logError("db message: ", "update local office data success=" + manager.saveOffices(task.agentList.localOffices, ApiEndpoints.appBuildNumber));
        manager.init(task.agentList);
    }

    OfficeDbUpdater(OfficeListTask officelisttask)
    {
        task = officelisttask;
    }
}
