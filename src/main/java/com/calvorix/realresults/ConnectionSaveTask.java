/*
 * Posts a delete or a show/hide change for one provider connection and reports the outcome in an
 * alert. onPreExecute opens a cancelable progress dialog stored in the activity's
 * industryProgress. postConnection then runs in the background and leaves the raw reply in
 * response, and handleSaveResult reads it on the UI thread to show the success or failure alert.
 * The delete confirmation passes "1" as deleteFlag, which also picks the failure wording; the save
 * handlers pass "0" with the activity's showFlag.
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

class ConnectionSaveTask extends AsyncTask {
    final EditProvider provider;
    /**
     * Raw reply body, written in the background step and read in handleSaveResult.
     */
    String response = "";
    /**
     * Sent as isDelete; the value "1" also selects the "not deleted" failure text.
     */
    String deleteFlag="";
    /**
     * Sent unchanged as isShow.
     */
    String showFlag="";

    public ConnectionSaveTask(EditProvider outer,String isDelete, String isShow) {
        super();
        provider = outer;
        deleteFlag=isDelete;
        showFlag=isShow;
    }

    @Override
    protected void onPreExecute() {
        // Kept on the activity so that handleSaveResult can check and dismiss this same dialog.
        provider.industryProgress = new ProgressDialog(provider, AlertDialog.THEME_TRADITIONAL);
        provider.industryProgress.setMessage("Please Wait");
        // Cancelable: if the user dismisses it, isShowing is false when the reply arrives, and no
        // alert appears.
        provider.industryProgress.setCancelable(true);
        provider.industryProgress.show();
        super.onPreExecute();
    }

    /**
     * Runs off the UI thread. A network error leaves response as "", so the failure alert
     * follows. Always returns null.
     */
    protected String postConnection(String... arg0) {
        try {

            HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
            final HttpPost httppost = new HttpPost(ApiEndpoints.deleteHideProviderUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            SharedPreferences settings = provider.getSharedPreferences("MyPrefsFile", 0);

            nameValuePairs.add(new BasicNameValuePair("provider_id", provider.providerId));
            nameValuePairs.add(new BasicNameValuePair("user_id", provider.userId));
            nameValuePairs.add(new BasicNameValuePair("isDelete", deleteFlag));
            nameValuePairs.add(new BasicNameValuePair("isShow", showFlag));
            nameValuePairs.add(new BasicNameValuePair("vendor_id", provider.vendorId));
            DebugLog.logError("nameValuePairs=",""+nameValuePairs);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
            final HttpResponse ruesponse = httpclient.execute(httppost);
            InputStream is = ruesponse.getEntity().getContent();
            StringBuilder responseStr = provider.connectionHelper.readStream(is);
            response = responseStr.toString();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void handleSaveResult(String s) {
        // The result is acted on only while the progress dialog is still up; after a cancel the
        // reply is dropped.
        if(provider.industryProgress!=null&&provider.industryProgress.isShowing()){
            try {

                if (response != null && response.length() > 0) {
                    JSONObject JsonObj = new JSONObject(response);
                    DebugLog.logError("JsonObj==", "" + JsonObj);

                    String status = JsonObj.getString("status");
                    // Only the word success, in any letter case, counts as success; any other
                    // status gets the failure alert.
                    if (status.equalsIgnoreCase("success")) {

                        SharedPreferences settings = provider.getSharedPreferences("MyPrefsFile", 0);
                        SharedPreferences.Editor editor = settings.edit();

                        // Both flags are committed synchronously before the alert, so they are
                        // stored even if the OK button then closes the activity.
                        editor.putString("refresh", "1");
                        editor.putString("edited", "1");
                        editor.commit();

                        AlertDialog.Builder alert = new AlertDialog.Builder(
                                provider);

                        // The server's message becomes the alert text; if it is missing, getString
                        // throws and the catch below skips the alert, although the flags are
                        // already saved.
                        alert.setMessage(""+JsonObj.getString("message"));

                        alert.setCancelable(true);
                        // OK returns RESULT_OK with edited set to "1" and closes the activity.
                        alert.setPositiveButton("OK", new SaveSuccessListener(ConnectionSaveTask.this));

                        AlertDialog alert2 = alert.create();
                        alert2.show();

                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(
                                provider);
                        // Example: a delete (deleteFlag "1") answered with a status of error shows
                        // the not-deleted text, while a save shows the not-saved text.
                        if(deleteFlag.equalsIgnoreCase("1"))
                            alert.setMessage("Connection was not deleted. Please try again.");
                        else
                            alert.setMessage("Data is not saved. Please try again.");

                        alert.setCancelable(true);
                        alert.setPositiveButton("OK", new SaveFailureListener(ConnectionSaveTask.this));

                        AlertDialog alert2 = alert.create();
                        alert2.show();
                    }

                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(provider);
                    alert.setMessage(deleteFlag.equalsIgnoreCase("1") ? "Connection was not deleted. Please try again."
                            : "Data is not saved. Please try again.");
                    alert.setCancelable(true);
                    alert.setPositiveButton("OK", new SaveFailureListener(ConnectionSaveTask.this));
                    alert.create().show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        provider.industryProgress.dismiss();
        super.onPostExecute(s);

    }

    @Override
    protected Object doInBackground(Object[] x) {
        return postConnection((String[]) x);
    }

    @Override
    protected void onPostExecute(Object x) {
        handleSaveResult((String) x);
    }
}
