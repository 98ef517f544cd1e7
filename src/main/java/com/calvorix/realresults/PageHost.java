/*
 * Runs as a Runnable that fetches agent text keyed by the preferences agent_id, list_id and
 * user_id. It picks one of three UI runnables from that text and then queues CheckFlagRunnable
 * after it.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

/**
 * Loads agent details through LocalDatabase, sets the dashboard's data flags, and queues UI
 * refreshes.
 */
class PageHost implements Runnable {
	
	final AgentDashboard dashboard;

	PageHost(AgentDashboard agentDashboard) {
		super();
		dashboard = agentDashboard;
	}

	@Override
	public void run() {
		try {
			SharedPreferences settings = dashboard.getSharedPreferences("MyPrefsFile", 0);
			
			LocalDatabase db = LocalDatabase.getInstance();
			dashboard.jsonData = db.fetchAgentDetails(settings.getString("agent_id", ""), ApiEndpoints.appBuildNumber, 
					settings.getString("list_id", ""), settings.getString("user_id", ""));
			
			// Null or empty text means there is no record: both flags are cleared and
			// MissingAgentDataRunnable is queued.
			if(dashboard.jsonData!=null && dashboard.jsonData.length()>0 ){
				JSONObject jObject = new JSONObject(dashboard.jsonData);
				String data = jObject.getString("status");
				// The outer "status" value is itself JSON and is parsed again; its own "status"
				// gives agentStatus, so an inner "1" takes the active branch.
				JSONObject returnedData = new JSONObject(data);
				dashboard.agentStatus = returnedData.getString("status");
				
				if(dashboard.agentStatus.equalsIgnoreCase("1")){
					// hasLocalData ends up false on every parsed path, and hasRemoteData is true
					// only for status "1"; a JSONException leaves both as they were.
					dashboard.hasRemoteData = true;
					dashboard.hasLocalData = false;
					// The UI update is queued before parseBannerItems runs on this thread.
					dashboard.runOnUiThread(new ActiveAgentUiRunnable(this));
					
					dashboard.parseBannerItems();
					
					DebugLog.logError("triggerBanner", "local data is not empty");					
				}else{
					dashboard.hasRemoteData = false;
					dashboard.hasLocalData = false;
					
					dashboard.runOnUiThread(new InactiveAgentNoDataRunnable(this));
				}
			}else{
				dashboard.hasRemoteData = false;
				dashboard.hasLocalData = false;
				dashboard.runOnUiThread(new MissingAgentDataRunnable(this));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Also reached after a JSONException, so memory is released and CheckFlagRunnable is
		// queued in that case too.
		dashboard.tracker.runGarbageCollection();
		
		dashboard.runOnUiThread(new CheckFlagRunnable(this));
		
	}
	
	
}
