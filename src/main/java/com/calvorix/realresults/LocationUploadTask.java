/*
 * Posts an AgentProfile's current latitude and longitude to the server in the background, tagged
 * with an id and a 1 or 0 user flag. No UI is touched before or after, and the reply is only
 * logged.
 */
package com.calvorix.realresults;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.norlator.api.ApiEndpoints;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Task used to upload the user's location to the server.
 */
class LocationUploadTask extends AsyncTask {

    final AgentProfile profile;
    String id = "";
    String isUser = "";
    String response = "";

    /**
     * userFlag is unboxed here, so it must not be null. true sends isUser 1, false sends 0.
     */
    public LocationUploadTask(AgentProfile prof,String sId,Boolean userFlag)
    {
        this.profile = prof;
        id = sId;
        if(userFlag)
        {
            isUser = "1";
        }
        else
        {
            isUser = "0";
        }
    }

    protected String sendRequest(String... strarr)
    {

        this.profile.getSharedPreferences("MyPrefsFile", 0);

        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();

        HttpPost post = new HttpPost(ApiEndpoints.updateLatLngUrl);

        try
        {
            List nameValuePairs = new ArrayList(2);
            nameValuePairs.add(new BasicNameValuePair("id",id));
            nameValuePairs.add(new BasicNameValuePair("isUser",isUser));
            // The coordinates are read from the profile when the request is sent on the background
            // thread, not when the task is built.
            nameValuePairs.add(new BasicNameValuePair("latitude",profile.latitude+""));
            nameValuePairs.add(new BasicNameValuePair("longitude",profile.longitude+""));
            DebugLog.logError("nameValuePairs", nameValuePairs+"");
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);
            // The reply body is read through profile.analytics and kept only for the log line
            // below.
            StringBuilder re = profile.analytics.readStream(response.getEntity().getContent());
            this.response = re.toString();
            DebugLog.logError("ResponserFromServer==",this.response+"");

        }
        catch (ClientProtocolException e)
        {
            // Request failures are logged and otherwise ignored; sendRequest returns null either
            // way.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }


    protected void handleResult(String result)
    {
        // No result handling follows the upload.
        super.onPostExecute(result);
    }


    protected Object doInBackground(Object[] params)
    {
        return sendRequest((String[]) params);
    }

    protected void onPostExecute(Object obj)
    {
        handleResult((String) obj);
    }


    protected void onPreExecute()
    {
        super.onPreExecute();
    }


}
