/*
 * AsyncTask that fetches one agent's profile by form-posting vendor_id and list_id to the vendor
 * details endpoint. onPreExecute shows a progress dialog. doInBackground runs fetchProfile, which
 * keeps the raw reply in profileResponse and the nested status in agentList.status. onPostExecute
 * runs handleProfile, which on status "1" shows the profile and starts AgentProfileDbUpdater, then
 * dismisses the dialog. The two threads share state only through these fields, and AsyncTask's
 * ordering makes fetchProfile finish before handleProfile reads them.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.os.AsyncTask;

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

import com.norlator.api.ApiEndpoints;

class AgentProfileTask extends AsyncTask {
    final AgentList agentList;
    String vendorId;
    String profileResponse;
    String listId;


    public AgentProfileTask(AgentList agentList, String vendorId, String listId)
    {
        this.vendorId = "";
        this.profileResponse = "";
        this.listId = "";
        this.agentList = agentList;
        this.vendorId = vendorId;
        this.listId = listId;
    }

    protected String fetchProfile(String... params) {
        agentList.getSharedPreferences("MyPrefsFile", 0);
        // The status is reset so that a "1" left by an earlier load can't make handleProfile show
        // a profile when this request fails.
        agentList.status = "";
        HttpPost httppost;
        HttpResponse response;
        HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
        httppost = new HttpPost(ApiEndpoints.viewVendorDetailsUrl);
        // Add your data
        try { List namevaluepairs = new ArrayList(2);
            namevaluepairs.add(new BasicNameValuePair("vendor_id", vendorId));
            namevaluepairs.add(new BasicNameValuePair("agent_only", "1"));
            namevaluepairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            namevaluepairs.add(new BasicNameValuePair("date", ""));
            namevaluepairs.add(new BasicNameValuePair("list_id", listId));
            DebugLog.logError("nameValuePairs", "" + namevaluepairs);
            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs));

            // Execute HTTP Post Request
            response = httpclient.execute(httppost);
            // The stream's text is kept whole here for handleProfile to display and for
            // AgentProfileDbUpdater to save.
            profileResponse = agentList.analyticsHelper.readStream(response.getEntity().getContent()).toString();
            DebugLog.logError("remote agent details,profileResponseStr=", "" + profileResponse);

            try {
                if (profileResponse != null && profileResponse.length() > 0) {
                    JSONObject JsonObj1 = new JSONObject(profileResponse);
                    String vendorProfileResponseStr = JsonObj1.getString("status");
                    // The outer "status" value is parsed again as a JSON object, and its own
                    // "status" is the flag. For example, {"status":{"status":"1"}} sets
                    // agentList.status to "1".
                    JSONObject JsonObj2 = new JSONObject(vendorProfileResponseStr);
                    // agentList.status is assigned only when parsing reaches this line. Otherwise
                    // it stays "" as reset at the start of fetchProfile, and handleProfile reads that value.
                    agentList.status = JsonObj2.getString("status");
                    if (agentList.status.equalsIgnoreCase("1")) {

                    }
                }  }catch (JSONException e1)
                {e1.printStackTrace();
                }   }catch (ClientProtocolException e2)
            {e2.printStackTrace();
            }catch (IOException e3)
            {e3.printStackTrace();
            }
            // It always returns null; the results reach onPostExecute only through profileResponse
            // and agentList.status.
            return null;
        }

        protected void handleProfile(String s)
        {
            // Only status "1" shows the profile; a network failure, a parse failure or any other
            // status just closes the dialog.
            if(agentList.status.equalsIgnoreCase("1"))
            {
                agentList.showAgentProfile(profileResponse);
                (new Thread(new AgentProfileDbUpdater(this))).start();


            }
            if(agentList.loadingDialog != null && agentList.loadingDialog.isShowing())
            {
                agentList.loadingDialog.dismiss();
            }
            super.onPostExecute(s);
        }

        protected Object doInBackground(Object params[])
        {
            // AsyncTask passes the execute arguments, but fetchProfile uses the vendorId and
            // listId given to the constructor instead.
            return fetchProfile((String[])params);
        }

        protected void onPostExecute(Object obj)
        {
            handleProfile((String)obj);
        }

        protected void onPreExecute()
        {
            // The dialog is stored on the activity so handleProfile can dismiss it later; it is
            // cancelable so the user can close it.
            agentList.loadingDialog = new ProgressDialog(agentList, 1);
            agentList.loadingDialog.setMessage("Please Wait");
            agentList.loadingDialog.setCancelable(true);
            agentList.loadingDialog.show();
            super.onPreExecute();
        }
    }
