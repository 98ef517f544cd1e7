/*
 * Runs garbage collection through the list activity's analytics helper, then queues an
 * InitialLoadRunnable on the UI thread.
 */
package com.calvorix.realresults;

class AddListLoader implements Runnable {
	final AddList addList;

	AddListLoader(AddList addList) {
		this.addList = addList;
	}

	@Override
	public void run() {
		addList.analyticsHelper.runGarbageCollection();
		addList.runOnUiThread(new InitialLoadRunnable(this));
	}
}
