/*
 * Sends the invite code typed on the add-list screen to the server and acts on the answer.
 * onPreExecute opens a cancelable progress dialog, validateCode posts the code with the app and
 * user ids and keeps the reply in response, and handleValidationResult reads that field on the UI
 * thread. On success it stores the agent ids in shared preferences, starts a manual sync for the
 * vendor and closes the screen with an OK result. Otherwise it shows the server's message or a
 * connection error with a Try Again button. A reply is used only while the progress dialog is
 * still showing.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calvorix.ConnectU.R;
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

class ValidateCodeTask extends AsyncTask {
    final AddList addList;
    /**
     * Reply body, empty until a request succeeds; an empty value is treated as a connection
     * failure.
     */
    String response;

    ValidateCodeTask(AddList addlist) {
        super();
        addList = addlist;
        response = "";
    }

    /**
     * Both user ids come from the MyPrefsFile preferences and fall back to empty strings when they
     * are not stored. Network and protocol errors are printed and leave response empty, and the
     * return value is always null.
     */
    protected String validateCode(String params[]) {
        final SharedPreferences pref = addList.getSharedPreferences("MyPrefsFile", 0);
        HttpClient httpclient = (DefaultHttpClient)HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.validateInviteCodeUrl);
        try {
            List arraylist = new ArrayList(2);
            // Spaces around the typed code are trimmed before it is sent.
            arraylist.add(new BasicNameValuePair("code", addList.searchInput.getEditableText().toString().trim()));
            arraylist.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            arraylist.add(new BasicNameValuePair("app_user_id", pref.getString("id", "")));
            arraylist.add(new BasicNameValuePair("user_id", pref.getString("user_id", "")));
            DebugLog.logError("nameValuePairs", (new StringBuilder()).append("").append(arraylist).toString());
            httppost.setEntity(new UrlEncodedFormEntity(arraylist));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
            HttpResponse httpresponse = httpclient.execute(httppost);
            response = addList.analyticsHelper.readStream(httpresponse.getEntity().getContent()).toString();
        }
        catch (ClientProtocolException clientprotocolexception) {
            clientprotocolexception.printStackTrace();
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return null;
    }

    protected Object doInBackground(Object params[]) {
        return validateCode((String[])params);
    }

    protected void onPostExecute(Object result) {
        handleValidationResult((String)result);
    }

    protected void onPreExecute() {
        addList.progressDialog = new ProgressDialog(addList, 1);
        addList.progressDialog.setMessage("Please Wait");
        addList.progressDialog.setCancelable(true);
        addList.progressDialog.show();
        super.onPreExecute();
    }

    protected void handleValidationResult(String result) {
        if (addList.progressDialog != null && addList.progressDialog.isShowing()) {
            try {
                if (response != null && response.length() > 0) {
                    JSONObject jsonobject = new JSONObject(response);
                    DebugLog.logError("JsonObj==", (new StringBuilder()).append("").append(jsonobject).toString());
                    String status = jsonobject.getString("status");
                    // Read before the status check, so a reply without a message key throws here
                    // and no dialog is shown.
                    jsonobject.getString("message");
                    if (status.equalsIgnoreCase("1")) {
                        // All four values are read before commit, so a missing key throws before
                        // anything is saved.
                        SharedPreferences.Editor editor = addList.getSharedPreferences("MyPrefsFile", 0).edit();
                        editor.putString("agent_id", jsonobject.getString("vendor_id"));
                        editor.putString("agent_office_id", jsonobject.getString("office_id"));
                        editor.putString("agent_account_type", jsonobject.getString("account_type"));
                        editor.putString("list_id", jsonobject.getString("list_id"));
                        // commit writes synchronously, so the keys are stored before the screen
                        // finishes.
                        editor.commit();
                        DebugLog.logError("error", "finish validate code");
                        addList.progressDialog.dismiss();
                        // Uses the vendor id from the reply, the same value just stored as
                        // agent_id.
                        addList.analyticsHelper.startManualSync(jsonobject.getString("vendor_id"));
                        Intent intent = new Intent();
                        intent.putExtra("added", "1");
                        // -1 is Activity.RESULT_OK, so the caller receives that result together
                        // with the extra added=1.
                        addList.setResult(-1, intent);
                        addList.finish();
                        // Called after finish to set the exit transition to the stay and
                        // push_bottom_out animations.
                        addList.overridePendingTransition(R.anim.stay, R.anim.push_bottom_out);
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(addList);
                        // A rejected code shows the server's own message.
                        builder.setMessage(jsonobject.getString("message"));
                        builder.setCancelable(true);
                        builder.setPositiveButton("Try Again", new ValidateCodeTryAgainListener(this));
                        builder.create().show();
                    }
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(addList);
                    builder.setMessage("Unable to connect. Please check your connection and try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Try Again", new ValidateCodeTryAgainListener(this));
                    builder.create().show();
                }
            }
            catch (JSONException jsonexception) {
                // A malformed reply is only printed, and the user sees no alert.
                jsonexception.printStackTrace();
            }
        }
        // This also runs after the success branch has already dismissed the dialog.
        addList.progressDialog.dismiss();
        super.onPostExecute(result);
    }
}
