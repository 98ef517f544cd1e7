/*
 * Background job that saves the dashboard's office list to the local database together with the
 * app build number. It logs the outcome, then calls init with the dashboard.
 */
package com.calvorix.realresults;

import com.norlator.api.ApiEndpoints;

class OfficeDataUpdater
  implements Runnable
{
  final OfficeLookupTask task;
  
  OfficeDataUpdater(OfficeLookupTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    LocalDatabase databaseManager = LocalDatabase.getInstance();
    DebugLog.logError("db message: ", "update local office data success=" + databaseManager.saveOffices(this.task.dashboard.officeAgents, ApiEndpoints.appBuildNumber));
    databaseManager.init(this.task.dashboard);
  }
}
