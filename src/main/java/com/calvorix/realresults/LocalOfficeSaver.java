package com.calvorix.realresults;

import com.norlator.api.ApiEndpoints;

/**
 * Background step that saves activity.offices with the build number, logs success, then refreshes
 * the activity's list from the database.
 */
class LocalOfficeSaver implements Runnable {
    final OfficeFetchTask fetchTask;

    LocalOfficeSaver(OfficeFetchTask officeFetchTask) {
        this.fetchTask = officeFetchTask;
    }

    public void run() {
        LocalDatabase db = LocalDatabase.getInstance();
        DebugLog.logError("db message: ", "update local office data success=" + db.saveOffices(this.fetchTask.activity.offices, ApiEndpoints.appBuildNumber));
        db.refreshDiscountList(this.fetchTask.activity);
    }
}
