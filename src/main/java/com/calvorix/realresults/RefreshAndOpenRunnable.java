/*
 * Background step after an agent is added: refreshes the user status, then posts
 * TabActivityLauncher to the UI thread.
 */
package com.calvorix.realresults;

class RefreshAndOpenRunnable
  implements Runnable
{
  final AgentRequestTask task;
  
  RefreshAndOpenRunnable(AgentRequestTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    this.task.dashboard.session.refreshUserStatus();
    this.task.dashboard.runOnUiThread(new TabActivityLauncher(this));
  }
}
