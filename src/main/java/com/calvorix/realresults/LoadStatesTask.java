/*
 * Fetches the states of one country from the server in the background, then appends each state
 * name to the edit screen's stateList on the UI thread. After loading, it either selects a state
 * that was named in advance or shows a picker of all the states, with a Cancel item at the end. A
 * failed request leaves response empty, so nothing happens afterwards. A reply whose status is not
 * "1" shows a retry alert.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadStatesTask extends AsyncTask<String, Void, String> {
    final EditProvider provider;
    String response;
    /**
     * State name to select once the list arrives; when it is empty, the picker dialog is shown
     * instead.
     */
    String selectedState;

    LoadStatesTask(EditProvider provider, String select) {
        this.response = "";
        this.selectedState = "";
        this.provider = provider;
        this.selectedState = select;
    }

    protected String doInBackground(String... params) {
        DefaultHttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.listStateUrl);
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList(2);
            // With no country list loaded, the country is the record's stored countryId; otherwise
            // it is the user's choice in selectedCountryId.
            if (this.provider.countryList.size() == 0) {
                nameValuePairs.add(new BasicNameValuePair("country", this.provider.countryId));
            } else {
                nameValuePairs.add(new BasicNameValuePair("country", this.provider.selectedCountryId));
            }
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
            // On a protocol or I/O failure the trace is printed and response keeps its initial "",
            // so onPostExecute skips all handling and shows no alert.
            this.response = this.provider.connectionHelper.readStream(httpclient.execute(httppost).getEntity().getContent()).toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // The result is always null; the reply reaches onPostExecute through the response field
        // instead.
        return null;
    }

    protected void onPostExecute(String result) {
        try {
            // A null or empty response ends here silently, with no alert.
            if (!(this.response == null || this.response.length() <= 0 || this.response == null)) {
                JSONObject JsonObj = new JSONObject(this.response);
                DebugLog.logError("JsonObj==", "" + JsonObj);
                if (JsonObj.getString("status").equalsIgnoreCase("1")) {
                    JSONArray StateArray = JsonObj.getJSONArray("state");
                    for (int x = 0; x < StateArray.length(); x++) {
                        String state = StateArray.getJSONObject(x).getString("state");
                        HashMap<String, String> row2 = new HashMap();
                        row2.put("name", state);
                        // Rows are appended to whatever stateList already holds; nothing here
                        // clears it first.
                        this.provider.stateList.add(row2);
                    }
                    if (this.selectedState.length() > 0) {
                        this.provider.selectStateByName(this.selectedState);
                    } else {
                        // The picker is built fresh: a "Select State" heading, one item per state
                        // in server order, then Cancel, with adapter mode set to 4 before it is
                        // attached to listItems.
                        ProviderPickerAdapter adapter = new ProviderPickerAdapter(this.provider);
                        adapter.addSection("Select State", " ");
                        for (int i = 0; i < this.provider.stateList.size(); i++) {
                            adapter.addItem((String) ((HashMap) this.provider.stateList.get(i)).get("name"));
                        }
                        adapter.addItem("Cancel");
                        adapter.mode = 4;
                        this.provider.listItems.setAdapter(adapter);
                        this.provider.listItems.setDivider(null);
                        this.provider.listItems.setDividerHeight(0);
                        this.provider.pickerDialog.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.provider);
                    builder.setMessage("No state data. Please try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK", new DialogNoOpListener(this));
                    builder.create().show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
