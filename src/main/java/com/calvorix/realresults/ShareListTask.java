/*
 * Opens the ShareList screen with the current list's sharing and promotion texts. On a background
 * thread, loadList copies fields from the first vendor entry in dashboard.jsonData into this
 * task's fields. On the UI thread, openShareList passes them as extras and starts the screen for
 * request code 18 with a transition animation. No progress dialog is shown.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.os.AsyncTask;

import com.calvorix.ConnectU.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShareListTask extends AsyncTask {
	
	final AgentDashboard dashboard;
	
	ShareListTask(AgentDashboard dashboard) {
		this.dashboard = dashboard;
	}
	
	/**
	 * All fields start empty, and a parse error stops the copying at the failing key, leaving the
	 * later fields empty.
	 */
	String vendorId = "";
	String accountType = "";
	String officeId = "";
	String listId = "";
	String listName = "";
	String listDescription = "";
	String shareAppSms = "";
	String shareAppEmailSubject = "";
	String shareAppEmail = "";
	String shareAppFacebookLink = "";
	String shareAppFacebook = "";
	String shareAppTwitter = "";
	String owner = "";
	String businessList = "";
	String promoteAppSubject = "";
	String promoteAppEmail = "";
	String promoteAppSms = "";
	
	protected String loadList(String... params) {
		try {
			JSONObject jobj = new JSONObject(dashboard.jsonData);
			JSONArray objs1 = jobj.getJSONArray("vendor");
			// Only the first vendor entry is read, and an empty vendor array throws, leaving every
			// field empty.
			JSONObject list_info = objs1.getJSONObject(0);
			
			vendorId = list_info.getString("id");
			accountType = list_info.getString("account_type"); 
			officeId = list_info.getString("office_id");
			listId = list_info.getString("list_id");
			listName = list_info.getString("list_name");
			listDescription = list_info.getString("list_description");
			shareAppSms = list_info.getString("share_app_sms");
			shareAppEmailSubject = list_info.getString("share_app_email_subject");
			shareAppEmail = list_info.getString("share_app_email");
			shareAppFacebookLink = list_info.getString("share_app_facebook_link");
			shareAppFacebook = list_info.getString("share_app_facebook");
			shareAppTwitter = list_info.getString("share_app_twitter");
			owner = list_info.getString("owner");
			businessList = list_info.getString("business_list");
			promoteAppSubject = list_info.getString("promote_app_subject");
			promoteAppEmail = list_info.getString("promote_app_email");
			promoteAppSms = list_info.getString("promote_app_sms");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		// Always returns null, even after a parse error, so the share screen opens in every case,
		// possibly with blank values.
		return null;
	}
	
	protected void openShareList(String result) {
		Intent shareIntent = new Intent(dashboard, ShareList.class);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shareIntent.putExtra("vendor_id", vendorId);
		shareIntent.putExtra("office_id", officeId);
		shareIntent.putExtra("account_type", accountType);
		shareIntent.putExtra("list_id", listId);
		shareIntent.putExtra("list_name", listName);
		shareIntent.putExtra("list_description", listDescription);
		shareIntent.putExtra("share_app_sms", shareAppSms);
		shareIntent.putExtra("share_app_email_subject", shareAppEmailSubject);
		shareIntent.putExtra("share_app_email", shareAppEmail);
		shareIntent.putExtra("share_app_facebook_link", shareAppFacebookLink);
		shareIntent.putExtra("share_app_facebook", shareAppFacebook);
		shareIntent.putExtra("share_app_twitter", shareAppTwitter);
		shareIntent.putExtra("owner", owner);
		// The business_list value is sent under the shorter key "business".
		shareIntent.putExtra("business", businessList);
		shareIntent.putExtra("promote_app_subject", promoteAppSubject);
		shareIntent.putExtra("promote_app_email", promoteAppEmail);
		shareIntent.putExtra("promote_app_sms", promoteAppSms);
		// Request code 18 comes back to the dashboard when ShareList finishes.
		dashboard.startActivityForResult(shareIntent, 18);
		// Applies R.anim.push_bottom_in to the entering screen and R.anim.stay to the dashboard,
		// and it must follow startActivityForResult to take effect.
		dashboard.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);
		super.onPostExecute(result);
	}
	
    @Override
    protected Object doInBackground(Object[] params) {
           return loadList((String[])params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
           openShareList((String)result);
    }
    
    @Override
    protected void onPreExecute() {
		// Nothing is prepared before loading, and no dialog appears because the work only parses
		// JSON already held in memory.
		super.onPreExecute();
    }
	
}
