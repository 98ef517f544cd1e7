/*
 * Sends the current agent and list selection from shared preferences to the vendor-details
 * endpoint on a background thread, together with the last dashboard date and the hidden ids stored
 * locally. The raw response is kept in remoteData. When the response parses, the nested status,
 * the code and the enable_advertising value are copied into fields. Back on the UI thread, a
 * status of "1" may mark a refresh, starts AgentDetailStoreRunnable to persist the response and
 * reload the list, and passes the same text to owner.searchInBackground.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

class AgentDetailFetchTask extends AsyncTask<String, String, String> {

    final SearchActivity owner;
    /**
     * Raw response body. It stays empty if the request throws, and an empty body skips the parse
     * below. AgentDetailStoreRunnable reads it later from its own thread.
     */
    String remoteData = "";
    String code = "";

    AgentDetailFetchTask(SearchActivity mainActivity) {
        owner = mainActivity;
    }

    @Override
    protected String doInBackground(String... urls) {
        SharedPreferences settings = owner.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();

        HttpPost httpPost = new HttpPost(ApiEndpoints.viewVendorDetailsUrl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            LocalDatabase db = LocalDatabase.getInstance();
            // Both values are looked up with the same agent_id and list_id pair that is posted
            // below as vendor_id and list_id.
            String lastUpdateRemote = db.getLastDashboardDate(settings.getString("agent_id", ""), settings.getString("list_id", ""));
            String hideIdsStr = db.fetchHideIdsForDashboard(settings.getString("agent_id", ""), settings.getString("list_id", ""));
            DebugLog.logError("error", "last_update_remote=" + lastUpdateRemote + ", hide_ids=" + hideIdsStr);
            // user_id is sent only when it is non-empty and not "0". Every other field is posted
            // even when its preference is empty.
            if (settings.getString("user_id", "") != null && settings.getString("user_id", "").length() != 0 && !settings.getString("user_id", "").equalsIgnoreCase("0")) {
                nameValuePairs.add(new BasicNameValuePair("user_id",
                        settings.getString("user_id", "")));
            }
            nameValuePairs.add(new BasicNameValuePair("vendor_id",
                    settings.getString("agent_id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_user_id",
                    settings.getString("id", "")));
            nameValuePairs
                    .add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("date", lastUpdateRemote));
            nameValuePairs.add(new BasicNameValuePair("hide_id_str", hideIdsStr));
            nameValuePairs.add(new BasicNameValuePair("list_id", settings.getString("list_id", "")));

            DebugLog.logError("nameValuePairs", nameValuePairs + "");
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // A ClientProtocolException or IOException from the request or the read is only
            // printed, and remoteData keeps its previous value.
            remoteData = owner.dataLoader.readStream(httpEntity.getContent())
                    .toString();
            DebugLog.logError("remote discount", remoteData);

            try {
                if (remoteData != null && remoteData.length() > 0) {
                    JSONObject JsonObj = new JSONObject(remoteData);
                    String jsonStatus = JsonObj.getString("status");
                    // The status field holds a JSON object encoded as a string, so it is parsed a
                    // second time to reach the inner status.
                    JSONObject jObjStatus = new JSONObject(jsonStatus);
                    owner.query = jObjStatus.getString("status");
                    code = JsonObj.getString("code");
                    owner.pendingQuery = JsonObj.getString("enable_advertising");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // The return value is ignored. onPostExecute works from owner.query and remoteData instead
        // of its argument.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // owner.query is assigned in doInBackground only when the response parses. Otherwise it
        // keeps whatever value it held before this task ran.
        if (owner.query.equalsIgnoreCase("1")) {
            SharedPreferences settings = owner.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            // refresh is set to "1" only when account_type is not "client" (ignoring case) and
            // account_type_id is "10".
            if (!settings.getString("account_type", "").equalsIgnoreCase("client") && settings.getString("account_type_id", "").equalsIgnoreCase("10")) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("refresh", "1");
                editor.commit();
            }

            // searchInBackground is called right away with the same response text and does not
            // wait for the store thread to finish.
            Thread thread = new Thread(new AgentDetailStoreRunnable(this));
            thread.start();
            owner.searchInBackground(remoteData);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }
}
