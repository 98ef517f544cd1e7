/*
 * Saves or clears the user's Linkedin connection on the server and reflects the result in the app.
 * onPreExecute shows a progress dialog kept on owner.progressDialog. sendTokens posts a form to
 * ApiEndpoints.saveLinkedinTokenUrl off the UI thread and stores the reply's status and message in
 * fields, which handleResult then reads on the UI thread. owner.cancelled selects the request
 * values and the preferences written. It also decides whether a successful run ends with a closing
 * dialog or a refreshed profile list.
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

class LinkedinSendTokensTask extends AsyncTask<String, Void, String>{
	
	final ManageLinkedin owner;
	
	
	LinkedinSendTokensTask(ManageLinkedin manageLinkedin) {
		super();
		owner = manageLinkedin;
	}




	/**
	 * Shared between the background step and the UI step; the "" defaults make a network failure
	 * or an unparsable reply fail the status check in handleResult.
	 */
	String status = "";
	String responseBody = "";
	String message = "";
	
	protected String sendTokens(String ...urls){
		SharedPreferences settings = owner.getSharedPreferences("MyPrefsFile", 0);
		
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.saveLinkedinTokenUrl);
		
		try {
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("userId", settings.getString("user_id", "")));
	        nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
	        nameValuePairs.add(new BasicNameValuePair("app_user_id", settings.getString("id", "")));
	        
	        // A cancel sends "1" with an empty id, token and name. Otherwise owner.profileKey,
	        // owner.authCode and owner.accessToken are sent, in that order, as linkedin_id,
	        // access_token and name.
	        if (owner.cancelled) {
		        nameValuePairs.add(new BasicNameValuePair("cancel", "1"));
	    		nameValuePairs.add(new BasicNameValuePair("linkedin_id", ""));
	    		nameValuePairs.add(new BasicNameValuePair("access_token", ""));
	    		nameValuePairs.add(new BasicNameValuePair("name", ""));
	        } else {
		        nameValuePairs.add(new BasicNameValuePair("cancel", "0"));
	    		nameValuePairs.add(new BasicNameValuePair("linkedin_id", owner.profileKey));
	    		nameValuePairs.add(new BasicNameValuePair("access_token", owner.authCode));
	    		nameValuePairs.add(new BasicNameValuePair("name", owner.accessToken));
	        }
	        
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
	        HttpResponse response = httpClient.execute(httpPost);
	        InputStream inputStream = response.getEntity().getContent();
	        responseBody = owner.tracker.readStream(inputStream).toString();

			DebugLog.logError("remote detail", responseBody);
			
			if (responseBody != null && responseBody.length() > 0) {
				try {
					JSONObject jobj1 = new JSONObject(responseBody);
					// If "message" is missing, getString throws after status is set, so a status
					// of "1" can pair with an empty message.
					status  = jobj1.getString("status");
					message  = jobj1.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
            
						
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		// Always null; handleResult takes its decisions from the status and message fields.
		return null;
	}
	
	protected void handleResult(String responseBody){

		
		if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
			owner.progressDialog.cancel();
		}
		if (status.equalsIgnoreCase("1")) {
			SharedPreferences settings = owner.getSharedPreferences("MyPrefsFile", 0);
			SharedPreferences.Editor prefsPrivateEditor = settings.edit();
			
			// A successful cancel clears the Linkedin flag. A successful connect sets that flag
			// and has_social_connect, and saves the name under profileKey followed by "name"; for
			// example, profileKey "abc" gives the key "abcname".
			if (owner.cancelled) {
				prefsPrivateEditor.putString("has_linkedin_account_connect", "0");
			} else {
				prefsPrivateEditor.putString("has_linkedin_account_connect", "1");
				prefsPrivateEditor.putString("has_social_connect", "1");
				prefsPrivateEditor.putString(owner.profileKey+"name", owner.accessToken);
			}
			prefsPrivateEditor.commit();

			// A successful cancel ends with a dialog whose OK finishes the activity. A successful
			// connect instead refreshes the views and shows the single-row LinkedinProfileAdapter,
			// with no dialog.
			if (owner.cancelled) {
	            AlertDialog alertDialog = new AlertDialog.Builder(owner).create();  
	            alertDialog.setTitle("");  
	            alertDialog.setMessage(message);
	            alertDialog.setButton("OK", new LinkedinResultOkListener(this));  
	            alertDialog.show();
			} else {
				owner.updateViews();
				owner.pagesList.setAdapter(new LinkedinProfileAdapter(owner));
			}
            
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner);
			// The server's message is shown only for a failed cancel, with a fallback when it is
			// empty; a failed connect always shows the fixed retry text.
			if (owner.cancelled) {
				builder.setMessage(message.length() > 0 ? message
						: "Some unknown error, please try again.");
			} else {
				builder.setMessage("Some unknown error, please click \"Connect to Linkedin\" to try again.");
			}
            builder.setCancelable(true);
            builder.setPositiveButton("OK", 
            	new LinkedinResultDismissListener(this)
		    );
            builder.create().show();
		}
		
		owner.tracker.runGarbageCollection();
		super.onPostExecute(responseBody);
	}

	@Override
	protected String doInBackground(String... params) {
		return sendTokens(params);
	}

	@Override
	protected void onPostExecute(String responseBody) {
		handleResult(responseBody);
	}
	

	@Override
	protected void onPreExecute() {
		DebugLog.logError("error", "PerformanceBackgroundSendTokensToServer");
		owner.progressDialog = new ProgressDialog(owner, 1);
		owner.progressDialog.setMessage("Please Wait");
		owner.progressDialog.setCancelable(true);
		owner.progressDialog.show();
		super.onPreExecute();
	}
}
