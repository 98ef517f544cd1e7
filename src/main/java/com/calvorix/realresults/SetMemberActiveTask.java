/*
 * Sends a member's active flag for a business list to the server and reports the outcome in a
 * dialog. onPreExecute shows a progress dialog stored on MemberDetails. postActiveStatus posts the
 * form and keeps the raw reply in response. onActiveResult parses that reply on the UI thread. A
 * reply with status "1" leads to a dialog whose OK button finishes the details screen with
 * RESULT_OK. Other replies show a message and leave the screen open.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

class SetMemberActiveTask extends AsyncTask {
  String response = "";
  final MemberDetails details;

  /**
   * The flag value exactly as sent, for example "0" from DeactivateConfirmListener.
   */
  String active = "";
  SetMemberActiveTask(MemberDetails paramMemberDetails, String active) {
    this.details = paramMemberDetails;
    this.active = active;
  }

  protected String postActiveStatus(String... paramArrayOfString) {
    this.details.getSharedPreferences("MyPrefsFile", 0);
    HttpClient httpClient = (DefaultHttpClient)HttpClientFactory.getClient();
    HttpPost httpPost = new HttpPost(ApiEndpoints.deleteListMemberUrl);
    try {
      // Five pairs are sent: user_id, vendor_id, list_id, user_business_list_id and active. All
      // come from MemberDetails except active, which comes from the constructor.
      List nameValuePairs = new ArrayList(2);

      NameValuePair nvp = new BasicNameValuePair("user_id", this.details.userId);
      nameValuePairs.add(nvp);

      nvp = new BasicNameValuePair("vendor_id", this.details.vendorId);
      nameValuePairs.add(nvp);

      nvp = new BasicNameValuePair("list_id", this.details.listId);
      nameValuePairs.add(nvp);

      nvp = new BasicNameValuePair("user_business_list_id", this.details.businessListId);
      nameValuePairs.add(nvp);

      nvp = new BasicNameValuePair("active", this.active);
      nameValuePairs.add(nvp);

      DebugLog.logError("nameValuePairs", "" + nameValuePairs);
      // No charset is passed, so the entity uses the library's default encoding.
      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
      HttpResponse httpResponse = httpClient.execute(httpPost);
      InputStream inputStream = httpResponse.getEntity().getContent();
      // On a network error, response keeps its empty initial value, which onActiveResult reports
      // as an unreachable server.
      this.response = this.details.analytics.readStream(inputStream).toString();
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Always returns null, because the reply travels through the response field.
    return null;
  }

  protected void onActiveResult(String s) {
    // Results are shown only while the progress dialog is still up. If the user cancelled it, the
    // reply is dropped without any dialog.
    if ((this.details.progressDialog != null) && (this.details.progressDialog.isShowing())) {
      try {
        if ((this.response != null) && (this.response.length() > 0)) {
          JSONObject jObj = new JSONObject(this.response);
          DebugLog.logError("JsonObj==", "" + jObj);
          String status = jObj.getString("status");
          String message = jObj.getString("message");
          // Status is compared case-insensitively with "1". Any other value, such as "0", means
          // the server message is shown as a failure with a button that keeps the screen open.
          if (status.equalsIgnoreCase("1")) {
            this.details.progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.details);
            builder.setMessage(message);
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new FinishActivityListener(this));
            AlertDialog alert = builder.create();
            alert.show();
          } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.details);
            builder.setMessage(jObj.getString("message"));
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new SetMemberActiveCancelListener(this));
            AlertDialog alert = builder.create();
            alert.show();
          }
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(this.details);
          builder.setMessage("Could not reach the server. Please try again.");
          builder.setCancelable(true);
          builder.setPositiveButton("OK", new SetMemberActiveCancelListener(this));
          builder.create().show();
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // Also dismissed here, so the progress dialog closes after the no-dialog JSON failure as well.
    this.details.progressDialog.dismiss();
    super.onPostExecute(s);
  }

  /**
   * The cast requires execute to be given a String array, as DeactivateConfirmListener does with
   * new String[0].
   */
  protected Object doInBackground(Object[] paramArrayOfObject) {
    return postActiveStatus((String[])paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject) {
    onActiveResult((String)paramObject);
  }

  protected void onPreExecute() {
    this.details.progressDialog = new ProgressDialog(this.details, 1);
    this.details.progressDialog.setMessage("Please Wait");
    this.details.progressDialog.setCancelable(true);
    this.details.progressDialog.show();
    super.onPreExecute();
  }
}
