/*
 * Runnable posted to the UI thread by AgentSyncRunnable after the user status refresh; it starts
 * the tab activity from the profile screen as a fresh task.
 */
package com.calvorix.realresults;

import android.content.Intent;

class TabsOpenRunnable implements Runnable {
    final AgentSyncRunnable syncRunnable;

    TabsOpenRunnable(AgentSyncRunnable syncRunnable) {
        this.syncRunnable = syncRunnable;
    }

    @Override
    public void run() {
        Intent intent = new Intent(syncRunnable.task.profile, tabActivity.class);
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        intent.setFlags(268468224);
        syncRunnable.task.profile.startActivity(intent);
    }
}
