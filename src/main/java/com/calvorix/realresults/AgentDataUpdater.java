/*
 * Runs off the UI thread to save the dashboard's agent list to the local database and log whether
 * the save succeeded. It then calls init with the dashboard, only after saveAgents has returned.
 */
package com.calvorix.realresults;

class AgentDataUpdater
  implements Runnable
{
  final OfficeLookupTask task;
  
  AgentDataUpdater(OfficeLookupTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    LocalDatabase databaseManager = LocalDatabase.getInstance();
    DebugLog.logError("db message: ", "update local agent data success=" + databaseManager.saveAgents(this.task.dashboard.agents));
    databaseManager.init(this.task.dashboard);
  }
}
