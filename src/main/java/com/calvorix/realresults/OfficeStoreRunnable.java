/*
 * Worker-thread step that SearchOfficeFetchTask starts after a successful office fetch. It saves
 * owner.officeList with the app build number, logs the outcome and then reinitialises the database
 * with the activity.
 */
package com.calvorix.realresults;

import com.norlator.api.ApiEndpoints;

class OfficeStoreRunnable implements Runnable {

    final SearchOfficeFetchTask ins;

    OfficeStoreRunnable(SearchOfficeFetchTask ins) {
        this.ins = ins;
    }

    @Override
    public void run() {
        LocalDatabase db = LocalDatabase.getInstance();
        String appVersion = ApiEndpoints.appBuildNumber;
        boolean success = db.saveOffices(ins.owner.officeList, appVersion);
        DebugLog.logError("db message: ", "update local office data success=" + success);
        db.init(ins.owner);
    }
}
