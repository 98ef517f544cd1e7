package com.calvorix.realresults;

class BannerRefreshTask implements Runnable {
    final DashboardDataLoader controller;

    BannerRefreshTask(DashboardDataLoader loader) {
        this.controller = loader;
    }

    /**
     * Wraps refreshListKeepPosition as a Runnable so it can be posted.
     */
    public void run() {
        this.controller.dashboard.refreshListKeepPosition();
    }
}
