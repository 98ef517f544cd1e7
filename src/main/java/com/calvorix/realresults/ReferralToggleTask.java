/*
 * Turns referral on or off for one list by posting the chosen value to the server off the UI
 * thread, then updates ListSettings. onPreExecute shows a cancelable progress dialog kept in
 * settings.loadingDialog; doInBackground runs sendRequest, which leaves the response body in the
 * result field; onPostExecute hands control to handleResponse. On status "1" the "refresh"
 * preference is set, showRefer and reward are updated, and the options list is rebuilt with a new
 * adapter before scheduleRefresh runs. Any other status shows the server's message.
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

class ReferralToggleTask extends AsyncTask {
	final ListSettings settings;
	ReferralToggleTask(ListSettings settings, String enableReferral) {
		this.settings = settings;
		this.enableReferral = enableReferral;
	}

	/**
	 * Starts as "" and sendRequest overwrites it only on success, so a failed post leaves "" and
	 * handleResponse shows the could-not-reach-server alert.
	 */
	String result = "";
	String enableReferral = "";

	@Override
	protected Object doInBackground(Object[] params) {
		return this.sendRequest((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResponse((String)result);
	}

	/**
	 * Form fields are the stored "user_id" and "id" preferences, empty when missing, plus
	 * settings.listId and enableReferral; exceptions are only printed.
	 */
	protected String sendRequest(String... uri) {
		SharedPreferences sharedPreferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		DefaultHttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.saveListReferralUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("list_id", this.settings.listId));
			nameValuePairs.add(new BasicNameValuePair("enable_referral", this.enableReferral));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", sharedPreferences.getString("id", "")));
			
			DebugLog.logError("nameValuePairs",""+nameValuePairs);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			DebugLog.logDebug("SENCIDE","Execute HTTP Post Request");
			HttpResponse response = httpClient.execute(httpPost);
			//set the response data
			result = this.settings.tracker.readStream(response.getEntity().getContent()).toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Always returns null; the outcome is read from the result field, not from the items
		// argument.
		return null;
	}

	protected void handleResponse(String items) {
		// When the user has cancelled the progress dialog, the response is ignored and nothing on
		// screen changes.
		if(this.settings.loadingDialog != null && this.settings.loadingDialog.isShowing()) {
			try {
				// An empty result means no body was read, so an error message is shown.
				if (result != null && result.length() > 0) {
					JSONObject jsonObject = new JSONObject(result);
					DebugLog.logError("JsonObj==",""+jsonObject);
					String status = jsonObject.getString("status");
					String message = jsonObject.getString("message");

					if(status.equalsIgnoreCase("1")) {
						SharedPreferences sharedPreferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("refresh", "1");
						editor.commit();
				
						// Turning referral off also clears settings.reward; turning it on keeps
						// the existing value.
						if(this.enableReferral.equalsIgnoreCase("0")) {
							this.settings.reward = "";
						}
						// showRefer is set before buildOptions and the new adapter, so the option
						// list is rebuilt after the new values are in place.
						this.settings.showRefer = enableReferral;
						this.settings.buildOptions();
						this.settings.optionsView.setAdapter(new ListSettingsAdapter(this.settings));
						this.settings.scheduleRefresh();
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);
						builder.setMessage(jsonObject.getString("message"));
						builder.setCancelable(true);
						builder.setPositiveButton("OK", 
								new ReferralToggleClickListener(this));

						AlertDialog alert11 = builder.create();
						alert11.show(); }
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);
					builder.setMessage("Could not reach the server. Please try again.");
					builder.setCancelable(true);
					builder.setPositiveButton("OK", new ReferralToggleClickListener(this));
					builder.create().show();
				}
			} catch (JSONException e1) {
				// A malformed body or missing key is only printed: no alert is shown, and the
				// dialog is still dismissed below.
				e1.printStackTrace();
			}
		}
		// Dismissed on every path; loadingDialog was assigned in onPreExecute.
		this.settings.loadingDialog.dismiss();
		super.onPostExecute(items);
	}

	@Override
	protected void onPreExecute() {
		// Kept on settings so handleResponse can tell whether the user cancelled it.
		this.settings.loadingDialog = new ProgressDialog(this.settings, AlertDialog.THEME_TRADITIONAL);
		this.settings.loadingDialog.setMessage("Please Wait");
		this.settings.loadingDialog.setCancelable(true);
		this.settings.loadingDialog.show();
		super.onPreExecute();
	}
}
