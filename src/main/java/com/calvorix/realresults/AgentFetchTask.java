/*
 * Fetches the selected agent's details from the server in the background and turns the reply into
 * the dashboard's next step. onPreExecute may show a wait dialog. doInBackground posts the stored
 * ids with the local sync date and hidden ids, and keeps the raw reply in dashboard.jsonData for
 * LocalAgentUpdater and the loaders to parse. handleFetchResult then saves and shows that data,
 * falls back to the local copy, or shows a dialog whose OK handler reads this task's office fields
 * and dashboard.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class AgentFetchTask extends AsyncTask {
    final AgentDashboard dashboard;
    /**
     * Server result code, read only from a status "0" reply; "1", "2" and "3" each pick a branch
     * in handleFetchResult, and anything else, including the initial "", gives the generic error
     * dialog.
     */
    String statusCode;
    String message;
    /**
     * These office fields and listId are filled together from a status "0" reply and are what
     * SaveAgentClickListener writes to preferences.
     */
    String officeVendorId;
    String listId;
    String officeAccountType;
    String officeOfficeId;
    /**
     * Status of this reply only; it starts as "" for each task, so a failed fetch never acts on a
     * status left in dashboard.agentStatus by an earlier one.
     */
    String replyStatus;

    AgentFetchTask(AgentDashboard dashboard) {
        super();
        statusCode = "";
        message = "";
        officeVendorId = "";
        listId = "";
        officeAccountType = "";
        officeOfficeId = "";
        replyStatus = "";
        this.dashboard = dashboard;
    }

    /**
     * Runs on the background thread. Network and parse errors are only logged; statusCode then
     * stays "", and replyStatus stays "", so handleFetchResult shows the error message while
     * dashboard.agentStatus keeps its previous value for the rows already shown.
     */
    protected String fetchAgentDetails(String... aurl) {
        SharedPreferences MyPref = dashboard.getSharedPreferences("MyPrefsFile", 0);
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httpPost = new HttpPost(ApiEndpoints.viewVendorDetailsUrl);
        try {
            List nameValuePairs = new ArrayList(2);
            LocalDatabase dbclass = LocalDatabase.getInstance();
            // The last sync date and hidden ids stored locally for this agent and list are sent to
            // the server as date and hide_id_str.
            String date = dbclass.getLastDashboardDate(MyPref.getString("agent_id", ""), MyPref.getString("list_id", ""));
            String hide_id_str = dbclass.fetchHideIdsForDashboard(MyPref.getString("agent_id", ""), MyPref.getString("list_id", ""));
            DebugLog.logError("error", "last_update_remote=" + date + ", hide_ids=" + hide_id_str);
            // user_id is sent only when it is non-empty and not "0"; otherwise the parameter is
            // left out, not sent blank.
            if (MyPref.getString("user_id", "") != null && MyPref.getString("user_id", "").length() != 0 && !MyPref.getString("user_id", "").equalsIgnoreCase("0")) {
                nameValuePairs.add(new BasicNameValuePair("user_id", MyPref.getString("user_id", "")));
            }
            nameValuePairs.add(new BasicNameValuePair("vendor_id", MyPref.getString("agent_id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", MyPref.getString("id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("date", date));
            nameValuePairs.add(new BasicNameValuePair("hide_id_str", hide_id_str));
            nameValuePairs.add(new BasicNameValuePair("list_id", MyPref.getString("list_id", "")));
            DebugLog.logError("nameValuePairs", "" + nameValuePairs);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity responseEntity = response.getEntity();
            // The reply is kept on the dashboard, not in this task, because LocalAgentUpdater,
            // AgentProfileLoader and ListSettingsLoader parse it from there later.
            dashboard.jsonData = dashboard.tracker.readStream(responseEntity.getContent()).toString();
            DebugLog.logError("remote agent detail", dashboard.jsonData);
            try {
                if (dashboard.jsonData != null && dashboard.jsonData.length() > 0) {
                    JSONObject jsonObj = new JSONObject(dashboard.jsonData);
                    // The top-level status value is parsed again as a JSON object whose own status
                    // field is the reply status; for example
                    // {"status":{"status":"0"},"code":"3",...} gives agentStatus "0" and
                    // statusCode "3".
                    String jsonStatus = jsonObj.getString("status");
                    JSONObject jsonStatusObject = new JSONObject(jsonStatus);
                    dashboard.agentStatus = jsonStatusObject.getString("status");
                    replyStatus = dashboard.agentStatus;
                    // Only a status "0" reply carries code, message and the office and list ids; a
                    // status "1" reply sets nothing more here.
                    if (dashboard.agentStatus.equalsIgnoreCase("0")) {
                        statusCode = jsonObj.getString("code");
                        message = jsonObj.getString("message");
                        officeVendorId = jsonObj.getString("office_vendor_id");
                        officeAccountType = jsonObj.getString("office_account_type");
                        officeOfficeId = jsonObj.getString("office_office_id");
                        listId = jsonObj.getString("list_id");
                    } else if (dashboard.agentStatus.equalsIgnoreCase("1")) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is null on every path; handleFetchResult works from the fields set above.
        return null;
    }

    protected void handleFetchResult(String result) {
        // replyStatus is tested first; since statusCode is set only from a status "0" reply, the
        // code branches cover that case and the last else covers failed fetches and other
        // statuses.
        if (replyStatus.equalsIgnoreCase("1")) {
            // The save runs on its own thread while the UI update and background load start at
            // once, so both use dashboard.jsonData at the same time.
            Thread storeFetch = new Thread(new LocalAgentUpdater(this));
            storeFetch.start();
            dashboard.hasLocalData = true;
            dashboard.updateUi();
            dashboard.startBackgroundLoad();
        } else if (statusCode.equalsIgnoreCase("2")) {
            // Code "2" switches to the stored copy only when the dashboard already has remote
            // data; otherwise only the wait dialog is closed.
            if (dashboard.hasRemoteData) {
                dashboard.agentStatus = "1";
                SharedPreferences prefs = dashboard.getSharedPreferences("MyPrefsFile", 0);
                LocalDatabase dbclass = LocalDatabase.getInstance();
                // Status is forced to "1" and jsonData becomes the local details matched by agent
                // id, build number, list id and user id.
                dashboard.jsonData = dbclass.fetchAgentDetails(prefs.getString("agent_id", ""), ApiEndpoints.appBuildNumber, prefs.getString("list_id", ""), prefs.getString("user_id", ""));
                DebugLog.logError("db message: ", "local agent detail " + dashboard.jsonData);
                dashboard.startBackgroundLoad();
            }
        } else if (statusCode.equalsIgnoreCase("1")) {
            // Code "1" shows the server message with no cancel path; OK stores the office agent
            // and list from this reply and reloads.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(dashboard);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("OK", new SaveAgentClickListener(this));
            AlertDialog alert11 = alertDialog.create();
            alert11.show();
        } else if (statusCode.equalsIgnoreCase("3")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(dashboard);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            // Code "3": OK clears the stored agent and list.
            alertDialog.setPositiveButton("OK", new ClearAgentClickListener(this));
            AlertDialog alert11 = alertDialog.create();
            alert11.show();
        } else {
            // Failed fetches and any other outcome get a cancelable error dialog.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(dashboard);
            alertDialog.setMessage("Can't get business data, please pull down to refresh");
            alertDialog.setCancelable(true);
            alertDialog.setPositiveButton("OK", new DismissClickListener(this));
            AlertDialog alert11 = alertDialog.create();
            alert11.show();
        }
        dashboard.tracker.runGarbageCollection();
        // The wait dialog exists only if onPreExecute made one, and the user may already have
        // cancelled it, hence both checks.
        if (dashboard.progressDialog != null && dashboard.progressDialog.isShowing()) {
            dashboard.progressDialog.dismiss();
        }
        super.onPostExecute(result);
    }

    protected Object doInBackground(Object[] aobj) {
        return fetchAgentDetails((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        handleFetchResult((String) obj);
    }

    protected void onPreExecute() {
        // The wait dialog is shown only on a first load; when remote data is already on screen the
        // fetch runs without it.
        if (!dashboard.hasRemoteData) {
            dashboard.progressDialog = new ProgressDialog(dashboard, 1);
            dashboard.progressDialog.setMessage("Please Wait");
            dashboard.progressDialog.setCancelable(true);
            dashboard.progressDialog.show();
        }
        super.onPreExecute();
    }
}
