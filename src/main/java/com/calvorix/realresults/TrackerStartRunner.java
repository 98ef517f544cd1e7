package com.calvorix.realresults;

/**
 * Runnable that starts the login activity's tracker when executed.
 */
class TrackerStartRunner
		implements Runnable {
	final LoginActivity activity;

	TrackerStartRunner(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.tracker.start();
	}
}
