/*
 * UI-thread step that LocalDiscountLoader posts last. It picks a network check from the cached
 * status and the account preferences, then passes the check's result to startLoadOfficesTask.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

class DiscountViewUpdater implements Runnable {
    final LocalDiscountLoader loadTask;
    final SharedPreferences prefs;

    DiscountViewUpdater(LocalDiscountLoader localDiscountLoader, SharedPreferences sharedPreferences) {
        this.loadTask = localDiscountLoader;
        this.prefs = sharedPreferences;
    }

    public void run() {
        // This initial true is always replaced by one of the three branches below.
        Boolean enableToLoadDiscount = Boolean.valueOf(true);
        // Status "1", or a non-client with account_type_id "10", uses the quiet network check;
        // everyone else gets the alerting one. pendingVendorId must be non-null here.
        if (this.loadTask.activity.pendingVendorId.equalsIgnoreCase("1")) {
            enableToLoadDiscount = Boolean.valueOf(this.loadTask.activity.screenController.isNetworkAvailable());
        } else if (!this.prefs.getString("account_type", "").equalsIgnoreCase("client") && this.prefs.getString("account_type_id", "").equalsIgnoreCase("10")) {
            enableToLoadDiscount = Boolean.valueOf(this.loadTask.activity.screenController.isNetworkAvailable());
        } else {
            enableToLoadDiscount = Boolean.valueOf(this.loadTask.activity.screenController.checkInternetWithAlert());
        }
        this.loadTask.activity.screenController.runGarbageCollection();
        // When LocalDiscountLoader posted DiscountLoadedUpdater, this step runs after it, because
        // both go to the UI thread queue in that order.
        this.loadTask.activity.startLoadOfficesTask(enableToLoadDiscount);
    }
}
