package com.calvorix.realresults;

/**
 * Runnable that stops the login activity's tracker when executed.
 */
class TrackerStopRunner
		implements Runnable {
	final LoginActivity activity;

	TrackerStopRunner(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.tracker.stop();
	}
}
