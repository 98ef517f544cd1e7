/*
 * Sends the user's Facebook page selections to the server and reports the outcome. onPreExecute
 * shows a progress dialog stored on owner.progressDialog. sendTokens then runs in the background,
 * posts a form to ApiEndpoints.saveTokensUrl, and records the reply's status and message in
 * fields. handleResult runs on the UI thread, reads those fields rather than its argument, saves
 * the connection flag and shows a dialog. OK on the success dialog finishes the activity; OK on
 * the failure dialog only closes the dialog.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

class FacebookSendTokensTask extends AsyncTask<String, Void, String>{
	
	final ManageFacebook owner;
	
	
	FacebookSendTokensTask(ManageFacebook manageFacebook) {
		super();
		owner = manageFacebook;
	}




	/**
	 * Written by sendTokens and read by handleResult; the empty defaults send any failed or
	 * unparsed request down the error branch, which shows the fallback text.
	 */
	String status = "";
	String responseBody = "";
	String message = "";
	
	protected String sendTokens(String ...urls){
		SharedPreferences settings = owner.getSharedPreferences("MyPrefsFile", 0);
		
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.saveTokensUrl);
		
		try {
			
			// Copies every object from owner.pages, carrying the "selected" flags
			// PageCheckListener wrote; a non-object entry throws JSONException, which is caught
			// below, and then no request is sent.
			JSONArray pagesArray = new JSONArray();
			for (int i=0; i<owner.pages.length(); i++) {
				pagesArray.put(owner.pages.getJSONObject(i));
			}
			// "1" when owner.cancelled is set, else "0"; handleResult reads the same flag to
			// decide which connection state to save.
			String cancel = "0";
			if (owner.cancelled) {
				cancel = "1";
			}
			
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("userId", settings.getString("user_id", "")));
	        nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
	        nameValuePairs.add(new BasicNameValuePair("app_user_id", settings.getString("id", "")));
	        nameValuePairs.add(new BasicNameValuePair("cancel", cancel));
	        nameValuePairs.add(new BasicNameValuePair("tokens", pagesArray.toString()));
	        
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
	        HttpResponse response = httpClient.execute(httpPost);
	        InputStream inputStream = response.getEntity().getContent();
	        responseBody = owner.tracker.readStream(inputStream).toString();

			DebugLog.logError("remote detail", responseBody);
			
			if (responseBody != null && responseBody.length() > 0) {
				try {
					// If "status" parses but "message" is missing, getString throws after status
					// is set, so a "1" reply shows an empty success message.
					JSONObject jobj1 = new JSONObject(responseBody);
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Always null; handleResult works from the status and message fields instead.
		return null;
	}
	
	protected void handleResult(String responseBody){

		
		if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
			owner.progressDialog.cancel();
		}
		// Only a status of "1" counts as success; "0" or the default "" leads to the error dialog.
		if (status.equalsIgnoreCase("1")) {
			SharedPreferences settings = owner.getSharedPreferences("MyPrefsFile", 0);
			SharedPreferences.Editor prefsPrivateEditor = settings.edit();
			
			// A successful cancel also logs out of Facebook and saves the flag as "0"; a
			// successful connect saves it as "1".
			if (owner.cancelled) {
				com.facebook.login.LoginManager.getInstance().logOut();
				prefsPrivateEditor.putString("has_fb_account_connect", "0");
			} else {
				prefsPrivateEditor.putString("has_fb_account_connect", "1");
			}
			prefsPrivateEditor.commit();

            AlertDialog alertDialog = new AlertDialog.Builder(owner).create();  
            alertDialog.setTitle("");  
            alertDialog.setMessage(message);
            alertDialog.setButton("OK", new FacebookResultOkListener(this));  
            alertDialog.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            builder.setMessage(message.length() > 0 ? message
            		: "Some unknown error, please try again.");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", 
            	new FacebookResultDismissListener(this)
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
