/*
 * Posts an email-results request for one vendor. It sends the app build number, the stored app
 * user id and user id, and the given vendor id to the send-email endpoint. It logs the reply and
 * returns nothing. Failures only print a stack trace: there is no retry and the caller is not
 * told. Android rejects network calls on the main thread, so run() must be executed on a worker
 * thread.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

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

import com.norlator.api.ApiEndpoints;

class SendEmailResultsTask implements Runnable {

    final String vendorId;
    final Analytics owner;

    SendEmailResultsTask(Analytics owner, String vendorId) {

        this.owner = owner;
        this.vendorId = vendorId;

    }

    @Override
    public void run() {

        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();

        HttpPost post = new HttpPost(ApiEndpoints.sendEmailUrl);

        try {

            SharedPreferences sharedPreferences = owner.activity.getSharedPreferences(
                    "MyPrefsFile", 0);

            // The 2 is only an initial capacity; the list grows to hold all four pairs.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            nameValuePairs.add(
                    new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));

            String id = sharedPreferences.getString("id", "");

            nameValuePairs.add(new BasicNameValuePair("app_user_id", id));

            String uid = sharedPreferences.getString("user_id", "");

            nameValuePairs.add(new BasicNameValuePair("user_id", uid));
            nameValuePairs.add(new BasicNameValuePair("vendor_id", vendorId));

            DebugLog.logError("nameValuePairs", nameValuePairs + "");

            post.setEntity(new UrlEncodedFormEntity(
                    nameValuePairs));

            HttpResponse response = client.execute(post);

            // The reply is read only so it can be logged; no field or return value carries it out
            // of run().
            String finalResult = owner.readStream(response.getEntity().getContent()).toString();

            DebugLog.logError("send email results ", finalResult);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
