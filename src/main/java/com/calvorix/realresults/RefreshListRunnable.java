package com.calvorix.realresults;

/**
 * Calls the tracker's refreshUserStatus on the thread that runs this, after a public-flag change
 * succeeds.
 */
class RefreshListRunnable implements Runnable {
	final SetListPublicTask task;
	RefreshListRunnable(SetListPublicTask aTask) {
        task = aTask;
    }
	public void run() {
		task.settings.tracker.refreshUserStatus();
	}
}
