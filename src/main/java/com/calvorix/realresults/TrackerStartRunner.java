package com.calvorix.realresults;

/**
 * Runnable that refreshes the stored user status from the server; it blocks on network I/O.
 */
class TrackerStartRunner
		implements Runnable {
	final LoginActivity activity;

	TrackerStartRunner(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.tracker.refreshUserStatus();
	}
}
