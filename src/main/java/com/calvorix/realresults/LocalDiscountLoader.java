/*
 * Background step that restores the current agent's discounts from the local database. It reads
 * the cached response for the agent_id, build number and list_id, and sets pendingVendorId,
 * lastQuery and busy from it. It posts DiscountLoadedUpdater when providers exist, and always
 * posts DiscountViewUpdater afterwards.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

import com.norlator.api.ApiEndpoints;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocalDiscountLoader implements Runnable {
    final DiscountList activity;

    LocalDiscountLoader(DiscountList discountList) {
        this.activity = discountList;
    }

    public void run() {
        // Both flags start false. busy stays false unless a branch below sets it true, including
        // when parsing throws before any branch is reached.
        this.activity.listLoaded = false;
        this.activity.busy = false;
        SharedPreferences prefs = this.activity.getSharedPreferences("MyPrefsFile", 0);
        String responseStr = LocalDatabase.getInstance().fetchDiscountsJson(prefs.getString("agent_id", ""), ApiEndpoints.appBuildNumber, prefs.getString("list_id", ""));
        DebugLog.logError("db message: ", "local discount " + responseStr);
        try {
            if (responseStr != null && responseStr.length() > 0) {
                JSONObject jsonObj = new JSONObject(responseStr);
                JSONObject jsonObj2 = new JSONObject(jsonObj.getString("status"));
                this.activity.pendingVendorId = jsonObj2.getString("status");
                this.activity.lastQuery = jsonObj.getString("enable_advertising");
                if (this.activity.pendingVendorId.equalsIgnoreCase("1")) {
                    JSONArray vendor_provider = jsonObj.getJSONArray("provider");
                    if (vendor_provider.length() > 0) {
                        this.activity.busy = true;
                        // Posted before DiscountViewUpdater, so on the UI thread the list update
                        // runs first. The rows are parsed there too, so the attached adapter's
                        // rows never change under a layout pass.
                        this.activity.runOnUiThread(new DiscountLoadedUpdater(this, responseStr));
                    } else if (prefs.getString("account_type", "").equalsIgnoreCase("client") || !prefs.getString("account_type_id", "").equalsIgnoreCase("10")) {
                        this.activity.busy = false;
                    } else {
                        this.activity.busy = true;
                    }
                } else {
                    this.activity.busy = false;
                }
            } else {
                this.activity.busy = false;
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Posted even after a JSONException, so the network check and office load always follow.
        this.activity.runOnUiThread(new DiscountViewUpdater(this, prefs));
    }
}
