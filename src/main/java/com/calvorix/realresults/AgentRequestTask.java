/*
 * Posts the user's stored app, user and agent ids to the add-agent endpoint while a cancelable
 * progress dialog is shown. doInBackground keeps the response text in responseJson, and
 * onPostExecute reads it; AsyncTask runs onPostExecute on the UI thread after the background work.
 * A status of "1" starts RefreshAndOpenRunnable, which refreshes the user status and opens the tab
 * screen. An empty response shows a connection alert instead.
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

class AgentRequestTask
  extends AsyncTask<String, String, String>
{
  final OfficeDashboard dashboard;
  String responseJson = "";
  
  AgentRequestTask(OfficeDashboard dashboard)
  {
    this.dashboard = dashboard;
  }
  
  protected String doInBackground(String... params)
  {
    SharedPreferences preferences = this.dashboard.getSharedPreferences("MyPrefsFile", 0);
    HttpClient httpClient = (DefaultHttpClient)HttpClientFactory.getClient();
    HttpPost httpPost = new HttpPost(ApiEndpoints.addAgentUrl);
    try
    {
      List nameValuePairs = new ArrayList(2);
      nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
      // Missing preferences are sent as empty strings; app_user_id comes from the "id" preference.
      nameValuePairs.add(new BasicNameValuePair("user_id", preferences.getString("user_id", "")));
      nameValuePairs.add(new BasicNameValuePair("app_user_id", preferences.getString("id", "")));
      nameValuePairs.add(new BasicNameValuePair("agent_id", preferences.getString("agent_id", "")));
      DebugLog.logError("nameValuePairs", "" + nameValuePairs);
      // The pairs are sent as a URL-encoded form body.
      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
      // Blocks this background thread until the server answers.
      HttpResponse response = httpClient.execute(httpPost);
      // If the request fails, responseJson stays "" and onPostExecute shows an error alert.
      this.responseJson = this.dashboard.session.readStream(response.getEntity().getContent()).toString();
    }
    catch (ClientProtocolException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // The result travels through responseJson, not through this return value.
    return null;
  }
  
  protected void onPostExecute(String result)
  {
    // If the user cancelled the progress dialog, the response is ignored entirely.
    if ((this.dashboard.searchLoadingDialog != null) && (this.dashboard.searchLoadingDialog.isShowing())) {
      try
      {
        if ((this.responseJson != null) && (this.responseJson.length() > 0))
        {
          JSONObject jsonObject = new JSONObject(this.responseJson);
          DebugLog.logError("JsonObj==", "" + jsonObject);
          // getString throws JSONException when status is absent; in that case, and for any status
          // other than "1", only the dialog dismissal follows.
          if (jsonObject.getString("status").equalsIgnoreCase("1")) {
            new Thread(new RefreshAndOpenRunnable(this)).start();
          }
        }
        else
        {
          new AlertDialog.Builder(this.dashboard).setMessage("Unable to connect. Please check your connection and try again.").setPositiveButton("OK", null).show();
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    // Runs on every path, so searchLoadingDialog must already have been created by onPreExecute.
    this.dashboard.searchLoadingDialog.dismiss();
    super.onPostExecute(result);
  }
  
  protected void onPreExecute()
  {
    // Each run replaces the dashboard's dialog field, which onPostExecute later checks and
    // dismisses.
    this.dashboard.searchLoadingDialog = new ProgressDialog(this.dashboard, 1);
    this.dashboard.searchLoadingDialog.setMessage("Please Wait");
    this.dashboard.searchLoadingDialog.setCancelable(true);
    this.dashboard.searchLoadingDialog.show();
    super.onPreExecute();
  }
}
