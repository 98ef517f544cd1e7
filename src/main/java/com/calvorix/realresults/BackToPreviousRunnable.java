/*
 * Runs in the background for the pending-invites screen. It refreshes the user status and invite
 * count through the session and logs the saved invite count. It then posts
 * TabActivityLaunchRunnable to the UI thread.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

class BackToPreviousRunnable
  implements Runnable
{
  final PendingInvites pendingInvites;
  final SharedPreferences preferences;
  
  BackToPreviousRunnable(PendingInvites pendingInvites, SharedPreferences preferences)
  {
    this.pendingInvites = pendingInvites;
    this.preferences = preferences;
  }
  
  public void run()
  {
    this.pendingInvites.session.refreshUserStatus();
    this.pendingInvites.session.refreshInviteCount();
    DebugLog.logError("invite_count", "backToPreviousScreen " + this.preferences.getString("invite_count", ""));
    // Posted only after both refresh calls have returned.
    this.pendingInvites.runOnUiThread(new TabActivityLaunchRunnable(this));
  }
}
