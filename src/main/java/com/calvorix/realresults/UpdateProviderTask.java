/*
 * Sends the listing's lock flag and the social-posting choice to the lock endpoint in the
 * background, identified by provider, user and app-user ids. On status "success" it sets the
 * "refresh" preference and shows the server message, whose OK finishes the screen through
 * FinishAfterUpdateListener. A non-success status or an empty reply shows a retry alert whose OK
 * only closes it. The progress dialog created in onPreExecute gates and ends onPostExecute, as in
 * SaveListingTask.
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

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateProviderTask extends AsyncTask<String, Void, String> {
    final EditProvider provider;
    String response;

    UpdateProviderTask(EditProvider provider) {
        this.response = "";
        this.provider = provider;
    }

    protected String doInBackground(String... params) {
        DefaultHttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.lockProviderUrl);
        SharedPreferences prefs = this.provider.getSharedPreferences("MyPrefsFile", 0);
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList(2);
            nameValuePairs.add(new BasicNameValuePair("provider_id", this.provider.providerId));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", prefs.getString("id", "")));
            // Like a save, postToSocial follows discountToggle: "1" when it is checked, "0"
            // otherwise.
            String postToSocial = "0";
            if (this.provider.discountToggle.isChecked()) {
                postToSocial = "1";
            }
            nameValuePairs.add(new BasicNameValuePair("postToSocial", postToSocial));
            // isLock sends whatever isLocked holds when the background work reads it.
            if (this.provider.isLocked) {
                nameValuePairs.add(new BasicNameValuePair("isLock", "1"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("isLock", "0"));
            }
            nameValuePairs.add(new BasicNameValuePair("user_id", this.provider.userId));
            DebugLog.logError("nameValuePairs=", "" + nameValuePairs);
            // Uses the entity's default charset, unlike SaveListingTask's UTF-8.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // On any failure this.response stays "", so onPostExecute shows the retry
            // message.
            this.response = this.provider.connectionHelper.readStream(httpclient.execute(httppost).getEntity().getContent()).toString();
            DebugLog.logError("responseStr", this.response);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String result) {
        // The reply is acted on only while the progress dialog is still showing; a cancelled
        // dialog drops it silently.
        if (this.provider.industryProgress != null && this.provider.industryProgress.isShowing()) {
            try {
                if (!(this.response == null || this.response.length() <= 0 || this.response == null)) {
                    JSONObject JsonObj = new JSONObject(this.response);
                    DebugLog.logError("JsonObj==", "" + JsonObj);
                    if (JsonObj.getString("status").equalsIgnoreCase("success")) {
                        // Only "refresh" is written here; the "edited" marker travels in the
                        // result intent that FinishAfterUpdateListener sets.
                        SharedPreferences.Editor editor = this.provider.getSharedPreferences("MyPrefsFile", 0).edit();
                        editor.putString("refresh", "1");
                        editor.commit();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.provider);
                        // getString throws when "message" is missing, which lands in the catch
                        // below, so no alert is shown.
                        builder.setMessage(JsonObj.getString("message"));
                        builder.setCancelable(true);
                        builder.setPositiveButton("OK", new FinishAfterUpdateListener(this));
                        builder.create().show();
                    } else {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(this.provider);
                        builder2.setMessage("Connection was not saved. Please try again.");
                        builder2.setCancelable(true);
                        builder2.setPositiveButton("OK", new CancelUpdateListener(this));
                        builder2.create().show();
                    }
                } else {
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(this.provider);
                    builder3.setMessage("Connection was not saved. Please try again.");
                    builder3.setCancelable(true);
                    builder3.setPositiveButton("OK", new CancelUpdateListener(this));
                    builder3.create().show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs in every case and needs the dialog that onPreExecute created.
        this.provider.industryProgress.dismiss();
        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        // Each run replaces industryProgress with a new cancelable dialog that onPostExecute
        // checks and then dismisses.
        this.provider.industryProgress = new ProgressDialog(this.provider, 1);
        this.provider.industryProgress.setMessage("Please Wait");
        this.provider.industryProgress.setCancelable(true);
        this.provider.industryProgress.show();
        super.onPreExecute();
    }
}
