/*
 * Runnable that removes duplicate lists from the local database, logs whether that worked, and
 * then initialises the database again with the login activity.
 */
package com.calvorix.realresults;

class RemoveDuplicateLists
		implements Runnable {
	final LoginActivity activity;

	RemoveDuplicateLists(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LocalDatabase db = LocalDatabase.getInstance();
		boolean success = db.removeDuplicateLists();
		DebugLog.logError("db message: ", "remove duplicated lists success=" + success);
		db.init(this.activity);
	}
}
