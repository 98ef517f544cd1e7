/*
 * Checks the invite code typed on the sign-up screen with the server. If the code is accepted, it
 * stores the agent's details and finishes the sign-up. onPreExecute shows a cancelable progress
 * dialog. The background step posts the code with the app id, app user id and user id and keeps
 * the raw reply, which the UI step parses only while that dialog is still showing. Status "1"
 * saves the vendor, office, account type and list id, completes the sign-up and starts a manual
 * sync for the vendor; anything else shows a "Try Again" alert.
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

class SignUpValidateCodeTask extends AsyncTask {
    final ClientSignUp owner;
    /**
     * Written by the background step and read by the UI step; AsyncTask runs the two in that
     * order.
     */
    String responseBody = "";

    SignUpValidateCodeTask(ClientSignUp signUp) {
        this.owner = signUp;
    }

    /**
     * Only stores the raw reply and always returns null. On failure responseBody stays empty, so
     * a failure alert is shown.
     */
    protected String validateCodeRequest(String... strArr) {
        SharedPreferences sharedPreferences = this.owner.getSharedPreferences("MyPrefsFile", 0);
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httpPost = new HttpPost(ApiEndpoints.validateInviteCodeUrl);
        try {
            // The capacity of 2 is only a hint: four pairs are added.
            List arrayList = new ArrayList(2);
            arrayList.add(new BasicNameValuePair("code", this.owner.inviteCode.getEditableText().toString().trim()));
            arrayList.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            arrayList.add(new BasicNameValuePair("app_user_id", sharedPreferences.getString("id", "")));
            // Both ids come from preferences, and either one is sent as an empty string when it is
            // absent.
            arrayList.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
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
	protected void onValidateCodeResult(String str) {
        if (!(this.owner.progressDialog == null || !this.owner.progressDialog.isShowing())) {
            try {
                if (this.responseBody != null && this.responseBody.length() > 0) {
                    JSONObject jSONObject = new JSONObject(this.responseBody);
                    DebugLog.logError("JsonObj==", new StringBuilder().append("").append(jSONObject).toString());
                    // Only the string "1" counts as accepted. A missing status throws
                    // JSONException, which is printed, and then no alert is shown.
                    if (jSONObject.getString("status").equalsIgnoreCase("1")) {
                        SharedPreferences.Editor edit = this.owner.getSharedPreferences("MyPrefsFile", 0).edit();
                        // The reply's vendor_id is stored as agent_id. All four keys must be
                        // present, or the JSON exception skips the commit and preferences stay
                        // unchanged.
                        edit.putString("agent_id", jSONObject.getString("vendor_id"));
                        edit.putString("agent_office_id", jSONObject.getString("office_id"));
                        edit.putString("agent_account_type", jSONObject.getString("account_type"));
                        edit.putString("list_id", jSONObject.getString("list_id"));
                        edit.commit();
                        DebugLog.logError("error", "finish validate code");
                        // Dismissed before completeSignUp, so the dialog is gone when the screen
                        // moves on. The dismiss after the branch then runs on a dialog that is
                        // already closed.
                        this.owner.progressDialog.dismiss();
                        this.owner.completeSignUp();
                        // The sync starts only after completeSignUp returns, and it uses the
                        // vendor id from the reply.
                        this.owner.session.startManualSync(jSONObject.getString("vendor_id"));
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
                        // A rejected code shows the server's own message.
                        builder.setMessage(jSONObject.getString("message"));
                        builder.setCancelable(true);
                        builder.setPositiveButton("Try Again", new DismissValidateClickListener(this));
                        builder.create().show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
                    builder.setMessage("Could not validate the code. Please check your connection and try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Try Again", new DismissValidateClickListener(this));
                    builder.create().show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for every outcome, including after the user has cancelled the dialog.
        this.owner.progressDialog.dismiss();
        super.onPostExecute(str);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        // The arguments are ignored; the code is read from the owner's inviteCode field.
        return validateCodeRequest((String[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onValidateCodeResult((String) obj);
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
