/*
 * Fetches the country list from the server and shows it in AgentProfileEdit's selection dialog.
 * onPreExecute shows a progress dialog on the profile screen. sendRequest posts an empty form in
 * the background and stores the body in the response field, and handleResult parses it on the UI
 * thread. Countries are appended to profileEdit.countries and listed under a Select Country
 * header, with Cancel as the last row. A non-success status or an empty reply shows an error alert
 * instead.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Task used to fetch the list of countries from the server
 */
class CountryListTask extends AsyncTask {

    final AgentProfileEdit profileEdit;
    /**
     * Carries the reply body from the background thread to handleResult. sendRequest returns null
     * on every path, so this field is the only channel.
     */
    String response = "";

    CountryListTask(AgentProfileEdit profile)
    {
        this.profileEdit = profile;
    }

    protected String sendRequest(String... strarr)
    {

        HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();

        HttpPost post = new HttpPost(ApiEndpoints.listCountryUrl);

        try
        {
            // The list is left empty, so the POST carries no form fields.
            List nameValuePairs = new ArrayList(2);

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");

            HttpResponse response = client.execute(post);
            StringBuilder re = this.profileEdit.session.readStream(response.getEntity().getContent());
            this.response = re.toString();

        }
        catch (ClientProtocolException e)
        {
            // Network failures are only logged. response is not assigned, so handleResult falls
            // through to the error alert.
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

        // The progress dialog is cancelable. If the user dismissed it, the result is dropped and
        // no dialog appears.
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
                    // Only status 1 counts as success; any other value shows the error alert.
                    if(statusString.equalsIgnoreCase("1"))
                    {
                        JSONArray countryArray = JsonObj.getJSONArray("country");
                        for(int i = 0; i < countryArray.length(); i++)
                        {
                            JSONObject countryObj = countryArray.getJSONObject(i);
                            String countryId = countryObj.getString("id");
                            String countryName = countryObj.getString("country");
                            HashMap countryMap = new HashMap();
                            countryMap.put("id", countryId);
                            countryMap.put("name", countryName);
                            // Each entry is a map with id and name. The adapter rows below follow
                            // this list's order, after the header.
                            profileEdit.countries.add(countryMap);
                        }

                        // open select country dialog
                        AgentSectionAdapter adapter = new AgentSectionAdapter(profileEdit);
                        adapter.addSection("Select Country"," ");
                        for(int i = 0; i < profileEdit.countries.size(); i++)
                        {
                            adapter.addItem((String) ((HashMap) profileEdit.countries.get(i)).get("name"));
                        }
                        adapter.addItem("Cancel");
                        // The country list sets mode 3 and StateListTask's state list sets 4,
                        // which tells apart the two uses of the shared listView.
                        adapter.mode = 3;
                        profileEdit.listView.setAdapter(adapter);
                        profileEdit.listView.setDivider(null);
                        profileEdit.listView.setDividerHeight(0);
                        profileEdit.selectionDialog.show();
                    }
                    else
                    {
                        // show error Message
                        AlertDialog.Builder builder = new AlertDialog.Builder(profileEdit);
                        builder.setMessage("No country data. Please try again.");
                        builder.setCancelable(true);
                        builder.setPositiveButton("OK",
                                new EmptyDialogClickListener(this));
                        AlertDialog diag = builder.create();
                        diag.show();
                    }
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(profileEdit);
                    builder.setMessage("No country data. Please try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK",
                            new EmptyDialogClickListener(this));
                    builder.create().show();
                }
            }
            catch(JSONException e)
            {
                // Malformed JSON, or a missing status, country, id or country-name key, is only
                // logged and no dialog appears. Countries parsed before the error stay in the
                // list.
                e.printStackTrace();
            }
        }

        // Runs whatever the outcome; onPreExecute creates the dialog before this point.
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


    /**
     * Runs on the UI thread before the background work. The dialog stored in
     * profileEdit.progressDialog is the one handleResult checks and dismisses.
     */
    protected void onPreExecute()
    {
        profileEdit.progressDialog = new ProgressDialog(profileEdit, 1);
        profileEdit.progressDialog.setMessage("Please Wait");
        profileEdit.progressDialog.setCancelable(true);
        profileEdit.progressDialog.show();
        super.onPreExecute();
    }


}
