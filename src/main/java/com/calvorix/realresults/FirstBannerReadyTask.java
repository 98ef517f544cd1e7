/*
 * Parses the dashboard's banner items, logs that the first banner image has arrived, then starts
 * the banner timer, without setting allBannersDownloaded.
 */
package com.calvorix.realresults;

class FirstBannerReadyTask implements Runnable {
    final DashboardDataLoader controller;

    FirstBannerReadyTask(DashboardDataLoader loader) {
        this.controller = loader;
    }

    public void run() {
        this.controller.dashboard.parseBannerItems();
        DebugLog.logError("triggerBanner", "the first banner image is downloaded");
        this.controller.dashboard.setupBannerTimer();
    }
}
