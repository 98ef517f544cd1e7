/*
 * Posts a list's share setting, with its vendor and list ids, to the server off the UI thread and
 * reports a refusal on ListSettings. onPreExecute shows a cancelable progress dialog in
 * settings.loadingDialog, the same field ReferralToggleTask uses. doInBackground runs sendRequest,
 * which stores the response body in the result field, and onPostExecute passes control to
 * handleResponse. Status "1" only sets the "refresh" preference, and any other status shows the
 * server's message. A failed post, an empty body or malformed JSON shows nothing and just
 * dismisses the dialog.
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

class VendorShareTask extends AsyncTask {
	final ListSettings settings;
	VendorShareTask(ListSettings settings, String share) {
		this.settings = settings;
		this.share = share;
	}

	/**
	 * Starts as "" and is replaced only by a successfully read body, so after a failed post
	 * handleResponse finds it empty and skips all processing.
	 */
	String result = "";
	String share = "";

	@Override
	protected Object doInBackground(Object[] params) {
		return this.sendRequest((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResponse((String)result);
	}

	/**
	 * Sends the stored "user_id" and "id" preferences (empty when missing), settings.vendorId,
	 * settings.listId and the share value from the constructor.
	 */
	protected String sendRequest(String... uri) {
		SharedPreferences sharedPreferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		DefaultHttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.shareListUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("vendor_id", this.settings.vendorId));
			nameValuePairs.add(new BasicNameValuePair("list_id", this.settings.listId));
			nameValuePairs.add(new BasicNameValuePair("share", this.share));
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
		// Always returns null; handleResponse reads the result field instead.
		return null;
	}

	protected void handleResponse(String items) {

		// Skipped when the dialog was cancelled, so the user sees no alert for a response that
		// arrives afterwards.
		if(this.settings.loadingDialog != null && this.settings.loadingDialog.isShowing()) {
			try {
				if (result != null && result.length() > 0) {
					JSONObject jsonObject = new JSONObject(result);
					DebugLog.logError("JsonObj==",""+jsonObject);
					String status = jsonObject.getString("status");
					String message = jsonObject.getString("message");
					
					// Any status other than "1" shows the server's message in an alert.
					if(status.equalsIgnoreCase("1")) {
						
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
								new VendorShareClickListener(this));

						AlertDialog alert11 = builder.create();
						alert11.show(); }
					
				}
			} catch (JSONException e1) {
				// Parse errors are only printed; no alert appears.
				e1.printStackTrace();
			}
		}
		// Dismissed on every path, including when the response was ignored.
		this.settings.loadingDialog.dismiss();
		super.onPostExecute(items);
	}

	@Override
	protected void onPreExecute() {
		// Assigned to settings.loadingDialog, the field handleResponse checks and dismisses.
		this.settings.loadingDialog = new ProgressDialog(this.settings, AlertDialog.THEME_TRADITIONAL);
		this.settings.loadingDialog.setMessage("Please Wait");
		this.settings.loadingDialog.setCancelable(true);
		this.settings.loadingDialog.show();
		super.onPreExecute();
	}
}
