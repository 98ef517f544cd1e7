/*
 * Fetches the vendor's profile in the background and stores the name and email in MyPrefsFile,
 * where PasswordResetTask later reads user_email. All parsing runs in fetchVendorProfile off the
 * UI thread, which leaves status, code and message in fields for showProfileResult. On the UI
 * thread the task reacts to only one case: a non-success status with code "2" shows the server's
 * message. Pressing OK on that alert logs the user out through VendorErrorDismissListener.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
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

class SettingsVendorProfileTask extends AsyncTask
{
    /**
     * All three stay empty after a network or JSON error, so no alert appears in that case.
     */
    String status = "";
    String message = "";
    String code = "";
    final SettingsActivity settingsActivity;


    SettingsVendorProfileTask(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    /**
     * The url varargs are not read, and the method always returns null.
     */
    protected String fetchVendorProfile(String... url) {

        SharedPreferences prefs = settingsActivity.getSharedPreferences("MyPrefsFile", 0);
        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost post = new HttpPost(ApiEndpoints.profileViewUrl);
        String ResponseData;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            nameValuePairs.add(new BasicNameValuePair("vendor_id", prefs.getString("user_id", "")));
            // Unlike the office and reset requests, app_id comes from saved preferences, not from
            // ApiEndpoints.appBuildNumber.
            nameValuePairs.add(new BasicNameValuePair("app_id", prefs.getString("app_id", "")));
            nameValuePairs.add(new BasicNameValuePair("view_office", "0"));
            nameValuePairs.add(new BasicNameValuePair("accountType", prefs.getString("account_type", "")));
            nameValuePairs.add(new BasicNameValuePair("office_id",""));

            DebugLog.logError("nameValuePairs","" + nameValuePairs);

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");

            HttpResponse response = client.execute(post);
            ResponseData = settingsActivity.analytics.readStream(response.getEntity().getContent()).toString();
            DebugLog.logError("ResponserFromServer==", "" + ResponseData);
            if (ResponseData != null) {
                try {
                    if (ResponseData.length() > 0) {
                        JSONObject jsonObjRecv = new JSONObject(ResponseData);
                        String info = jsonObjRecv.getString("status");
                        // The top-level status value must itself parse as JSON, and its inner
                        // status key holds the flag. If it is a plain string, this line throws
                        // JSONException and status stays empty.
                        JSONObject jsonObj = new JSONObject(info);

                        status = jsonObj.getString("status");
                        if (status.equalsIgnoreCase("0")) {
                            // code and message are read from the top level, next to the nested
                            // status.
                            code = jsonObjRecv.getString("code");
                            message = jsonObjRecv.getString("message");
                        } else if (status.equalsIgnoreCase("1")) {

                            JSONObject vendor = jsonObjRecv.getJSONObject("vendor");
                            String firstName = vendor.getString("firstname");
                            String fullName = vendor.getString("fullname");
                            String emailAddress = vendor.getString("email");
                            String profileEditable = vendor.getString("profile_editable");

                            // This only ever sets profileEditable to "0". Any other value leaves
                            // the activity's field as it was.
                            if (profileEditable.equalsIgnoreCase("0")) {
                                settingsActivity.profileEditable = "0";
                            }

                            // Runs on the background thread; commit blocks until the values are
                            // written.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("fullname", fullName);
                            editor.putString("firstname", firstName);
                            editor.putString("user_email", emailAddress);
                            editor.commit();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    protected void showProfileResult(String ResponseData) {

        // Needs both a non-"1" status and code "2". Any other combination, including no response
        // at all, ends with no message.
        if (!status.equalsIgnoreCase("1") && code.equalsIgnoreCase("2")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);

            // Not cancelable, so OK is the only way out, and OK logs the user out.
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new VendorErrorDismissListener(this));
            builder.create().show();
        }

        super.onPostExecute(ResponseData);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchVendorProfile((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showProfileResult((String)result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
