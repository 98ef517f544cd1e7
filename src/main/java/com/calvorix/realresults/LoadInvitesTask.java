/*
 * Loads the signed-in user's pending list invites and shows them in PendingInvites. onPreExecute
 * shows the progress dialog. fetchInvites posts the app build number and the user id and account
 * type from shared preferences, stores the raw reply on invites.response and extracts its nested
 * status. showInvites then builds the list through parseInvites and PendingInviteAdapter, or it
 * sets a connection or empty message. Results travel through fields, not the AsyncTask result, and
 * are shown only while the progress dialog is still up.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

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

import com.norlator.api.ApiEndpoints;

class LoadInvitesTask extends AsyncTask {
  /**
   * Stays empty on network or JSON failure; showInvites then takes the "no invites" branch unless
   * networkFailed is set.
   */
  String status = "";

  /**
   * Set only when an IOException escapes the request or read. A ClientProtocolException leaves it
   * false, so the screen shows the empty message rather than the connection message.
   */
  boolean networkFailed = false;

  final PendingInvites invites;

  LoadInvitesTask(PendingInvites _invites) {
    invites = _invites;
  }
  
  // Request the pending invites and read the server's reply
  protected String fetchInvites(String... params) {
    HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();
    HttpPost post = new HttpPost(ApiEndpoints.viewRequestsUrl);
    SharedPreferences prefs = invites.getSharedPreferences("MyPrefsFile",
        Context.MODE_PRIVATE);

    try {
      List nameValuePairs = new ArrayList(2);
      nameValuePairs.add(new BasicNameValuePair("app_id",
          ApiEndpoints.appBuildNumber));
      // A missing preference sends an empty string for user_id or user_type rather than failing.
      nameValuePairs.add(new BasicNameValuePair("user_id", prefs.getString(
          "user_id", "")));
      nameValuePairs.add(new BasicNameValuePair("user_type", prefs.getString(
          "account_type", "")));

      DebugLog.logError("nameValuePairs", "" + nameValuePairs);
      post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      HttpResponse response = client.execute(post);
      invites.response = invites.session.readStream(
          response.getEntity().getContent()).toString();
      DebugLog.logError("requestArray ", invites.response);

      try {
        if (invites.response != null && invites.response.length() > 0) {
          JSONObject callback = new JSONObject(invites.response);
          String callbackResponse = callback.getString("status");
          // The outer status value is itself a JSON string that is parsed again; for example
          // {"status":"{\"status\":\"1\"}"} yields status "1".
          JSONObject result = new JSONObject(callbackResponse);
          status = result.getString("status");

        }
      }
      catch (JSONException e) {
        // Parse failures leave status empty, which later selects the no-invites message.
        e.printStackTrace();
      }
    }
    catch (ClientProtocolException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
      networkFailed = true;
    }
    // Always null; the outcome is carried by status, networkFailed and invites.response.
    return null;
  }

  protected void showInvites(String result) {
    if (invites.progress != null && invites.progress.isShowing())
    {
      if (status.equalsIgnoreCase("1")) {
        try {
          // A parse failure is only logged; the adapter is still built over whatever
          // invites.invites holds.
          invites.parseInvites();
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
        invites.invitesAdapter = new PendingInviteAdapter(invites);
        invites.listView.setAdapter(invites.invitesAdapter);
        invites.adjustListLayout();
      }
      else if (networkFailed) {
        invites.staticText
            .setText("Unable to load invites. Please check your connection and try again.");
      }
      else {
        //show no list message on page
        invites.staticText
            .setText("You have no current notifications or pending list invites.");

      }
    }
    // This runs even when the check above failed, so progress must exist, which onPreExecute
    // ensures.
    invites.progress.dismiss();
    super.onPostExecute(result);
  }


  @Override
  protected Object doInBackground(Object[] params) {
    // The params array must really be a String[], or the cast throws ClassCastException.
    return this.fetchInvites((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.showInvites((String) result);
  }

  @Override
  protected void onPreExecute() {
    // Cancelable: if the user dismisses it before the reply arrives, showInvites skips every UI
    // update.
    invites.progress = new ProgressDialog(invites, ProgressDialog.THEME_TRADITIONAL);
    invites.progress.setMessage("Please Wait");
    invites.progress.setCancelable(true);
    invites.progress.show();
    super.onPreExecute();
  }
}
