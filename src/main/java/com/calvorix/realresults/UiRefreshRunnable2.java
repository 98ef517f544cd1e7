package com.calvorix.realresults;

class UiRefreshRunnable2 implements Runnable {

    final ProfileRefreshRunnable parent;

    UiRefreshRunnable2(ProfileRefreshRunnable parent)
    {
        this.parent = parent;
    }

    /**
     * Runs on the UI thread, posted by ProfileRefreshRunnable after its background work.
     */
    public void run()
    {
        this.parent.profileEdit.loadProfileImage();
    }
}
