/*
 * Rebuilds the search list's adapter from its current items, and is posted to the UI thread once
 * image caching has finished.
 */
package com.calvorix.realresults;

class AdapterRefreshRunnable implements Runnable {
    final CacheImagesRunnable task;

    AdapterRefreshRunnable(CacheImagesRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.searchList.optionList.setAdapter(new SearchListAdapter(task.searchList));
    }
}
