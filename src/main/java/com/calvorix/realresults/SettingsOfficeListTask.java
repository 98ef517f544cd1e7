/*
 * Loads the logged-in vendor's offices and lets the user pick one from a dialog list. onPreExecute
 * shows settingsActivity.loadingDialog, and fetchOffices then fills result off the UI thread.
 * showOffices parses result into maps keyed office_id, account_type, office_name, user_id and
 * list_id. Those maps go into officeList and feed a SettingsSectionAdapter, whose row taps
 * SettingsOfficeSelectListener resolves against the same officeList. The result field is the only
 * channel between the background step and the UI step.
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

import org.apache.http.HttpResponse;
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

/**
 * Fetches the office list in the background. On the UI thread it then fills
 * settingsActivity.officeList and opens the office picker.
 */
class SettingsOfficeListTask extends AsyncTask {
    final SettingsActivity settingsActivity;
    /**
     * Raw response body, shared from the background thread to showOffices.
     */
    String result = "";
    /**
     * Passed to SettingsSectionAdapter as its admin flag. "1" opens offices as an admin profile.
     */
    String selectedOfficeId = "0";

    public SettingsOfficeListTask(SettingsActivity settingsActivity, String selected) {
        this.settingsActivity = settingsActivity;
        this.selectedOfficeId = selected;
    }

    /**
     * Runs off the UI thread and always returns null. The response body goes into result for
     * showOffices. On a network error, result stays empty and showOffices says so.
     */
    protected String fetchOffices(String... url) {

        // Missing preferences are sent as empty strings.
        SharedPreferences prefs = settingsActivity.getSharedPreferences(
                "MyPrefsFile", 0);

        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost post = new HttpPost(ApiEndpoints.listOfficeUrl);
        try {
            // The capacity of 2 is only a sizing hint; three pairs are added.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("vendor_id", prefs
                    .getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("account_type", prefs
                    .getString("account_type", "")));


            DebugLog.logError("nameValuePairs", "" + nameValuePairs);

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);
            result = settingsActivity.analytics.readStream(response.getEntity().getContent()).toString();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void showOffices(String page) {
        // If the user already cancelled loadingDialog, nothing is shown. In that case
        // super.onPostExecute is also skipped, because it runs only inside this branch.
        if (settingsActivity.loadingDialog != null
                && settingsActivity.loadingDialog.isShowing()) {
            try {
                // An empty result means the request failed. The else branch below handles that
                // case with an alert.
                if (result != null && result.length() > 0) {

                    JSONObject JsonObj = new JSONObject(result);
                    DebugLog.logError("JsonObj==", "" + JsonObj);

                    // Any status other than "1" shows nothing and only closes the loading dialog.
                    if (JsonObj.getString("status").equalsIgnoreCase("1")) {

                        JSONArray offices = JsonObj.getJSONArray("office");
                        HashMap<String, String> officeMap;

                        for (int i = 0; i < offices.length(); i++) {
                            // Each office object must have all five keys. A missing key throws
                            // JSONException, which ends the loop, skips the picker and falls
                            // through to dismissing the dialog.
                            JSONObject e = offices.getJSONObject(i);

                            String id = e.getString("id");
                            String accountType = e.getString("account_type");
                            String officeName = e.getString("office_name");
                            String userId = e.getString("user_id");
                            String listId = e.getString("list_id");

                            officeMap = new HashMap<>();
                            officeMap.put("office_id", id);
                            officeMap.put("account_type", accountType);
                            officeMap.put("office_name", officeName);
                            officeMap.put("user_id", userId);
                            officeMap.put("list_id", listId);

                            settingsActivity.officeList.add(officeMap);

                        }
                        // Raises a negative selectedPosition to 0, the first office.
                        if (settingsActivity.selectedPosition < 0) {
                            settingsActivity.selectedPosition = 0;
                        }

                        SettingsSectionAdapter adapter = new SettingsSectionAdapter(settingsActivity, selectedOfficeId);
                        // The header takes adapter position 0, so office i sits at position i + 1.
                        // SettingsOfficeSelectListener subtracts 1 to undo this.
                        adapter.addSection("Select an Office", " ");

                        for (int i = 0; i < settingsActivity.officeList.size(); i++) {
                            // Only office_name is shown. The other keys are read back from
                            // officeList when a row is tapped.
                            adapter.addItem(settingsActivity.officeList.get(i).get("office_name"));
                        }

                        settingsActivity.dialogList.setAdapter(adapter);
                        // Dividers are removed, so header and office rows sit flush.
                        settingsActivity.dialogList.setDivider(null);
                        settingsActivity.dialogList.setDividerHeight(0);
                        settingsActivity.sectionDialog.show();
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                    builder.setMessage("Unable to load offices. Please check your connection and try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK", null);
                    builder.create().show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Placed after the catch, so the dialog also closes after a parse error.
            settingsActivity.loadingDialog.dismiss();

            super.onPostExecute(page);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchOffices((String[])params);
    }

    /**
     * The parameter hides the result field and is always null, because fetchOffices returns null.
     * The real data is in the field.
     */
    @Override
    protected void onPostExecute(Object result) {
        showOffices((String)result);
    }

    @Override
    protected void onPreExecute() {
        settingsActivity.loadingDialog = new ProgressDialog(settingsActivity, 1);
        settingsActivity.loadingDialog.setMessage("Please Wait");
        // Cancelable, so the user can dismiss it. showOffices then drops the response.
        settingsActivity.loadingDialog.setCancelable(true);
        settingsActivity.loadingDialog.show();
        super.onPreExecute();
    }
}
