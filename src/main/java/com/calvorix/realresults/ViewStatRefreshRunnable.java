package com.calvorix.realresults;

class ViewStatRefreshRunnable implements Runnable {
    final DashboardDataLoader controller;

    ViewStatRefreshRunnable(DashboardDataLoader loader) {
        this.controller = loader;
    }

    /**
     * Redraws the dashboard list after the vendor downloads, keeping the scroll position.
     */
    public void run() {
        this.controller.dashboard.refreshListKeepPosition();
    }
}
