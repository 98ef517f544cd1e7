/*
 * Saves an invite code for one list by posting it to the server off the UI thread, then reports
 * the outcome on ListSettings. onPreExecute shows a cancelable progress dialog kept in
 * settings.savingDialog, doInBackground runs sendRequest, and onPostExecute passes control to
 * handleResponse. The response body travels in the result field rather than through the task's
 * return value. A status of "1" copies the code into settings.inviteCode and sets the "refresh"
 * preference. Any other status shows the server's message, and a failed post or unreadable JSON
 * shows a fixed error.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

class InviteCodeTask extends AsyncTask {
	final ListSettings settings;
	InviteCodeTask(ListSettings settings, String inviteCode) {
		this.settings = settings;
		this.inviteCode = inviteCode;
	}

	/**
	 * Holds the response body for handleResponse; sendRequest sets it to null when the post
	 * throws, which handleResponse reports as an error.
	 */
	String result = "";
	String inviteCode = "";

	@Override
	protected Object doInBackground(Object[] params) {
		return this.sendRequest((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResponse((String)result);
	}

	/**
	 * Form fields come from the "user_id" and "id" preferences, which default to an empty string
	 * when missing, plus settings.listId and the code given to the constructor.
	 */
	protected String sendRequest(String... uri) {
		SharedPreferences sharedPreferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		DefaultHttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.saveInviteCodeUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("list_id", this.settings.listId));
			nameValuePairs.add(new BasicNameValuePair("invite_code", this.inviteCode));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", sharedPreferences.getString("id", "")));
			
			DebugLog.logError("nameValuePairs",""+nameValuePairs);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			DebugLog.logDebug("SENCIDE","Execute HTTP Post Request");
			HttpResponse response = httpClient.execute(httpPost);
			//set the response data
			result = this.settings.tracker.readStream(response.getEntity().getContent()).toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		// Always returns null, so handleResponse receives null as items and works from the result
		// field instead.
		return null;
	}

	protected void handleResponse(String items) {

		// Nothing is processed once the progress dialog is gone, so a user who cancelled it sees
		// no alert and settings are left unchanged.
		if(this.settings.savingDialog != null && this.settings.savingDialog.isShowing()) {
			try {
				// A failed request (null result) shows an error, an empty result shows nothing; both
				// leave settings.inviteCode unchanged.
				if (result == null) {
					showError("Unable to save the invite code. Please try again.");
				}
				if (result != null && result.length() > 0) {
					JSONObject jsonObject = new JSONObject(result);
					DebugLog.logError("JsonObj==",""+jsonObject);
					// A missing "status" or "message" key throws JSONException, handled below with
					// the same error alert as a failed post.
					String status = jsonObject.getString("status");
					String message = jsonObject.getString("message");

					if(status.equalsIgnoreCase("1")) {
						this.settings.inviteCode = this.inviteCode;// invite code save.
						SharedPreferences sharedPreferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("refresh", "1");
						editor.commit();
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);
						builder.setMessage(jsonObject.getString("message"));
						builder.setCancelable(true);
						builder.setPositiveButton("OK", 
								new InviteCodeErrorListener(this));

						AlertDialog alert11 = builder.create();
						alert11.show(); }
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				showError("Unable to save the invite code. Please try again.");
			}
		}
		// Runs whether or not the response was processed; savingDialog is non-null here because
		// onPreExecute runs first on the UI thread.
		this.settings.savingDialog.dismiss();
		super.onPostExecute(items);
	}

	private void showError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}

	@Override
	protected void onPreExecute() {
		// Stored on settings so handleResponse can check whether it is still showing and then
		// dismiss it.
		this.settings.savingDialog = new ProgressDialog(this.settings, AlertDialog.THEME_TRADITIONAL);
		this.settings.savingDialog.setMessage("Please Wait");
		this.settings.savingDialog.setCancelable(true);
		this.settings.savingDialog.show();
		super.onPreExecute();
	}
}
