/*
 * Wraps the Lists activity's pending status check so it can be scheduled as a Runnable.
 */
package com.calvorix.realresults;

class RefreshListsRunnable implements Runnable {
    final Lists activity;

    RefreshListsRunnable(Lists activity) {
        this.activity = activity;

    }


    @Override
    public void run() {
        activity.checkPendingStatus();
    }
}
