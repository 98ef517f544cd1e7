package com.calvorix.realresults;

import com.norlator.api.ApiEndpoints;

/**
 * Background step that saves the fetched response with the app build number, logs the result, then
 * passes the activity to the database's init.
 */
class LocalDiscountSaver implements Runnable {
    final DiscountFetchTask fetchTask;

    LocalDiscountSaver(DiscountFetchTask discountFetchTask) {
        this.fetchTask = discountFetchTask;
    }

    public void run() {
        LocalDatabase db = LocalDatabase.getInstance();
        DebugLog.logError("db message: ", "update local discount success=" + db.saveDiscounts(this.fetchTask.responseJson, ApiEndpoints.appBuildNumber));
        db.init(this.fetchTask.activity);
    }
}
