/*
 * Sends the current order of the user's lists to the server in the background and reacts to the
 * answer. The drag listener reorders activity.listItems first, so requestReorder reads the new
 * order. The status and message fields carry the parsed reply to handleReorderResult on the UI
 * thread. A progress dialog covers the whole request. Success calls activity.runSyncTask, and
 * failure shows an alert.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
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

class ReorderListsTask extends AsyncTask<String, Void, String> {
    final Lists activity;

    /**
     * These fields stay "" when the request or parsing fails, and an empty status is treated as
     * failure.
     */
    String status = "";
    String response = "";
    String message = "";


    ReorderListsTask(Lists activity) {
        this.activity = activity;
    }


    protected String requestReorder(String... nothing) {
        SharedPreferences mPrefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.sortListsUrl);
        //set up a new ArrayList of NameValue objects
        //that are packaged in the task as HTTP post params
        try {
            ArrayList<String> listIds = new ArrayList<String>();
            // Ids are collected in display order, so each row's index in listItems is the rank
            // sent.
            for (int i=0; i<activity.listItems.size(); i++) {
                listIds.add(activity.listItems.get(i).get("list_id"));
            }
            // For example, rows with list ids 7, 3 and 9 give "7,3,9". An empty list gives "".
            String sortedString = android.text.TextUtils.join(",", listIds);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("user_id", mPrefs.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", mPrefs.getString("id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("sorted_string", sortedString));
            DebugLog.logError("nameValuePairs", "" + nameValuePairs);
            //set post params to those in our nameValuePairs
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            HttpResponse remote_response = httpclient.execute(httppost);
            InputStream jsonContent = remote_response.getEntity().getContent();
            response = activity.syncHelper.readStream(jsonContent).toString();
            DebugLog.logError("remote detail", response);

            try {
                if (response != null) {
                    if (response.length() > 0) {
                        JSONObject json = new JSONObject(response);
                        // If "message" is missing, status has already been read and still decides
                        // the outcome.
                        status = json.getString("status");
                        message = json.getString("message");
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
    protected void handleReorderResult(String responseMessage) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.cancel();
        if (status.equalsIgnoreCase("1")) {
            // The argument is the network state at this moment, checked on the UI thread.
            activity.runSyncTask(activity.syncHelper.isNetworkAvailable());
        }
        else {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Any status other than "1", including one left empty by a failed request, ends up
            // here.
            builder.setMessage("The order of your lists hasn't been saved, please try again.").setCancelable(
                    true).setPositiveButton("OK", new ReorderListsErrorListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
        // Runs after either branch.
        activity.syncHelper.runGarbageCollection();
        super.onPostExecute(responseMessage);
    }


    @Override
    protected String doInBackground(String... args) {
        return requestReorder(args);
    }


    @Override
    protected void onPostExecute(String responseMessage) {
        handleReorderResult(responseMessage);
    }


    @Override
    protected void onPreExecute() {
        // This replaces the activity's shared progressDialog field, which FetchListStatusTask also
        // sets. Whichever task ran last holds the reference that gets cancelled.
        activity.progressDialog = new ProgressDialog(activity, 1);
        activity.progressDialog.setMessage("Please Wait");
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
        super.onPreExecute();
    }
}
