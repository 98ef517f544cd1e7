package com.calvorix.realresults;

/**
 * Sync step that hands its UI work back through runOnUiThread at the end.
 */
class ProfileSyncRunnable implements Runnable {
    final ClientProfile profile;

    ProfileSyncRunnable(ClientProfile clientprofile) {
        super();
        profile = clientprofile;
    }

    public void run() {
        // The download is skipped when offline, but the UI callback still runs.
        if (profile.tracker.isNetworkAvailable()) {
            new ImageDownloader(profile.getApplicationContext(), profile.pictureMd5, profile.pictureUrl, profile.vendorId);
        }
        profile.tracker.runGarbageCollection();
        profile.runOnUiThread(new ProfileSyncCallback(this));
    }
}
