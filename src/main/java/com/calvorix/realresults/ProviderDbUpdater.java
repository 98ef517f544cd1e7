/*
 * Runnable that saves activity.providerJson to the local database with the app build number, logs
 * the outcome and re-inits the database. ProviderFetchTask starts it on its own thread.
 */
package com.calvorix.realresults;

import com.norlator.api.ApiEndpoints;

class ProviderDbUpdater implements Runnable{

	final ProviderFetchTask task;

	ProviderDbUpdater(ProviderFetchTask t) {

		task = t;

	}

	@Override
	public void run() {


		LocalDatabase db = LocalDatabase.getInstance();

		boolean ok = db.saveUserProviders(task.activity.providerJson, ApiEndpoints.appBuildNumber);

		DebugLog.logError("db message: ", "update local provider success=" + ok);

		db.init(task.activity);

	}

}
