/*
 * Posted to the UI thread by ListSyncRunnable when remoteUpdated is true after its loop; it starts
 * the activity's dashboard sync.
 */
package com.calvorix.realresults;

class ListSyncFinishedRunnable implements Runnable {
    final ListSyncRunnable syncTask;

    ListSyncFinishedRunnable(ListSyncRunnable listSyncRunnable) {
        this.syncTask = listSyncRunnable;
    }

    public void run() {
        this.syncTask.activity.startDashboardSync();
    }
}
