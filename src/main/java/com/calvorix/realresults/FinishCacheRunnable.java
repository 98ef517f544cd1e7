/*
 * Runs on the UI thread after picture caching and asks the Lists activity to refresh its adapter.
 */
package com.calvorix.realresults;

class FinishCacheRunnable implements Runnable {
    final CachePicturesRunnable task;



    FinishCacheRunnable(CachePicturesRunnable task) {
        this.task = task;

    }


    @Override
    public void run() {
        task.activity.refreshAdapter();
    }




}
