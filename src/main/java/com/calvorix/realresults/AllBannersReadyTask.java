package com.calvorix.realresults;

class AllBannersReadyTask implements Runnable {
    final DashboardDataLoader controller;

    AllBannersReadyTask(DashboardDataLoader loader) {
        this.controller = loader;
    }

    public void run() {
        // The flag is set first so parseBannerItems and setupBannerTimer both run with it already true.
        this.controller.dashboard.allBannersDownloaded = true;
        this.controller.dashboard.parseBannerItems();
        DebugLog.logError("triggerBanner", "all banner image is downloaded");
        this.controller.dashboard.setupBannerTimer();
    }
}
