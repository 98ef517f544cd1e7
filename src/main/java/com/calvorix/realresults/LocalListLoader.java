/*
 * Background step that builds the combined discount rows for every list saved for the user_id
 * preference. For each list it reads the cached response. When the inner status is "1" and there
 * is at least one provider, it appends a header row built from the list record and the first
 * vendor entry, then one row per provider. The finished rows go to the UI thread through
 * ListLoadedUpdater, which makes them the activity's discounts.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

import com.norlator.api.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocalListLoader implements Runnable {
    final DiscountList activity;
    // Filled here off the UI thread; ListLoadedUpdater makes it the shown list, so the attached
    // adapter's rows never change under a layout pass.
    final ArrayList<HashMap<String, String>> rows = new ArrayList();

    LocalListLoader(DiscountList discountList) {
        this.activity = discountList;
    }

    public void run() {
        // Both flags are reset here, and nothing in this loader sets busy back to true.
        this.activity.listLoaded = false;
        this.activity.busy = false;
        SharedPreferences prefs = this.activity.getSharedPreferences("MyPrefsFile", 0);
        LocalDatabase db = LocalDatabase.getInstance();
        ArrayList<HashMap<String, String>> savedLists = db.getLists(prefs.getString("user_id", ""));
        DebugLog.logError("db message: ", "local lists " + savedLists);
        int i = 0;
        while (i < savedLists.size()) {
            String listId = (String) ((HashMap) savedLists.get(i)).get("list_id");
            String vendorId = (String) ((HashMap) savedLists.get(i)).get("vendor_id");
            String listName = (String) ((HashMap) savedLists.get(i)).get("list_name");
            String accountType = (String) ((HashMap) savedLists.get(i)).get("account_type");
            String officeId = (String) ((HashMap) savedLists.get(i)).get("office_id");
            // Keyed on this list's own vendor and list ids, not on the agent_id and list_id
            // preferences that LocalDiscountLoader uses.
            String responseStr = db.fetchDiscountsJson(vendorId, ApiEndpoints.appBuildNumber, listId);
            DebugLog.logError("db message: ", "responseStr " + responseStr);
            // A null response skips the list; an empty one fails the length check and adds no
            // rows.
            if (responseStr != null) {
                try {
                    if (responseStr.length() > 0) {
                        JSONObject jsonObj = new JSONObject(responseStr);
                        JSONObject jsonObj2 = new JSONObject(jsonObj.getString("status"));
                        // Overwritten for each list, so after the loop pendingVendorId and
                        // lastQuery hold the values of the last list parsed this far.
                        this.activity.pendingVendorId = jsonObj2.getString("status");
                        this.activity.lastQuery = jsonObj.getString("enable_advertising");
                        if (this.activity.pendingVendorId.equalsIgnoreCase("1")) {
                            JSONArray vendor_provider = jsonObj.getJSONArray("provider");
                            if (vendor_provider.length() > 0) {
                                // Header row for the list's vendor, followed by one row per provider
                                JSONObject jsonObject = jsonObj.getJSONArray("vendor").getJSONObject(0);
                                String fullname = jsonObject.getString("fullname");
                                String company = jsonObject.getString("Company");
                                String share_provider_sms = jsonObject.getString("share_provider_sms");
                                String share_provider_email = jsonObject.getString("share_provider_email");
                                HashMap<String, String> map1 = new HashMap();
                                // is_provider "0" marks the header. Provider rows carry only the
                                // provider's own keys, so they hold is_provider only if the server
                                // sends it.
                                map1.put("is_provider", "0");
                                map1.put("list_id", listId);
                                map1.put("list_name", listName);
                                map1.put("vendor_id", vendorId);
                                map1.put("account_type", accountType);
                                map1.put("office_id", officeId);
                                map1.put("share_provider_sms", share_provider_sms);
                                map1.put("share_provider_email", share_provider_email);
                                map1.put("agentname", fullname);
                                map1.put("agentcompany", company);
                                this.rows.add(map1);
                                // Example: lists with 3 and 0 providers give 1 header plus 3
                                // provider rows, four in all; the second list adds nothing.
                                for (int j = 0; j < vendor_provider.length(); j++) {
                                    JSONObject obj = vendor_provider.getJSONObject(j);
                                    HashMap<String, String> map = new HashMap();
                                    for (Iterator keys = obj.keys(); keys.hasNext(); ) {
                                        String key = (String) keys.next();
                                        // getString stores each value as text, so numbers and
                                        // nested objects become strings.
                                        map.put(key, obj.getString(key));
                                    }
                                    this.rows.add(map);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException ends only this list. Rows already added for it, such as the
                    // header, stay, and the loop moves on to the next list.
                    e.printStackTrace();
                }
            }
            i++;
        }
        // Posted once, after every list is read, so the shown list changes in one step.
        this.activity.runOnUiThread(new ListLoadedUpdater(this));
    }
}
