/*
 * Loads the stored agent through the dashboard session, but only when a user email is saved in
 * preferences.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

class AgentLoadRunnable
  implements Runnable
{
  final OfficeDashboard dashboard;
  final SharedPreferences preferences;
  
  AgentLoadRunnable(OfficeDashboard dashboard, SharedPreferences preferences)
  {
    this.dashboard = dashboard;
    this.preferences = preferences;
  }
  
  public void run()
  {
    // A missing or empty email skips the load; a missing agent_id is passed on as the empty
    // default.
    if ((this.preferences.getString("user_email", "") != null) && (this.preferences.getString("user_email", "").length() > 0)) {
      this.dashboard.session.loadAgent(this.preferences.getString("agent_id", ""));
    }
  }
}
