/*
 * Fetches the current list status from the server in the background and, when the server reports
 * success, rebuilds the Lists screen and starts its follow-up work. onPreExecute may show a
 * progress dialog. requestStatus posts the request, keeps the raw reply on activity.responseJson
 * and parses status, code and lastUpdate into fields. handleResult runs on the UI thread and
 * decides from those fields. UpdateLocalListsRunnable later reads lastUpdate from this task, so
 * the fields are state shared by the background step, the UI step and the save thread.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.norlator.api.ApiEndpoints;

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

class FetchListStatusTask extends AsyncTask<String, Void, String> {
    final Lists activity;

    /**
     * Each field starts as "" and stays that way if the request or parsing fails, which
     * handleResult treats as no success.
     */
    String status = "";
    String lastUpdate = "";
    String code = "";


    FetchListStatusTask(Lists activity) {
        this.activity = activity;
    }


    protected String requestStatus(String... nothing) {
        SharedPreferences mPrefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.viewPastPreferredAgentsUrl);
        //set up a new ArrayList of NameValue objects
        //that are packaged in the task as HTTP post params
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            LocalDatabase mgr = LocalDatabase.getInstance();
            String date = mgr.getLastListDate(mPrefs.getString("user_id", ""));
            nameValuePairs.add(new BasicNameValuePair("date", date));
            nameValuePairs.add(new BasicNameValuePair("user_id", mPrefs.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", mPrefs.getString("id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            DebugLog.logError("nameValuePairs", "" + nameValuePairs);
            //set post params to those in our nameValuePairs
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            //get the response of our httppost
            HttpResponse response = httpclient.execute(httppost);
            InputStream source = response.getEntity().getContent();
            // The reply is stored on the activity rather than returned, because this method always
            // yields null. The parseAgents call in handleResult runs only after this value is set.
            activity.responseJson = activity.syncHelper.readStream(source).toString();
            DebugLog.logError("remote list", activity.responseJson);
            try {
                if (activity.responseJson != null) {
                    if (activity.responseJson.length() > 0) {
                        JSONObject json = new JSONObject(activity.responseJson);
                        String tempStatus = json.getString("status");
                        // The "status" value holds a nested JSON object, so it is read as a string
                        // and parsed again. Fields are filled in order, so a failure here leaves
                        // all three as "". A reply with a nested status of "1" but no last_update
                        // still passes handleResult, and lastUpdate stays "" for the save.
                        JSONObject json_status = new JSONObject(tempStatus);
                        status = json_status.getString("status");
                        code = json.getString("code");
                        lastUpdate = json.getString("last_update");

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (ClientProtocolException e) {
            //errors in http protocol caught here
            e.printStackTrace();
        } catch (IOException e) {
            //errors in IO to webservice caught here
            e.printStackTrace();
        }
        return null;
    }


    //this handles the response the string responseMessage
    protected void handleResult(String responseMessage) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();

        // Either flag equal to "1" counts as success. On failure, the only effect is the dialog
        // dismissal above.
        if (status.equalsIgnoreCase("1") || code.equalsIgnoreCase("1")) {
            try {
                // A parse error is printed, and the UI steps below still run.
                activity.parseAgents();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLog.logError("error", "should update ui");
            activity.setupListView();
            activity.syncHelper.runGarbageCollection();
            activity.startRefreshThread();
            // The save thread reads activity.listItems and this task's lastUpdate, so it starts
            // only after the list has been parsed and set up.
            new Thread(new UpdateLocalListsRunnable(this)).start();
            activity.startLocalSync();
            activity.startBackgroundTask();
        }

        super.onPostExecute(responseMessage);
    }


    @Override
    protected String doInBackground(String... args) {
        return requestStatus(args);
    }


    @Override
    protected void onPostExecute(String responseMessage) {
        handleResult(responseMessage);
    }


    @Override
    protected void onPreExecute() {
        //start a progress dialog
        if (activity.listItems.size()==0) {
            // The dialog is shown only for an empty list, so a refresh over rows already on screen
            // does not block it. handleResult dismisses the dialog whichever way the request ends.
            activity.progressDialog = new ProgressDialog(activity, 1);
            activity.progressDialog.setMessage("Please Wait");
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.show();
        }
        super.onPreExecute();
    }
}
