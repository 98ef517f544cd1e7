/*
 * UI-thread callback queued by LoadMoreThread that asks the dashboard to refresh its list, keeping
 * position.
 */
package com.calvorix.realresults;

class LoadMoreFinisher implements Runnable {
	final LoadMoreThread parentThread;

	LoadMoreFinisher(LoadMoreThread parentThread) {
		this.parentThread = parentThread;
	}

	@Override
	public void run() {
		parentThread.dashboard.refreshListKeepPosition();
	}
}
