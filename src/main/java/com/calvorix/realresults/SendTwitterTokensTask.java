/*
 * Sends the user's Twitter connection, or its removal, to the save-token endpoint on a background
 * thread, then updates the screen from the JSON reply. onPreExecute shows a progress dialog held
 * in twitter.progressDialog. sendTokens posts the form, stores the raw reply, status and message
 * in this task's fields, and returns null. onSendResult reads those fields on the UI thread.
 * twitter.cancelRequested chooses between a disconnect request with blank credentials and a
 * connect request carrying the stored token values. The same flag later decides which preference
 * flags are written and which dialog appears.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

import com.norlator.api.ApiEndpoints;

class SendTwitterTokensTask extends AsyncTask {
  /**
   * status stays empty unless the reply parses, so any network or JSON failure falls into the
   * error branch of onSendResult.
   */
  String status = "";
  String remoteResponse = "";
  String message = "";
  final ManageTwitter twitter;

  SendTwitterTokensTask(ManageTwitter paramManageTwitter) {
    this.twitter = paramManageTwitter;
  }

  protected String sendTokens(String... paramArrayOfString) {
    SharedPreferences sharedPreferences = this.twitter.getSharedPreferences("MyPrefsFile", 0);
    HttpClient httpClient = (DefaultHttpClient)HttpClientFactory.getClient();
    HttpPost httpPost = new HttpPost(ApiEndpoints.saveTwitterTokenUrl);
    try {
      // Both branches send eight pairs in this order: userId, app_id, app_user_id, cancel,
      // twitter_id, access_token, access_token_secret, screenName. The capacity of 2 is only an
      // initial size.
      List nameValuePairs = new ArrayList(2);
      NameValuePair nameValuePair = new BasicNameValuePair("userId", sharedPreferences
        .getString("user_id", ""));
      nameValuePairs.add(nameValuePair);
      nameValuePair = new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber);
      nameValuePairs.add(nameValuePair);

      NameValuePair userIdNameValuePair = new BasicNameValuePair("app_user_id", sharedPreferences
        .getString("id", ""));
      nameValuePairs.add(userIdNameValuePair);

      // A disconnect still sends every credential key, each with an empty value.
      if (this.twitter.cancelRequested) {
        nameValuePair = new BasicNameValuePair("cancel", "1");
        nameValuePairs.add(nameValuePair);
        userIdNameValuePair = new BasicNameValuePair("twitter_id", "");
        nameValuePairs.add(userIdNameValuePair);
        userIdNameValuePair = new BasicNameValuePair("access_token", "");
        nameValuePairs.add(userIdNameValuePair);
        userIdNameValuePair = new BasicNameValuePair("access_token_secret", "");
        nameValuePairs.add(userIdNameValuePair);
        userIdNameValuePair = new BasicNameValuePair("screenName", "");
        nameValuePairs.add(userIdNameValuePair);
      } else {
        nameValuePair = new BasicNameValuePair("cancel", "0");
        nameValuePairs.add(nameValuePair);
        userIdNameValuePair = new BasicNameValuePair("twitter_id", this.twitter.twitterId);
        nameValuePairs.add(userIdNameValuePair);
        // These ManageTwitter fields hold what TwitterAccessTokenTask put there. statusMessage
        // holds the token, errorMessage the token secret, and profileImageUrl the screen name.
        userIdNameValuePair = new BasicNameValuePair("access_token", this.twitter.statusMessage);
        nameValuePairs.add(userIdNameValuePair);
        userIdNameValuePair = new BasicNameValuePair("access_token_secret", this.twitter.errorMessage);
        nameValuePairs.add(userIdNameValuePair);
        userIdNameValuePair = new BasicNameValuePair("screenName", this.twitter.profileImageUrl);
        nameValuePairs.add(userIdNameValuePair);
      }
      DebugLog.logError("nameValuePairs", "" + nameValuePairs.size());
      // The form body is encoded as UTF-8.
      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
      HttpResponse httpResponse = httpClient.execute(httpPost);
      InputStream inputStream = httpResponse.getEntity().getContent();
      this.remoteResponse = this.twitter.analytics.readStream(inputStream).toString();
      DebugLog.logError("remote detail", this.remoteResponse);
      try {
        // An empty reply skips parsing. A missing status or message key throws JSONException, and
        // any field set before the throw keeps its value.
        if ((this.remoteResponse != null) && (this.remoteResponse.length() > 0)) {
          JSONObject jObj = new JSONObject(this.remoteResponse);
          this.status = jObj.getString("status");
          this.message = jObj.getString("message");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Always returns null, because the results travel through this task's fields.
    return null; }

  protected void onSendResult(String paramString) {
    // Closes the progress dialog from onPreExecute if the user has not already cancelled it.
    if ((this.twitter.progressDialog != null) && (this.twitter.progressDialog.isShowing())) {
      this.twitter.progressDialog.cancel();
    }
    // Example: with status "1" and cancelRequested true, has_twitter_account_connect becomes "0"
    // and the server message appears, and its OK button finishes the activity. With
    // cancelRequested false, both connect flags become "1" and the account list is rebuilt.
    if (this.status.equalsIgnoreCase("1"))
    {
      SharedPreferences sp = this.twitter.getSharedPreferences("MyPrefsFile", 0);
      SharedPreferences.Editor editor = sp.edit();
      if (this.twitter.cancelRequested) {
        editor.putString("has_twitter_account_connect", "0");
      } else {
        editor.putString("has_twitter_account_connect", "1");
        editor.putString("has_social_connect", "1");
      }
      editor.commit();
      if (this.twitter.cancelRequested) {
        AlertDialog alertDialog = new AlertDialog.Builder(this.twitter).create();
        alertDialog.setTitle("");
        alertDialog.setMessage(this.message);
        alertDialog.setButton("OK", new TwitterSuccessListener(this));
        alertDialog.show();
      }
      else {
        // On a connect, the buttons and the one-row account list are refreshed in place and the
        // screen stays open.
        this.twitter.refreshButtons();
        this.twitter.twitterList.setAdapter(new TwitterUserAdapter(this.twitter));
      }
    }
    else {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.twitter);
      // For a cancel the server's own message is shown when there is one; for a connect, a fixed retry hint.
      if (this.twitter.cancelRequested) {
        // For a cancel, the server's own message is shown when it is non-empty. A connect failure
        // always shows a fixed retry hint.
        builder.setMessage(this.message.length() > 0 ? this.message : "Some unknown error, please try again.");
      } else {
        builder.setMessage("Some unknown error, please click \"Connect to Twitter\" to try again.");
      }
      builder.setCancelable(true);
      // TwitterCancelListener only cancels this dialog, so the Twitter screen remains for another
      // try.
      builder.setPositiveButton("OK", new TwitterCancelListener(this));
      AlertDialog alert = builder.create();
      alert.show();
    }
    this.twitter.analytics.runGarbageCollection();
    super.onPostExecute(paramString);
  }

  protected void onPreExecute() {
    DebugLog.logError("error", "PerformanceBackgroundSendTokensToServer");
    this.twitter.progressDialog = new ProgressDialog(this.twitter, 1);
    this.twitter.progressDialog.setMessage("Please Wait");
    // Cancelable, so the user can dismiss it while the request runs. onSendResult checks isShowing
    // before cancelling it.
    this.twitter.progressDialog.setCancelable(true);
    this.twitter.progressDialog.show();
    super.onPreExecute();
  }

  /**
   * The cast requires execute to be given a String array, as TwitterAccessTokenTask does with new
   * String[0].
   */
  protected Object doInBackground(Object[] paramArrayOfObject) {
    return sendTokens((String[])paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject) {
    onSendResult((String)paramObject);
  }
}
