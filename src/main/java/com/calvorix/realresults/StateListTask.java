/*
 * Fetches the states of the country chosen in AgentProfileEdit and shows them in its selection
 * dialog. onPreExecute shows a progress dialog. sendRequest posts profileEdit.countryId in the
 * background and keeps the reply body in response, and handleResult parses it on the UI thread.
 * State names are appended to profileEdit.states and listed under a Select State header, with
 * Cancel as the last row. Other outcomes show an error alert.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.norlator.api.ApiEndpoints;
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

class StateListTask extends AsyncTask {

    final AgentProfileEdit profileEdit;
    /**
     * Holds the reply body for handleResult, since sendRequest returns null on every path.
     */
    String response = "";

    StateListTask(AgentProfileEdit profile)
    {
        this.profileEdit = profile;
    }



    protected String sendRequest(String... strarr)
    {

        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();

        HttpPost post = new HttpPost(ApiEndpoints.listStateUrl);

        try
        {
            List nameValuePairs = new ArrayList(2);
            // countryId must be set before execute, because it is read here on the background
            // thread.
            nameValuePairs.add(new BasicNameValuePair("country", this.profileEdit.countryId));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");

            HttpResponse response = client.execute(post);
            StringBuilder re = this.profileEdit.session.readStream(response.getEntity().getContent());
            this.response = re.toString();

        }
        catch (ClientProtocolException e)
        {
            // Failures are only logged and response is not assigned, so handleResult shows the
            // error alert.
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

        // If the user dismissed the cancelable progress dialog, the reply is ignored and no dialog
        // opens.
        if(profileEdit.progressDialog != null && profileEdit.progressDialog.isShowing())
        {

            // parse json output and display in a list
            try
            {
                // An empty reply, as after a failed request, shows the error dialog instead of the
                // list.
                if(this.response != null && this.response.length() > 0)
                {
                    JSONObject JsonObj = new JSONObject(this.response);
                    DebugLog.logError("JsonObj==", JsonObj + "");
                    String statusString = JsonObj.getString("status");
                    // Status 1 is success; any other value gives the error alert.
                    if(statusString.equalsIgnoreCase("1"))
                    {
                        JSONArray stateArray = JsonObj.getJSONArray("state");
                        for(int i = 0; i < stateArray.length(); i++) {
                            JSONObject stateObj = stateArray.getJSONObject(i);
                            String stateName = stateObj.getString("state");
                            HashMap stateMap = new HashMap();
                            stateMap.put("name", stateName);
                            // Each state map holds only a name, with no id.
                            profileEdit.states.add(stateMap);
                        }

                        // open select state dialog
                        AgentSectionAdapter adapter = new AgentSectionAdapter(profileEdit);
                        adapter.addSection("Select State"," ");
                        // Rows follow the order of profileEdit.states, after the header row.
                        for (int i = 0; i < profileEdit.states.size(); i++)
                        {
                            adapter.addItem((String) ((HashMap) profileEdit.states.get(i)).get("name") );
                        }

                        adapter.addItem("Cancel");
                        // The state list sets mode 4, while CountryListTask sets 3 on the same
                        // listView.
                        adapter.mode = 4;
                        profileEdit.listView.setAdapter(adapter);
                        profileEdit.listView.setDivider(null);
                        profileEdit.listView.setDividerHeight(0);
                        profileEdit.selectionDialog.show();
                    }
                    else
                    {
                        // show error Message
                        AlertDialog.Builder builder = new AlertDialog.Builder(profileEdit);
                        builder.setMessage("No state data. Please try again.");
                        builder.setCancelable(true);
                        builder.setPositiveButton("OK",
                                new EmptyClickListener(this));
                        AlertDialog diag = builder.create();
                        diag.show();
                    }
                }
                else
                {
                    // show error Message
                    AlertDialog.Builder builder = new AlertDialog.Builder(profileEdit);
                    builder.setMessage("No state data. Please try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK",
                            new EmptyClickListener(this));
                    builder.create().show();
                }
            }
            catch(JSONException e)
            {
                // Bad JSON, or a missing status, state or state-name key, is only logged and no
                // dialog appears. States parsed before the error stay in the list.
                e.printStackTrace();
            }
        }

        // Dismissed in every case; onPreExecute created it earlier.
        profileEdit.progressDialog.dismiss();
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
        // Runs on the UI thread first. This dialog is the one handleResult checks and dismisses.
        profileEdit.progressDialog = new ProgressDialog(profileEdit, 1);
        profileEdit.progressDialog.setMessage("Please Wait");
        profileEdit.progressDialog.setCancelable(true);
        profileEdit.progressDialog.show();
        super.onPreExecute();
    }


}
