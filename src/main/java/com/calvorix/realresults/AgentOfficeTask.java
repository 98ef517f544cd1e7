/*
 * Posts the logged-in vendor's id, the app build number and the account type to the office-list
 * endpoint. On the UI thread it then picks the first returned office whose user_id is non-empty
 * and saves that office's list, agent, office and account-type values, plus a refresh flag, into
 * MyPrefsFile. onPreExecute creates the progress dialog on UserLogin, doInBackground stores the
 * raw body in the response field, and onPostExecute parses it only while that dialog is still
 * showing. A user who cancels the dialog therefore skips both the save and the finishing of the
 * activity. The response field is the only state handed from the worker thread to the UI thread.
 */
package com.calvorix.realresults;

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

/**
 * Fetches the vendor's offices. It stores the first office with an agent in MyPrefsFile, then
 * closes UserLogin. Parsing happens on the UI thread in saveAgentOffice.
 */
class AgentOfficeTask extends AsyncTask<String, Void, String> {
	/**
	 * Activity that supplies the preferences, the tracker used to read the stream, and the
	 * resetDialog that this task creates and later dismisses.
	 */
	final UserLogin activity;
	/**
	 * Raw server reply, written on the worker thread and read in saveAgentOffice; it stays empty
	 * when the request throws, and an empty value skips parsing.
	 */
	String response = "";

	AgentOfficeTask(UserLogin activity0) {
		super();
		this.activity = activity0;
	}


	/**
	 * Runs off the UI thread and returns null on every path, so the result passed to onPostExecute
	 * carries nothing and the outcome travels only through the response field.
	 */
	protected String fetchAgentOffice(String... params) {

		SharedPreferences pref = activity.getSharedPreferences(
				"MyPrefsFile", 0);
		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = new HttpPost(ApiEndpoints.listOfficeUrl);

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);
			// Preferences that were never set are sent as empty strings instead of being left out.
			nameValuePairs.add(new BasicNameValuePair("vendor_id", pref
					.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_id",
					ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("account_type", pref
					.getString("account_type", "")));

			DebugLog.logError("nameValuePairs", "" + nameValuePairs);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			InputStream in = response.getEntity().getContent();
			// The local HttpResponse named response shadows the field, so the this. prefix is what
			// stores the body; on ClientProtocolException or IOException the field keeps its empty
			// initial value.
			this.response = activity.tracker.readStream(in).toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only status "1" counts as success; any other status, an empty body or a JSONException leaves
	 * preferences untouched, but the dialog is still dismissed and the activity still finishes.
	 */
	protected void saveAgentOffice(String result) {

		if (activity.resetDialog != null) {
			if (activity.resetDialog.isShowing()) {
				try {
					if (response != null) {
						if (response.length() > 0) {
							JSONObject jsonobj = new JSONObject(response);
							DebugLog.logError("JsonObj==", "" + jsonobj);

							String status = jsonobj.getString("status");
							if (status.equalsIgnoreCase("1")) {
								JSONArray jArray = jsonobj
										.getJSONArray("office");
								// Store the first office that has an agent
								for (int i = 0; i < jArray.length(); i++) {
									// jsonobj is reused for each office; if an entry lacks id,
									// account_type, user_id or list_id, a JSONException ends the
									// loop and later offices are not examined.
									jsonobj = jArray.getJSONObject(i);
									String office_id = jsonobj.getString("id");
									String account_type = jsonobj
											.getString("account_type");
									String user_id = jsonobj
											.getString("user_id");
									String list_id = jsonobj
											.getString("list_id");


									// Offices with an empty user_id are skipped; for entries
									// [user_id "", user_id "42"], the second is stored and the
									// loop stops.
									if (user_id.length() > 0) {
										SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", 0);
										SharedPreferences.Editor prefEditor = prefs.edit();
										prefEditor.putString("list_id", list_id);
										prefEditor.putString("agent_id", user_id);
										prefEditor.putString("agent_office_id", office_id);
										prefEditor.putString("agent_account_type", account_type);
										prefEditor.putString("refresh", "1");
										// commit writes synchronously, so the agent values are
										// saved before the dialog is dismissed and the activity
										// finishes.
										prefEditor.commit();

										break;
									}

								}

							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.resetDialog.dismiss();
				// The last step of UserLoginTask's login: the login screen closes with its result.
				activity.finish();
				super.onPostExecute(result);
			}

		}

	}


	@Override
	protected String doInBackground(String... params) {
		return fetchAgentOffice(params);
	}

	@Override
	protected void onPostExecute(String result) {
		saveAgentOffice(result);
	}


	@Override
	protected void onPreExecute() {
		// Created on the UI thread before the request starts; saveAgentOffice checks this same
		// instance to decide whether to handle the reply.
		activity.resetDialog = new ProgressDialog(activity, ProgressDialog.THEME_TRADITIONAL);
		activity.resetDialog.setMessage("Please Wait");
		activity.resetDialog.setCancelable(true);
		activity.resetDialog.show();
		super.onPreExecute();
	}
}
