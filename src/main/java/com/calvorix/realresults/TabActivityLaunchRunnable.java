/*
 * UI-thread step that starts tabActivity from the pending-invites screen with the given intent
 * flags.
 */
package com.calvorix.realresults;

import android.content.Intent;

class TabActivityLaunchRunnable
  implements Runnable
{
  final BackToPreviousRunnable runnable;
  
  TabActivityLaunchRunnable(BackToPreviousRunnable runnable)
  {
    this.runnable = runnable;
  }
  
  public void run()
  {
    Intent intent = new Intent(this.runnable.pendingInvites, tabActivity.class);
    intent.setFlags(268468224);
    this.runnable.pendingInvites.startActivity(intent);
  }
}
