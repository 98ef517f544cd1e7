/*
 * Fetches the current agent's discounts from the server and applies them to DiscountList.
 * onPreExecute may show a spinner. fetchDiscount then posts the agent, list, last cached date,
 * hidden ids, user id and build number, and keeps the raw body in responseJson. Last,
 * applyDiscount runs on the UI thread and either loads and shows the rows or raises an alert.
 * pendingVendorId, lastQuery and code are set by the background step and read afterwards, since
 * the result value passed between the two steps is always null.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class DiscountFetchTask extends AsyncTask {
    final DiscountList activity;
    /**
     * Set from the response's code. When the list branch isn't taken, "" or any value other than
     * "1" lets applyDiscount show the error alert.
     */
    String code;
    /**
     * Raw server body. It stays "" when the request throws, which makes applyDiscount skip the
     * list branch.
     */
    String responseJson;

    DiscountFetchTask(DiscountList discountList) {
        this.code = "";
        this.responseJson = "";
        this.activity = discountList;
    }

    /**
     * The urls argument is not read; the request is built from preferences and the local database
     * instead.
     */
    protected String fetchDiscount(String... urls) {
        SharedPreferences prefs = this.activity.getSharedPreferences("MyPrefsFile", 0);
        HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.viewDiscountsUrl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList(2);
            LocalDatabase db = LocalDatabase.getInstance();
            // Both lookups key on the agent_id and list_id preferences, the same pair that is sent
            // below as vendor_id and list_id.
            String oldDate = db.getLastDiscountDate(prefs.getString("agent_id", ""), prefs.getString("list_id", ""));
            String hideIdList = db.fetchHideIdsForDiscount(prefs.getString("agent_id", ""), prefs.getString("list_id", ""));
            nameValuePairs.add(new BasicNameValuePair("vendor_id", prefs.getString("agent_id", "")));
            nameValuePairs.add(new BasicNameValuePair("list_id", prefs.getString("list_id", "")));
            nameValuePairs.add(new BasicNameValuePair("date", oldDate));
            nameValuePairs.add(new BasicNameValuePair("hide_id_str", hideIdList));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", prefs.getString("id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            DebugLog.logError("nameValuePairs", "" + nameValuePairs);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            this.responseJson = this.activity.screenController.readStream(httpclient.execute(httppost).getEntity().getContent()).toString();
            DebugLog.logError("remote discount", this.responseJson);
            try {
                if (this.responseJson != null && this.responseJson.length() > 0) {
                    JSONObject jsonObj = new JSONObject(this.responseJson);
                    // The status value is itself parsed as JSON, and its inner status goes to
                    // pendingVendorId. Fields are read in order, so a missing code leaves
                    // pendingVendorId already updated while code and lastQuery keep their earlier
                    // values.
                    JSONObject jsonObj2 = new JSONObject(jsonObj.getString("status"));
                    this.activity.pendingVendorId = jsonObj2.getString("status");
                    this.code = jsonObj.getString("code");
                    this.activity.lastQuery = jsonObj.getString("enable_advertising");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        // Always null; applyDiscount works from the fields set above.
        return null;
    }

    protected void applyDiscount(String s) {
        // Example: an IOException leaves responseJson "" and code "", so this branch is skipped
        // and the else-if shows the alert.
        if (this.responseJson.length() > 0 && this.activity.pendingVendorId.equalsIgnoreCase("1")) {
            try {
                this.activity.loadDiscountsFromJson(this.responseJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (this.activity.discounts.size() == 0) {
                this.activity.noDiscountText.setVisibility(View.VISIBLE);
                this.activity.discountList.setVisibility(View.GONE);
            } else {
                this.activity.noDiscountText.setVisibility(View.GONE);
                this.activity.discountList.setVisibility(View.VISIBLE);
            }
            this.activity.listLoaded = true;
            DebugLog.logError("showListOfItems", "" + this.activity.discounts);
            this.activity.discountList.setAdapter(new DiscountCellAdapter(this.activity));
            this.activity.scheduleListLayout();
            this.activity.screenController.runGarbageCollection();
            SharedPreferences prefs = this.activity.getSharedPreferences("MyPrefsFile", 0);
            // Only a non-client account with account_type_id "10" gets refresh set to "1";
            // DiscountViewUpdater and LocalDiscountLoader use the same test.
            if (!prefs.getString("account_type", "").equalsIgnoreCase("client") && prefs.getString("account_type_id", "").equalsIgnoreCase("10")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("refresh", "1");
                editor.commit();
            }
            // Saving runs on its own thread and reads responseJson, which nothing here changes
            // after this point.
            new Thread(new LocalDiscountSaver(this)).start();
            this.activity.startDiscountDetailsThread(this.responseJson);
        } else if (this.code == null || !this.code.equalsIgnoreCase("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage("Can't get discounts data");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DiscountFetchErrorListener(this));
            builder.create().show();
        }
        // Dismisses whichever dialog sits in the activity's shared progressDialog field, which
        // OfficeFetchTask also writes.
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        super.onPostExecute(s);
    }

    protected Object doInBackground(Object[] objArr) {
        return fetchDiscount((String[]) objArr);
    }

    protected void onPostExecute(Object s) {
        applyDiscount((String) s);
    }

    protected void onPreExecute() {
        // busy is set by LocalDiscountLoader from the cached response; when it is true, no spinner
        // is shown.
        if (!this.activity.busy) {
            this.activity.progressDialog = new ProgressDialog(this.activity, 1);
            this.activity.progressDialog.setMessage("Please Wait");
            this.activity.progressDialog.setCancelable(true);
            this.activity.progressDialog.show();
        }
        super.onPreExecute();
    }
}
