/*
 * Registers the viewed agent for the current app user by posting the app id, the stored user ids
 * and the agent id. onPreExecute shows a cancelable progress dialog on the profile screen.
 * doInBackground stores the body in response. onPostExecute parses it and, on status "1", starts
 * AgentSyncRunnable on a new thread, which refreshes user status and then opens the tab screen. An
 * empty response produces a connection error alert instead.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

class AgentSaveTask extends AsyncTask<String, Integer, String> {
    final AgentProfile profile;
    /**
     * Stays empty when the request fails, which is the case that shows the connection alert.
     */
    String response = "";

    AgentSaveTask(AgentProfile profile) {
        super();
        this.profile = profile;
    }

    /**
     * Always returns null; the body is handed on through the response field.
     */
    protected String postAgentData(String... params) {
        SharedPreferences preferences = profile.getSharedPreferences("MyPrefsFile", 0);
        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost post = new HttpPost(ApiEndpoints.addAgentUrl);

        try {
            List pairs = new ArrayList(2);
            pairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            pairs.add(new BasicNameValuePair("user_id", preferences.getString("user_id", "")));
            pairs.add(new BasicNameValuePair("app_user_id", preferences.getString("id", "")));
            pairs.add(new BasicNameValuePair("agent_id", profile.providerId));
            DebugLog.logError("nameValuePairs", "" + pairs);
            post.setEntity(new UrlEncodedFormEntity(pairs));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
            HttpResponse httpResponse = client.execute(post);
            response = profile.analytics.readStream(httpResponse.getEntity().getContent()).toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void handleResponse(String result) {
        // The response is handled only while the progress dialog is still showing. Because the
        // dialog is cancelable, a user who cancels it first skips both the follow-up sync and the
        // alert.
        if (profile.progressDialog != null && profile.progressDialog.isShowing()) {
            try {
                if (response != null && response.length() > 0) {
                    JSONObject json = new JSONObject(response);
                    DebugLog.logError("JsonObj==", "" + json);
                    // Here status is a plain top-level string, unlike the nested status that
                    // AgentDetailTask parses.
                    String status = json.getString("status");
                    if (status.equalsIgnoreCase("1")) {
                        (new Thread(new AgentSyncRunnable(this))).start();
                    }
                } else {
                    new AlertDialog.Builder(profile).setMessage("Unable to connect. Please check your connection and try again.").setPositiveButton("OK", null).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Dismissed whatever the outcome, including after a parse failure.
        profile.progressDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(String[] params) {
        return postAgentData(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so progressDialog is assigned by the time
        // handleResponse reads it.
        profile.progressDialog = new ProgressDialog(profile, 1);
        profile.progressDialog.setMessage("Please Wait");
        profile.progressDialog.setCancelable(true);
        profile.progressDialog.show();
        super.onPreExecute();
    }
}
