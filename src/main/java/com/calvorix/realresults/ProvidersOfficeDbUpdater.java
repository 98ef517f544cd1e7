/*
 * Runnable that saves activity.officeList to the local database with the app build number, logs
 * the outcome and re-inits the database.
 */
package com.calvorix.realresults;

import com.norlator.api.ApiEndpoints;

class ProvidersOfficeDbUpdater implements Runnable {

	final ProvidersOfficeFetchTask task;

	ProvidersOfficeDbUpdater(ProvidersOfficeFetchTask t) {

		task = t;
	}

	@Override
	public void run() {

		LocalDatabase db = LocalDatabase.getInstance();

		boolean ok = db.saveOffices(task.activity.officeList, ApiEndpoints.appBuildNumber);

		DebugLog.logError("db message: ", "update local office data success=" + ok);

		db.init(task.activity);

	}

}
