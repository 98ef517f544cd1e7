/*
 * UI-thread step that starts tabActivity from the office dashboard, using the same intent flags as
 * the pending-invites path.
 */
package com.calvorix.realresults;

import android.content.Intent;

class TabActivityLauncher
  implements Runnable
{
  final RefreshAndOpenRunnable runnable;
  
  TabActivityLauncher(RefreshAndOpenRunnable runnable)
  {
    this.runnable = runnable;
  }
  
  public void run()
  {
    Intent intent = new Intent(this.runnable.task.dashboard, tabActivity.class);
    intent.setFlags(268468224);
    this.runnable.task.dashboard.startActivity(intent);
  }
}
