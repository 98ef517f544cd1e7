/*
 * Loads the country list from the server in the background and, back on the UI thread, appends
 * each entry to profile.countries and shows every name as a row in profile.selectionDialog.
 * onPreExecute opens a cancelable progress dialog on the profile screen. fetchCountries stores the
 * raw reply in the response field and returns null, so showCountries reads that field and not its
 * argument. The reply is handled only while the progress dialog is still showing, so cancelling it
 * drops the reply. A status other than 1 or an empty reply ends in an error alert, while a parse
 * failure is only printed; the progress dialog is dismissed at the end whether or not the list was
 * shown.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClientCountryListTask extends AsyncTask {
    /**
     * Activity that hosts the dialogs and list view and receives the parsed countries; the task
     * reads and writes its fields directly.
     */
    final ClientProfile profile;
    /**
     * Raw reply body; it starts empty and stays empty if the request fails, which showCountries
     * treats as no data.
     */
    String response;

    ClientCountryListTask(ClientProfile clientprofile) {
        super();
        profile = clientprofile;
        response = "";
    }

    /**
     * Network and protocol errors are printed and leave response unchanged. The return value is
     * always null, and doInBackground passes that null on to onPostExecute.
     */
    protected String fetchCountries(String params[]) {
        HttpClient httpclient = (DefaultHttpClient)HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.listCountryUrl);
        try {
            ArrayList arraylist = new ArrayList(2);
            // The list has no entries, so the request body is an empty form.
            httppost.setEntity(new UrlEncodedFormEntity(arraylist));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
            HttpResponse httpresponse = httpclient.execute(httppost);
            response = profile.tracker.readStream(httpresponse.getEntity().getContent()).toString();
        }
        catch (ClientProtocolException clientprotocolexception) {
            clientprotocolexception.printStackTrace();
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return null;
    }

    protected Object doInBackground(Object params[]) {
        return fetchCountries((String[])params);
    }

    protected void onPostExecute(Object result) {
        showCountries((String)result);
    }

    protected void onPreExecute() {
        profile.progressDialog = new ProgressDialog(profile, 1);
        profile.progressDialog.setMessage("Please Wait");
        profile.progressDialog.setCancelable(true);
        profile.progressDialog.show();
        super.onPreExecute();
    }

    protected void showCountries(String result) {
        // isShowing is false once the user has cancelled the progress dialog, so a late reply is
        // then ignored without any alert.
        if (profile.progressDialog != null && profile.progressDialog.isShowing()) {
            try {
                // An empty reply shows the error dialog and closes the progress dialog.
                if (response != null && response.length() > 0) {
                    JSONObject json = new JSONObject(response);
                    DebugLog.logError("JsonObj==", (new StringBuilder()).append("").append(json).toString());
                    // Only a status of "1", compared ignoring case, counts as success. The reply
                    // must also carry a country array whose entries each have id and country keys,
                    // or getString throws and the catch skips the rest.
                    if (json.getString("status").equalsIgnoreCase("1")) {
                        JSONArray countryArray = json.getJSONArray("country");
                        for (int i = 0; i < countryArray.length(); i++) {
                            JSONObject jsonobject = countryArray.getJSONObject(i);
                            String id = jsonobject.getString("id");
                            String name = jsonobject.getString("country");
                            // Each entry is stored as a map with id and name; for example
                            // {"id":"7","country":"Chile"} becomes id=7, name=Chile.
                            java.util.HashMap hashmap = new HashMap();
                            hashmap.put("id", id);
                            hashmap.put("name", name);
                            profile.countries.add(hashmap);
                        }

                        SectionListAdapter selectionlistadapter = new SectionListAdapter(profile);
                        // The header is added before the items so it sits above every country
                        // name.
                        selectionlistadapter.addSection("Select Country", " ");
                        for (int j = 0; j < profile.countries.size(); j++)
                            selectionlistadapter.addItem(((String)((HashMap)profile.countries.get(j)).get("name")));

                        // Cancel is added after all names, so it is always the last row.
                        selectionlistadapter.addItem("Cancel");
                        // This task sets 3 here; the state list task sets 4.
                        selectionlistadapter.mode = 3;
                        profile.listView.setAdapter(selectionlistadapter);
                        profile.listView.setDivider(null);
                        profile.listView.setDividerHeight(0);
                        profile.selectionDialog.show();
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(profile);
                        builder.setMessage("No country data. Please try again.");
                        builder.setCancelable(true);
                        builder.setPositiveButton("OK", new CountryErrorListener(this));
                        builder.create().show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(profile);
                    builder.setMessage("No country data. Please try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK", new CountryErrorListener(this));
                    builder.create().show();
                }
            }
            catch (JSONException jsonexception) {
                // A malformed reply or a missing key is only printed, and no error alert is shown
                // for it.
                jsonexception.printStackTrace();
            }
        }
        // Runs after both the success and the error branches, closing the progress dialog behind
        // the list or the alert.
        profile.progressDialog.dismiss();
        super.onPostExecute(result);
    }
}
