package com.calvorix.realresults;

import com.norlator.api.ApiEndpoints;

/**
 * Background step that saves activity.offices with the build number, logs success, then passes
 * the activity to the database's init.
 */
class LocalOfficeSaver implements Runnable {
    final OfficeFetchTask fetchTask;

    LocalOfficeSaver(OfficeFetchTask officeFetchTask) {
        this.fetchTask = officeFetchTask;
    }

    public void run() {
        LocalDatabase db = LocalDatabase.getInstance();
        DebugLog.logError("db message: ", "update local office data success=" + db.saveOffices(this.fetchTask.activity.offices, ApiEndpoints.appBuildNumber));
        db.init(this.fetchTask.activity);
    }
}
