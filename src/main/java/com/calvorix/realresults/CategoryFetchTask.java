/*
 * Asks the server for the industry category list and, when the reply's status is "1", stores it
 * locally on a separate thread. doInBackground runs requestCategories, which posts the form, keeps
 * the raw body in response and its status in status. onPostExecute then runs handleCategories,
 * which starts a CategoryStoreRunnable that reads response back from this task. Both fields are
 * shared with that runnable, so they must be filled in before handleCategories runs.
 */
package com.calvorix.realresults;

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

class CategoryFetchTask extends AsyncTask {

    /**
     * Activity that supplies the ids, preferences and stream reader, and that receives the stored
     * categories.
     */
    final EditProvider provider;
    /**
     * Raw reply body; it stays "" when the request fails, and CategoryStoreRunnable saves whatever
     * it holds.
     */
    String response = "";
    /**
     * Stays "" unless the reply parses and carries a status, which keeps the store step from
     * running.
     */
    String status="";

    CategoryFetchTask(EditProvider outer) {
        super();
        provider = outer;

    }

    protected String requestCategories(String... arg0) {
        try {

            HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
            HttpPost httppost = new HttpPost(ApiEndpoints.listIndustryUrl);

            SharedPreferences settings = provider.getSharedPreferences("MyPrefsFile", 0);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            LocalDatabase db = LocalDatabase.getInstance();
            // The date the local database reports for its stored categories is sent with the
            // request.
            String time = db.getLastProviderCategoriesDate();
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("date", time));
            // A missing id preference sends an empty app_user_id.
            nameValuePairs.add(new BasicNameValuePair("app_user_id", settings.getString("id", "")));



            nameValuePairs.add(new BasicNameValuePair("user_id", provider.userId));
            nameValuePairs.add(new BasicNameValuePair("vendor_id", provider.vendorId));
            DebugLog.logError("nameValuePairs", ""+nameValuePairs);



            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request

            HttpResponse ruesponse = httpclient.execute(httppost);

            InputStream is = ruesponse.getEntity().getContent();
            StringBuilder responseStr = provider.connectionHelper.readStream(is);

            response =responseStr.toString();
            DebugLog.logError("categoryResponseStr",""+response);



            // A reply that is not JSON or lacks a status is only printed, and status keeps its
            // earlier value.
            try {
                if (response != null && response.length() > 0) {
                    JSONObject JsonObj = new JSONObject(response);
                    status = JsonObj.getString("status");
                    DebugLog.logError("categoryStatus",""+status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The results travel in the response and status fields, not in the return value, so
        // onPostExecute receives null.
        return null;
    }

    protected void handleCategories(String s) {


       // Only a status of "1", in any letter case, leads to storing; any other value ends with no
       // action.
       if(status.equalsIgnoreCase("1")) {
           // The database write runs on a new thread rather than in this UI-thread callback.
           Thread storeThread = new Thread(new CategoryStoreRunnable(CategoryFetchTask.this));
           storeThread.start();


       }
        super.onPostExecute(s);
    }

    @Override
    protected Object doInBackground(Object[] x) {
        return requestCategories((String[]) x);
    }

    @Override
    protected void onPostExecute(Object x) {
        handleCategories((String) x);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
