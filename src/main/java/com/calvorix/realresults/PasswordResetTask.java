/*
 * Asks the server to send a password-reset email for the saved user and shows a wait dialog while
 * the request runs. onPreExecute creates and shows settingsActivity.waitDialog. doInBackground
 * posts the saved email, the user id and the app build number to the forgot-password endpoint and
 * keeps the body in the result field. onPostExecute then parses that body on the UI thread and
 * shows either the server's own message or a fixed invalid-email alert. The result field carries
 * the response between threads because requestPasswordReset returns null.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class PasswordResetTask extends AsyncTask {
    final SettingsActivity settingsActivity;
    /**
     * Stays empty if the request fails, and then showResetResult shows neither alert.
     */
    String result = "";

    PasswordResetTask(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    /**
     * The url varargs are not read; the endpoint comes from ApiEndpoints.
     */
    protected String requestPasswordReset(String... url) {

        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost post = new HttpPost(ApiEndpoints.forgotPasswordUrl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            // Missing preferences are sent as empty strings rather than left out.
            SharedPreferences prefs = settingsActivity.getSharedPreferences(
                    "MyPrefsFile", 0);
            // Uses the address saved under user_email by SettingsVendorProfileTask.
            nameValuePairs.add(new BasicNameValuePair("email", prefs.getString(
                    "user_email", "")));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", prefs
                    .getString("id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));


            DebugLog.logError("nameValuePairs", "" + nameValuePairs);

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
            HttpResponse response = client.execute(post);
            // The body is read through the activity's analytics helper. On a network exception the
            // catch blocks leave result as it was, which is empty.
            result = settingsActivity.analytics.readStream(response.getEntity().getContent()).toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Alerts appear only while the wait dialog is still showing. If the user cancelled it, the
     * response is dropped with no message.
     */
    protected void showResetResult(String page) {
        if (settingsActivity.waitDialog != null
                && settingsActivity.waitDialog.isShowing()) {
            try {
                if (result != null && result.length() > 0) {

                    JSONObject JsonObj = new JSONObject(result);
                    DebugLog.logError("JsonObj==", "" + JsonObj);

                    // A status of "1" in any case counts as success and shows the server's
                    // message. Any other status, such as "0", is reported as an invalid email.
                    if (JsonObj.getString("status").equalsIgnoreCase("1")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);

                        builder.setMessage(JsonObj.getString("message"))
                                .setCancelable(true)
                                .setPositiveButton("OK",
                                        new ResetSuccessListener(this));
                        builder.create().show();
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);

                        builder.setMessage("The email address you entered is not valid. Please try again.")
                                .setCancelable(true)
                                .setPositiveButton("OK",
                                        new ResetFailureListener(this));
                        builder.create().show();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        settingsActivity.waitDialog.dismiss();
        super.onPostExecute(page);

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestPasswordReset((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResetResult((String)result);
    }

    @Override
    protected void onPreExecute() {
        settingsActivity.waitDialog = new ProgressDialog(settingsActivity, 1);
        settingsActivity.waitDialog.setMessage("Please Wait");
        // Cancelable, so the user can back out; showResetResult then sees that the dialog is not
        // showing.
        settingsActivity.waitDialog.setCancelable(true);
        settingsActivity.waitDialog.show();
        super.onPreExecute();
    }
}
