/*
 * Runs on the UI thread after ProfileSyncRunnable's download step and reloads the profile image.
 */
package com.calvorix.realresults;

class ProfileSyncCallback implements Runnable {
    final ProfileSyncRunnable updater;

    ProfileSyncCallback(ProfileSyncRunnable profilesyncrunnable) {
        super();
        updater = profilesyncrunnable;
    }
	
	public void run() {
        updater.profile.loadProfileImage();
    }
}
