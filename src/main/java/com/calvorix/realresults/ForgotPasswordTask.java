/*
 * Asks the server to start a password reset for the email typed on the sign-up screen, then
 * reports the outcome in an alert. onPreExecute shows a cancelable progress dialog. The background
 * step posts the email with the app id and stored app user id and keeps the raw reply.
 * onPostExecute parses that reply on the UI thread. A status of "1" shows the server's message and
 * sends the user back to the login view; any other status, an empty reply or unparseable JSON gets
 * a fixed error alert.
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

class ForgotPasswordTask extends AsyncTask {
    final ClientSignUp owner;
    /**
     * This is the only channel from the background step to the UI step. It stays empty when the
     * request throws.
     */
    String responseBody = "";

    ForgotPasswordTask(ClientSignUp signUp) {
        this.owner = signUp;
    }

    /**
     * This always returns null. Network errors are printed and swallowed, so the caller learns the
     * outcome only through responseBody.
     */
    protected String requestPasswordReset(String... strArr) {
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httpPost = new HttpPost(ApiEndpoints.forgotPasswordUrl);
        try {
            // The capacity of 2 is only a hint: three pairs are added and the list grows to fit
            // them.
            List arrayList = new ArrayList(2);
            SharedPreferences sharedPreferences = this.owner.getSharedPreferences("MyPrefsFile", 0);
            arrayList.add(new BasicNameValuePair("email", this.owner.passwordEmail.getEditableText().toString().trim()));
            arrayList.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            // The "id" preference is sent as app_user_id, or as an empty string if it was never
            // stored.
            arrayList.add(new BasicNameValuePair("app_user_id", sharedPreferences.getString("id", "")));
            DebugLog.logError("FORGOT_PASSWORD", new StringBuilder().append("").append(ApiEndpoints.forgotPasswordUrl).toString());
            DebugLog.logError("nameValuePairs", new StringBuilder().append("").append(arrayList).toString());
            httpPost.setEntity(new UrlEncodedFormEntity(arrayList));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
            this.responseBody = this.owner.session.readStream(httpClient.execute(httpPost).getEntity().getContent()).toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
	protected void onPasswordResetResult(String str) {
        if (!(this.owner.progressDialog == null || !this.owner.progressDialog.isShowing())) {
            try {
                // An empty reply, such as after a failed request, shows an error dialog.
                if (this.responseBody != null && this.responseBody.length() > 0) {
                    JSONObject jSONObject = new JSONObject(this.responseBody);
                    DebugLog.logError("JsonObj==", new StringBuilder().append("").append(jSONObject).toString());
                    // Only a status string equal to "1" counts as success. A missing "status" key
                    // throws JSONException, which falls through to the error alert.
                    if (jSONObject.getString("status").equalsIgnoreCase("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
                        builder.setMessage(jSONObject.getString("message"));
                        builder.setCancelable(true);
                        builder.setPositiveButton("OK", new RetryResetClickListener(this));
                        builder.create().show();
                    } else {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(this.owner);
                        // Every status other than "1" is reported as an invalid email, whatever
                        // the server's own message says.
                        builder2.setMessage("The email address you entered is not valid. Please try again.");
                        builder2.setCancelable(true);
                        builder2.setPositiveButton("OK", new DismissResetClickListener(this));
                        builder2.create().show();
                    }
                } else {
                    showResetError();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showResetError();
            }
        }
        // Dismissed on every path, including after the user has cancelled the dialog.
        this.owner.progressDialog.dismiss();
        super.onPostExecute(str);
    }

    /**
     * A fixed-text alert shared by the empty-reply and bad-JSON cases. Its OK button does nothing
     * further.
     */
    private void showResetError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
        builder.setMessage("Unable to reset your password right now. Please try again.");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DismissResetClickListener(this));
        builder.create().show();
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        // The arguments are ignored; the email is read from the owner's passwordEmail field.
        return requestPasswordReset((String[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onPasswordResetResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        this.owner.progressDialog = new ProgressDialog(this.owner, 1);
        this.owner.progressDialog.setMessage("Please Wait");
        this.owner.progressDialog.setCancelable(true);
        this.owner.progressDialog.show();
        super.onPreExecute();
    }
}
