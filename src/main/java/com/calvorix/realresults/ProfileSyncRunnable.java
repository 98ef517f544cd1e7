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
        // The download is skipped when the tracker is unavailable, but refresh still runs.
        if (profile.tracker.isAvailable()) {
            new ImageDownloader(profile.getApplicationContext(), profile.pictureMd5, profile.pictureUrl, profile.vendorId);
        }
        profile.tracker.refresh();
        profile.runOnUiThread(new ProfileSyncCallback(this));
    }
}
