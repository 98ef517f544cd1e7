/*
 * Downloads the signed-in user's offices and stores them on DiscountList. fetchOffices posts the
 * user_id preference as vendor_id, plus the build number and account type. It keeps the body in
 * responseJson, or sets requestFailed on a network error. applyOffices then rebuilds
 * activity.offices from a status "1" response, refreshes the office button and saves the list on a
 * background thread; otherwise it shows an alert. The spinner lives in the activity's
 * progressDialog field, which DiscountFetchTask shares, and is dismissed at the end of
 * applyOffices.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OfficeFetchTask extends AsyncTask {
    final DiscountList activity;
    /**
     * Stays "" when the request fails; applyOffices then shows an error and dismisses the dialog.
     */
    String responseJson;
    /**
     * Separates a network failure from an empty body: only a failure gets the connection alert,
     * and an empty body with no failure ends silently.
     */
    private boolean requestFailed;

    OfficeFetchTask(DiscountList discountList) {
        this.responseJson = "";
        this.activity = discountList;
    }

    /**
     * urls is not read. The method returns null, and applyOffices reads responseJson and
     * requestFailed instead.
     */
    protected String fetchOffices(String... urls) {
        SharedPreferences prefs = this.activity.getSharedPreferences("MyPrefsFile", 0);
        HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.listOfficeUrl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList(2);
            nameValuePairs.add(new BasicNameValuePair("vendor_id", prefs.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("account_type", prefs.getString("account_type", "")));
            DebugLog.logError("nameValuePairs", "" + nameValuePairs);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            this.responseJson = this.activity.screenController.readStream(httpclient.execute(httppost).getEntity().getContent()).toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            this.requestFailed = true;
        } catch (IOException e2) {
            e2.printStackTrace();
            this.requestFailed = true;
        }
        return null;
    }

    protected void applyOffices(String s) {
        try {
            if (this.responseJson != null && this.responseJson.length() > 0) {
                JSONObject jsonObj = new JSONObject(this.responseJson);
                DebugLog.logError("JsonObj==", "" + jsonObj);
                // Unlike the discount response, status here is a plain string compared directly.
                if (jsonObj.getString("status").equalsIgnoreCase("1")) {
                    JSONArray vendor_office = jsonObj.getJSONArray("office");
                    // A new list replaces the old one before parsing. A JSONException partway
                    // leaves it holding the offices parsed so far, and skips the button update,
                    // the loaded flag and the save.
                    this.activity.offices = new ArrayList();
                    for (int i = 0; i < vendor_office.length(); i++) {
                        JSONObject obj = vendor_office.getJSONObject(i);
                        String id = obj.getString("id");
                        String account_type = obj.getString("account_type");
                        String office_name = obj.getString("office_name");
                        String user_id = obj.getString("user_id");
                        String list_id = obj.getString("list_id");
                        HashMap<String, String> map = new HashMap();
                        // Server keys are renamed: id becomes office_id and office_name becomes
                        // display_name.
                        map.put("office_id", id);
                        map.put("list_id", list_id);
                        map.put("account_type", account_type);
                        map.put("display_name", office_name);
                        map.put("user_id", user_id);
                        this.activity.offices.add(map);
                    }
                    this.activity.updateOfficeButton();
                    this.activity.officesLoaded = true;
                    // The office view is refreshed only when no discount rows are loaded.
                    if (this.activity.discounts.size() == 0) {
                        this.activity.refreshOfficeView();
                    }
                    // Started after the list is complete, because LocalOfficeSaver reads
                    // activity.offices from its own thread.
                    new Thread(new LocalOfficeSaver(this)).start();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setMessage("No Office data. Please try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK", new EmptyDialogListener(this));
                    builder.create().show();
                }
            } else if (this.requestFailed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage("Unable to load offices. Please check your connection and try again.");
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new EmptyDialogListener(this));
                builder.create().show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onPostExecute(s);
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
    }

    protected Object doInBackground(Object[] objArr) {
        return fetchOffices((String[]) objArr);
    }

    protected void onPostExecute(Object s) {
        applyOffices((String) s);
    }

    protected void onPreExecute() {
        // The spinner appears only while no offices are held yet, and offices must be non-null
        // here.
        if (this.activity.offices.size() == 0) {
            this.activity.progressDialog = new ProgressDialog(this.activity, 1);
            this.activity.progressDialog.setMessage("Please Wait");
            this.activity.progressDialog.setCancelable(true);
            this.activity.progressDialog.show();
        }
        super.onPreExecute();
    }
}
