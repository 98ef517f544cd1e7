/*
 * Posted to the UI thread by ProfileRefreshRunnable, it asks the profile edit screen to reload its
 * profile image.
 */
package com.calvorix.realresults;

class ProfileImageReloadRunnable implements Runnable {

    final ProfileRefreshRunnable parent;

    ProfileImageReloadRunnable(ProfileRefreshRunnable parent)
    {
        this.parent = parent;
    }

    public void run()
    {
        this.parent.profileEdit.loadProfileImage();
    }
}
