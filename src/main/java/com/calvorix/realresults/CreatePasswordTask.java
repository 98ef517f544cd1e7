/*
 * Sends the new password typed on the sign-up screen to the create-password endpoint in the
 * background, then reports the server's reply in an alert. onPreExecute puts a progress dialog on
 * the owner, the background step posts the stored user id with the trimmed password and records
 * status and message, and onPostExecute shows an alert only while that dialog is still showing. A
 * "success" alert's OK button finishes the sign-up through ReturnClickListener. Any other status
 * gets an alert whose OK button does nothing further.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class CreatePasswordTask extends AsyncTask {
    final ClientSignUp owner;
    /**
     * Both start empty, so the result step can compare and display them even when the request
     * never filled them. Any status other than "success" takes the failure branch, and that
     * includes an empty status.
     */
    String status = "";
    String message = "";

    CreatePasswordTask(ClientSignUp signUp) {
        this.owner = signUp;
    }

    /**
     * Runs on the background thread and always returns null. It fills status and message from the
     * JSON reply; after a JSON failure both stay empty strings, and a network failure sets message.
     */
    protected String createPasswordRequest(String... strArr) {
        // The preferences file is opened in private mode (0). Its "user_id" entry is sent as
        // vendor_id, and it becomes an empty string when nothing has stored one.
        SharedPreferences sharedPreferences = this.owner.getSharedPreferences("MyPrefsFile", 0);
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httpPost = new HttpPost(ApiEndpoints.createPasswordUrl);
        try {
            List arrayList = new ArrayList(2);
            arrayList.add(new BasicNameValuePair("vendor_id", sharedPreferences.getString("user_id", "")));
            arrayList.add(new BasicNameValuePair("password", this.owner.newPassword.getEditableText().toString().trim()));
            httpPost.setEntity(new UrlEncodedFormEntity(arrayList));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
            // The reply body is read through the owner's session and kept as text. An empty body
            // skips parsing and leaves status and message as they were.
            String stringBuilder = this.owner.session.readStream(httpClient.execute(httpPost).getEntity().getContent()).toString();
            DebugLog.logError("ResponserFromServer==", new StringBuilder().append("").append(stringBuilder).toString());
            if (stringBuilder != null) {
                try {
                    if (stringBuilder.length() > 0) {
                        JSONObject jSONObject = new JSONObject(stringBuilder);
                        DebugLog.logError("JsonObj==", new StringBuilder().append("").append(jSONObject).toString());
                        this.status = jSONObject.getString("status");
                        this.message = jSONObject.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
            this.message = "Unable to reach the server. Please try again.";
        } catch (IOException e3) {
            e3.printStackTrace();
            this.message = "Unable to reach the server. Please try again.";
        }
        return null;
    }

    @SuppressWarnings("deprecation")
	protected void onPasswordResult(String str) {
        if (!(this.owner.progressDialog == null || !this.owner.progressDialog.isShowing())) {
            // The comparison ignores case, so "Success" also counts. The text shown is whatever
            // message holds: the server's text, the network-failure text, or an empty string after
            // a blank reply.
            if (this.status.equalsIgnoreCase("success")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
                builder.setMessage(this.message);
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new ReturnClickListener(this));
                builder.create().show();
            } else {
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this.owner);
                builder2.setMessage(this.message);
                builder2.setCancelable(true);
                builder2.setPositiveButton("OK", new CreatePasswordFailureListener(this));
                builder2.create().show();
            }
        }
        // The progress dialog is dismissed on every path, after any alert has been shown.
        this.owner.progressDialog.dismiss();
        super.onPostExecute(str);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        // The request ignores these arguments. It takes its inputs from the owner's fields and
        // preferences instead.
        return createPasswordRequest((String[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onPasswordResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        // Cancelable, so the user can back out; cancelling is what makes onPasswordResult skip its
        // dialogs.
        this.owner.progressDialog = new ProgressDialog(this.owner, 1);
        this.owner.progressDialog.setMessage("Please Wait");
        this.owner.progressDialog.setCancelable(true);
        this.owner.progressDialog.show();
        super.onPreExecute();
    }
}
