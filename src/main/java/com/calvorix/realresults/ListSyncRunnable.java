/*
 * Background step that calls fetchDiscountDetails with the vendor and list ids of every list saved
 * for the user_id preference. If remoteUpdated ends true, it then posts ListSyncFinishedRunnable.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

class ListSyncRunnable implements Runnable {
    final DiscountList activity;

    ListSyncRunnable(DiscountList discountList) {
        this.activity = discountList;
    }

    public void run() {
        // Cleared first, so that a true left over from an earlier run can't start the dashboard
        // sync on its own.
        this.activity.remoteUpdated = false;
        SharedPreferences prefs = this.activity.getSharedPreferences("MyPrefsFile", 0);
        LocalDatabase db = LocalDatabase.getInstance();
        ArrayList<HashMap<String, String>> savedLists = db.getLists(prefs.getString("user_id", ""));
        DebugLog.logError("db message: ", "local lists " + savedLists);
        for (int i = 0; i < savedLists.size(); i++) {
            this.activity.fetchDiscountDetails((String) ((HashMap) savedLists.get(i)).get("vendor_id"), (String) ((HashMap) savedLists.get(i)).get("list_id"));
        }
        if (this.activity.remoteUpdated) {
            this.activity.runOnUiThread(new ListSyncFinishedRunnable(this));
        }
    }
}
