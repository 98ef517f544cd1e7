/*
 * Fetches the user's offices from the office-list endpoint in the background. On the UI thread, a
 * status "1" response becomes a new owner.officeList. After that it selects a default office, sets
 * owner.isLoading, refreshes the office selection and starts OfficeStoreRunnable to persist the
 * list. Any other status, or an empty body, shows an alert instead. A progress dialog appears only
 * when no offices are loaded and is dismissed at the end of onPostExecute.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.norlator.api.ApiEndpoints;

import org.apache.http.HttpEntity;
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

class SearchOfficeFetchTask extends AsyncTask<String, String, String> {

    final SearchActivity owner;
    /**
     * Response text, written in doInBackground and read in onPostExecute. The onPostExecute
     * parameter has the same name, so that method reads it through this.result.
     */
    String result = "";

    SearchOfficeFetchTask(SearchActivity owner) {
        this.owner = owner;
    }

    @Override
    protected String doInBackground(String... urls) {
        SharedPreferences settings = owner.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();

        HttpPost httpPost = new HttpPost(ApiEndpoints.listOfficeUrl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            // The stored user_id is posted as vendor_id, along with app_id and account_type.
            nameValuePairs.add(new BasicNameValuePair("vendor_id",
                    settings.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("account_type",
                    settings.getString("account_type", "")));

            DebugLog.logError("nameValuePairs", nameValuePairs + "");
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // A network failure is only printed. result then stays empty, and onPostExecute shows
            // the connection alert.
            result = owner.dataLoader.readStream(httpEntity.getContent())
                    .toString();
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // The return value is unused; the body reaches onPostExecute through the result field.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Parsing JSON
        try {
            if (this.result != null && this.result.length() > 0) {
                JSONObject JsonObj = new JSONObject(this.result);
                DebugLog.logError("JsonObj==", JsonObj + "");
                // Here status is compared directly as a string, not parsed as a nested object.
                String status = JsonObj.getString("status");
                if (status.equalsIgnoreCase("1")) {
                    JSONArray JsonArray = JsonObj.getJSONArray("office");
                    HashMap<String, String> map;
                    // officeList is replaced only after the status check, so a non-"1" status
                    // keeps the offices already loaded. A JSONException partway through leaves a
                    // partly filled new list and skips everything below.
                    owner.officeList = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < JsonArray.length(); i++) {
                        JSONObject jObj = JsonArray.getJSONObject(i);

                        String office_id = jObj.getString("id");
                        String account_type = jObj.getString("account_type");
                        String office_name = jObj.getString("office_name");
                        String user_id = jObj.getString("user_id");
                        String list_id = jObj.getString("list_id");

                        {
                            map = new HashMap<String, String>();
                            map.put("office_id", office_id);
                            map.put("list_id", list_id);
                            map.put("account_type", account_type);
                            map.put("display_name", office_name);
                            map.put("user_id", user_id);
                            owner.officeList.add(map);
                        }
                    }

                    owner.selectDefaultOffice();

                    // Default selection, isLoading and the selection refresh run only once the
                    // whole office array has parsed.
                    owner.isLoading = true;
                    owner.refreshOfficeSelection();

                    // OfficeStoreRunnable reads owner.officeList from its own thread from this
                    // point on.
                    Thread thread = new Thread(new OfficeStoreRunnable(this));
                    thread.start();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder.setMessage("No Office data. Please try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK",
                            new NoOfficeDataDismissListener(this));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setMessage("Unable to load offices. Please check your connection and try again.");
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new NoOfficeDataDismissListener(this));
                builder.create().show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.onPostExecute(result);
        // The dialog is dismissed after parsing and after any alert is shown, but only if it
        // exists and is still showing, since it is cancelable.
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        // The progress dialog appears only on a first load; when offices are already present,
        // nothing is shown.
        if (owner.officeList.size() == 0) {
            owner.progressDialog = new ProgressDialog(owner,
                    ProgressDialog.THEME_TRADITIONAL);
            owner.progressDialog.setMessage("Please Wait");
            owner.progressDialog.setCancelable(true);
            owner.progressDialog.show();
        }
        super.onPreExecute();
    }
}
