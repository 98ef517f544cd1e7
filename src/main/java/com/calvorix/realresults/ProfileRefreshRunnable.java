package com.calvorix.realresults;

/**
 * Runnable that loads the profile photo on a background thread.
 */
class ProfileRefreshRunnable implements Runnable {

    final AgentProfileEdit profileEdit;

    ProfileRefreshRunnable(AgentProfileEdit profFragment)
    {
        this.profileEdit = profFragment;
    }

    /**
     * The photo load is tried only when connected, but the UI refresh is posted either way.
     */
    public void run()
    {
        if(this.profileEdit.session.isNetworkAvailable())
        {
            new ImageDownloader(this.profileEdit.getApplicationContext(), this.profileEdit.pictureMd5, this.profileEdit.pictureUrl, this.profileEdit.vendorId);
        }
        this.profileEdit.session.runGarbageCollection();

        // refresh the profile photo on the UI thread
        this.profileEdit.runOnUiThread(new ProfileImageReloadRunnable(this));
    }
}
