package com.calvorix.realresults;

import android.app.AlertDialog;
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

/**
 * Sends one accept or decline answer for the invite at a given row of the pending list, then shows
 * the server's message.
 */
class InviteResponseTask extends AsyncTask {
  /**
   * status and message start empty so the dialog listener can compare them even when the request
   * or JSON parse fails.
   */
  String status = "";
  String message = "";
  String accept = "";
  int row = 0;

  final PendingInvites invites;

  /**
   * _accept is "1" for accept or "0" for decline, as sent by the click listeners; _row indexes
   * invites.invites when the task is created.
   */
  public InviteResponseTask(PendingInvites _invites, String _accept, int _row) {
    invites = _invites;
    row = _row;
    accept = _accept;
  }
  
  // Submit the accept/decline answer and read the server's reply
  protected String postResponse(String... params) {
    HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();
    HttpPost post = new HttpPost(ApiEndpoints.acceptOrDenyRequestUrl);

    try {
      List nameValuePairs = new ArrayList(2);
      DebugLog.logError("parameters", "row=" + row + ", accept=" + accept);
      // row must still index the same invite here, so the list must not be reordered between the
      // click and this call.
      String vendorId = (String) invites.invites.get(row).get("vendor_id");
      String clientListId = (String) invites.invites.get(row).get("list_id");
      String requestId = (String) invites.invites.get(row).get("request_id");
      SharedPreferences prefs = invites.getSharedPreferences("MyPrefsFile",
          Context.MODE_PRIVATE);
      nameValuePairs.add(new BasicNameValuePair("request_id", requestId));
      nameValuePairs.add(new BasicNameValuePair("user_id", prefs.getString(
          "user_id", "")));
      nameValuePairs.add(new BasicNameValuePair("list_id", clientListId));
      nameValuePairs.add(new BasicNameValuePair("vendor_id", vendorId));
      nameValuePairs.add(new BasicNameValuePair("accept", accept));
      nameValuePairs.add(new BasicNameValuePair("app_id",
          ApiEndpoints.appBuildNumber));

      DebugLog.logError("nameValuePairs=", "" + nameValuePairs);
      post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
      // Blocking network call; this runs on the AsyncTask background thread, never on the UI
      // thread.
      HttpResponse response = client.execute(post);
      invites.response = invites.session.readStream(
          response.getEntity().getContent()).toString();
      DebugLog.logError("accept return", invites.response);

      try {
        if (invites.response != null && invites.response.length() > 0) {
          // This local accept shadows the field; the field keeps the "1"/"0" answer that the
          // dialog listener reads.
          JSONObject accept = new JSONObject(invites.response);
          status = accept.getString("status");
          message = accept.getString("message");
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
    catch (ClientProtocolException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    // Always null; the outcome is passed to the UI thread only through status and message.
    return null;
  }

  /**
   * Runs on the UI thread after postResponse.
   */
  protected void showResult(String result) {
    // If the cancelable loading dialog was already dismissed with Back, no alert is shown and the
    // row is never removed.
    if (invites.progress != null && invites.progress.isShowing())
    {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(invites);

      alertDialogBuilder.setMessage(message.length() > 0 ? message : "Some unknown error, please try again.");
      alertDialogBuilder.setCancelable(true);
      
      alertDialogBuilder.setPositiveButton("OK",new InviteResponseDialogListener(this));
      // create alert dialog
      AlertDialog alertDialog = alertDialogBuilder.create();

      // show it
      alertDialog.show();
    }
    invites.progress.dismiss();
    super.onPostExecute(result);
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return this.postResponse((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.showResult((String) result);
  }

  @Override
  protected void onPreExecute() {
    invites.progress = new ProgressDialog(invites, AlertDialog.THEME_TRADITIONAL);
    invites.progress.setMessage("Please Wait");
    // Cancelable, so Back dismisses it, and that suppresses the result handling in showResult.
    invites.progress.setCancelable(true);
    invites.progress.show();
    super.onPreExecute();
  }

}
