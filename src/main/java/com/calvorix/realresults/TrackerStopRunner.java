package com.calvorix.realresults;

/**
 * Runnable that refreshes the stored invite count from the server; it blocks on network I/O.
 */
class TrackerStopRunner
		implements Runnable {
	final LoginActivity activity;

	TrackerStopRunner(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.tracker.refreshInviteCount();
	}
}
