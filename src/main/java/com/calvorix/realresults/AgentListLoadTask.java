/*
 * Fetches one office's agent list from the server on a background thread and hands it to the
 * AgentList activity. A progress dialog appears first if no agents are stored locally. The request
 * posts the office id, the build number and the office's last stored agent date. The reply text
 * goes into agentList.responseJson and its nested status into agentList.status. Only status "1"
 * leads to parsing, display, a background save into LocalDatabase and a sync, and the dialog
 * closes in every case.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

class AgentListLoadTask extends AsyncTask {
		
		final AgentList agentList;
		
		AgentListLoadTask(AgentList agentList) {
			this.agentList = agentList;
		}
		
		protected String loadAgentList(String... params) {
			
			SharedPreferences prefs = agentList.getSharedPreferences("MyPrefsFile", 0);
			HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
			HttpPost httppost = new HttpPost(ApiEndpoints.browseOfficeAgentsUrl);
			// Cleared first so that a failed request or an unreadable reply leaves status empty,
			// and finishAgentLoad then skips the update.
			agentList.status = "";
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				LocalDatabase dbHandler = LocalDatabase.getInstance();
				String date = "";
				// Multi-office apps use the office chosen in the activity, and other apps use the
				// single office id saved in preferences.
				if (prefs.getString("app_model", "").equalsIgnoreCase("multi-office")) {
					date = dbHandler.getLastOfficeAgentDate(agentList.localOffices.get(agentList.selectedOfficeIndex).get("office_id"));
					nameValuePairs.add(new BasicNameValuePair("office_id", agentList.localOffices.get(agentList.selectedOfficeIndex).get("office_id")));
				} else {
					date = dbHandler.getLastOfficeAgentDate(prefs.getString("agent_office_id", ""));
					nameValuePairs.add(new BasicNameValuePair("office_id", prefs.getString("agent_office_id", "")));
				}
				nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
				// The date comes from LocalDatabase for the same office id that is posted.
				nameValuePairs.add(new BasicNameValuePair("date", date));
				DebugLog.logError("nameValuePairs", "" + nameValuePairs);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse httpresponse = httpclient.execute(httppost);
		        InputStream is = httpresponse.getEntity().getContent();
		        
		        agentList.responseJson = agentList.analyticsHelper.readStream(is).toString();
		        DebugLog.logError("remote agent list", "" + agentList.responseJson);
		        
				try {
				 	 if (agentList.responseJson != null) {
				 		 if (agentList.responseJson.length() > 0) {
				 			JSONObject obj = new JSONObject(agentList.responseJson);
				 			String stat1  = obj.getString("status");
				 			// The status field holds a JSON string of its own, which is parsed
				 			// again for its inner status; for example,
				 			// {"status":"{\"status\":\"1\"}"} yields "1".
				 			JSONObject tstjobj = new JSONObject(stat1);
				 			agentList.status = tstjobj.getString("status");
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
					
			// Always null, because the outcome travels through agentList.status and responseJson
			// rather than through the return value.
			return null;
		}
		
		protected void finishAgentLoad(String result) {
			if (agentList.status.equalsIgnoreCase("1")) {
				try {
					agentList.parseAgents();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				agentList.showAgentList();
				// The database save runs on its own thread and reads the same responseJson, after
				// the list is already shown.
				new Thread(new LocalDataUpdater(this)).start();
				agentList.startSync();
			}
			if (agentList.syncDialog != null) {
		  		if (agentList.syncDialog.isShowing()) {
		  			agentList.syncDialog.dismiss();
		  		}
		  	}
			super.onPostExecute(result);
		}
		
	 @Override
        protected Object doInBackground(Object[] params) {
               return loadAgentList((String[])params);
        }
        
        @Override
        protected void onPostExecute(Object result) {
               finishAgentLoad((String)result);
        }
        
        @Override
        protected void onPreExecute() {
        	// The dialog appears only when the list is empty, so with agents already stored the
        	// refresh does not block the screen.
        	if (agentList.localAgents.size() == 0) {
    	  		agentList.syncDialog = new ProgressDialog(agentList, AlertDialog.THEME_TRADITIONAL);
    	  		agentList.syncDialog.setMessage("Please Wait");
    	  		agentList.syncDialog.setCancelable(true);
    	  		agentList.syncDialog.show();
        	}
    	  	super.onPreExecute();
        }
    	
    }
