/*
 * AsyncTask that loads the office list. The background step form-posts the stored agent account
 * type to the office list endpoint and keeps the raw reply in responseJson. The UI step parses it
 * into localOffices as maps with office_id, account_type, display_name, user_id and list_id. After
 * status "1" it updates the office button, calls reloadOffice when no agents are loaded, and
 * starts OfficeDbUpdater. Otherwise it shows an alert. The progress dialog appears only when no
 * offices are loaded yet.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

class OfficeListTask extends AsyncTask {
    final AgentList agentList;
    String responseJson;

    protected String fetchOffices(String params[])
    {
        // The account type comes from the preference that OfficeItemClickListener writes, or ""
        // when none is stored.
        SharedPreferences sharedpreferences = agentList.getSharedPreferences("MyPrefsFile", 0);
        HttpPost httppost;
        HttpResponse response;
        HttpClient httpclient = (DefaultHttpClient)HttpClientFactory.getClient();
        httppost = new HttpPost(ApiEndpoints.listOfficeUrl);
        try
        {
            List namevaluepairs = new ArrayList(2);
            namevaluepairs.add(new BasicNameValuePair("vendor_id", ""));
            namevaluepairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            namevaluepairs.add(new BasicNameValuePair("account_type", sharedpreferences.getString("agent_account_type", "")));
            DebugLog.logError("nameValuePairs", "" + namevaluepairs);
            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs));
            response = httpclient.execute(httppost);
            // responseJson is assigned only here. If either exception is thrown, it keeps the ""
            // from the constructor, and handleOffices shows an error alert for it.
            responseJson = agentList.analyticsHelper.readStream(response.getEntity().getContent()).toString();
        }
        catch(ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        // It always returns null; handleOffices reads responseJson instead.
        return null;
    }

    protected void handleOffices(String s)
    {
        JSONObject offices;
        try
        {
            // An empty response skips parsing and shows an error alert, and the loading dialog
            // below is still dismissed.
            if(responseJson != null && responseJson.length() > 0)
            {
                offices = new JSONObject(responseJson);
                DebugLog.logError("JsonObj==", "" + offices);
                // Any status other than "1" shows the no-data alert and leaves localOffices as it
                // was.
                if(offices.getString("status").equalsIgnoreCase("1"))
                {
                    JSONArray officeArray = offices.getJSONArray("office");
                    // The list is replaced, not appended to. A JSONException partway through
                    // leaves it partly filled and skips the button update and the database save.
                    agentList.localOffices = new ArrayList();
                    int i = 0;
                    do
                    {
                        // The loop leaves only here, once every entry is read, so the steps below
                        // run once. An empty office array reaches them with an empty list.
                        if (i >= officeArray.length()) {
                            agentList.updateOfficeButton();
                            agentList.isLoading = true;
                            // reloadOffice is called only when localAgents is empty.
                            if (agentList.localAgents.size() == 0) {
                                agentList.reloadOffice();
                            }
                            (new Thread(new OfficeDbUpdater(this))).start();
                            break;
                        }
                        JSONObject office = officeArray.getJSONObject(i);
                        // getString throws JSONException for a missing key, which stops the whole
                        // parse.
                        String id = office.getString("id");
                        String accountType = office.getString("account_type");
                        String name = office.getString("office_name");
                        String userId = office.getString("user_id");
                        String listId = office.getString("list_id");
                        HashMap item = new HashMap();
                        item.put("office_id", id);
                        item.put("account_type", accountType);
                        item.put("display_name", name);
                        item.put("user_id", userId);
                        item.put("list_id", listId);
                        agentList.localOffices.add(item);
                        i++;
                    } while(true);
                } else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(agentList);
                    builder.setMessage("No Office data. Please try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK", new OfficeDialogClickListener(this));
                    builder.create().show();
                }
            } else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(agentList);
                builder.setMessage("Unable to load office data. Please try again.");
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new OfficeDialogClickListener(this));
                builder.create().show();
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // This is reached after a parse, an alert or a caught JSONException, so the dialog below
        // is checked on every path.
        super.onPostExecute(s);
        if(agentList.loadingDialog != null && agentList.loadingDialog.isShowing())
        {
            agentList.loadingDialog.dismiss();
        }
    }

    protected Object doInBackground(Object params[])
    {
        return fetchOffices((String[])params);
    }

    protected void onPostExecute(Object obj)
    {
        handleOffices((String)obj);
    }

    protected void onPreExecute()
    {
        // When offices are already loaded, the refresh runs without a progress dialog.
        if(agentList.localOffices.size() == 0)
        {
            agentList.loadingDialog = new ProgressDialog(agentList, 1);
            agentList.loadingDialog.setMessage("Please Wait");
            agentList.loadingDialog.setCancelable(true);
            agentList.loadingDialog.show();
        }
        super.onPreExecute();
    }

    OfficeListTask(AgentList agentlist1)
    {
        responseJson = "";
        agentList = agentlist1;
    }
}
