/*
 * Fetches an agent's or provider's detail record over HTTP on a background thread and decides
 * whether to apply it. isAgentProfile chooses the endpoint, the date source and the form fields.
 * The date of the locally stored copy is sent with the request. The background step leaves its
 * results in the response and status fields. The UI-thread completion step reads status and, when
 * it is "1", starts AgentDetailApplier on a new thread to save response.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class AgentDetailTask extends AsyncTask<String, Integer, String> {
    final AgentProfile profile;
    /**
     * Starts empty, so a failed request or parse leaves it unequal to "1" and nothing is applied.
     */
    String status = "";
    String response = "";

    AgentDetailTask(AgentProfile profile) {
        super();
        this.profile = profile;
    }

    /**
     * Always returns null; callers read the outcome from status and response instead.
     */
    protected String fetchDetail(String... params) {
        SharedPreferences preferences = profile.getSharedPreferences("MyPrefsFile", 0);
        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();
        LocalDatabase database = LocalDatabase.getInstance();
        HttpPost post;
        String lastDate;
        if (profile.isAgentProfile) {
            post = new HttpPost(ApiEndpoints.viewVendorDetailsUrl);
            // Dates come from the local database, either per user or per provider within the list.
            lastDate = database.getLastUserInfoDate(profile.providerId);
        } else {
            post = new HttpPost(ApiEndpoints.viewProviderDetailsUrl);
            lastDate = database.fetchLastProviderInfoDate(profile.providerId, profile.listId);
        }

        try {
            // The capacity of 2 is only initial; five pairs are added in either branch.
            List pairs = new ArrayList(2);
            if (profile.isAgentProfile) {
                pairs.add(new BasicNameValuePair("vendor_id", profile.providerId));
                pairs.add(new BasicNameValuePair("list_id", profile.listId));
                pairs.add(new BasicNameValuePair("agent_only", "1"));
                pairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
                pairs.add(new BasicNameValuePair("date", lastDate));
            } else {
                pairs.add(new BasicNameValuePair("provider_id", profile.providerId));
                pairs.add(new BasicNameValuePair("date", lastDate));
                pairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
                pairs.add(new BasicNameValuePair("app_user_id", preferences.getString("id", "")));
                pairs.add(new BasicNameValuePair("vendor_id", preferences.getString("agent_id", "")));
            }

            DebugLog.logError("nameValuePairs", "" + pairs);
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse httpResponse = client.execute(post);
            response = profile.analytics.readStream(httpResponse.getEntity().getContent()).toString();
            DebugLog.logError("remote detail", response);

            try {
                if (response != null && response.length() > 0) {
                    // The status is nested: the top-level "status" value is itself JSON text. For
                    // example, {"status":"{\"status\":\"1\"}"} gives status "1".
                    JSONObject json = new JSONObject(response);
                    String statusText = json.getString("status");
                    JSONObject statusJson = new JSONObject(statusText);
                    status = statusJson.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void handleDetailResult(String result) {
        // Only "1", in any letter case, triggers the save, which runs on a fresh thread rather
        // than on the UI thread that calls this.
        if (status.equalsIgnoreCase("1")) {
            (new Thread(new AgentDetailApplier(this))).start();
        }

        // runGarbageCollection runs whether or not the fetch succeeded.
        profile.analytics.runGarbageCollection();
        // Passes through the null result produced by fetchDetail.
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String[] params) {
        return fetchDetail(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleDetailResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
