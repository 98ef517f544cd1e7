/*
 * Works like the country list task, but for states. onPreExecute opens a cancelable progress
 * dialog, fetchStates posts the selected country and keeps the reply in response, and showStates
 * turns that reply into rows of profile.selectionDialog. Unlike the country task, each failure
 * path, a parse error included, goes through showStateError, which shows an alert with its own
 * message. The reply is used only while the progress dialog is still showing.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the states for profile.countryId and shows them in selectionDialog.
 */
class ClientStateListTask extends AsyncTask {
	final ClientProfile profile;
	/**
	 * Reply body, empty until a request succeeds; showStates reads this field, not its argument.
	 */
	String response;

	ClientStateListTask(ClientProfile clientprofile) {
		super();
		profile = clientprofile;
		response = "";
	}

	/**
	 * Network and protocol errors are printed and leave response empty. The return value is always
	 * null.
	 */
	protected String fetchStates(String params[]) {
		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = new HttpPost(ApiEndpoints.listStateUrl);
		try {
			List arraylist = new ArrayList(2);
			// countryId is the only field sent, so it must be set before this task runs.
			arraylist.add(new BasicNameValuePair("country", profile.countryId));
			httppost.setEntity(new UrlEncodedFormEntity(arraylist));
			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
			HttpResponse httpresponse = httpclient.execute(httppost);
			response = profile.tracker.readStream(httpresponse.getEntity().getContent()).toString();
		} catch (ClientProtocolException clientprotocolexception) {
			clientprotocolexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return null;
	}

	protected Object doInBackground(Object params[]) {
		return fetchStates((String[]) params);
	}

	protected void onPostExecute(Object result) {
		showStates((String) result);
	}

	protected void onPreExecute() {
		profile.progressDialog = new ProgressDialog(profile, 1);
		profile.progressDialog.setMessage("Please Wait");
		profile.progressDialog.setCancelable(true);
		profile.progressDialog.show();
		super.onPreExecute();
	}

	protected void showStates(String result) {
		// A progress dialog the user has cancelled is no longer showing, so the reply is then
		// dropped and no alert appears.
		if (profile.progressDialog != null && profile.progressDialog.isShowing()) {
			try {
				if (response != null && response.length() > 0) {
					JSONObject json = new JSONObject(response);
					DebugLog.logError("JsonObj==", (new StringBuilder()).append("").append(json).toString());
					// Success needs status "1" and a state array whose entries each carry a state
					// key.
					if (json.getString("status").equalsIgnoreCase("1")) {
						JSONArray stateArray = json.getJSONArray("state");
						for (int i = 0; i < stateArray.length(); i++) {
							JSONObject jsonobject = stateArray.getJSONObject(i);
							String name = jsonobject.getString("state");
							HashMap hashmap = new HashMap();
							// States keep only a name, while countries also store an id.
							hashmap.put("name", name);
							profile.states.add(hashmap);
						}

						SectionListAdapter selectionlistadapter = new SectionListAdapter(profile);
						// The header comes first, then each state name in list order, then Cancel
						// as the last row.
						selectionlistadapter.addSection("Select State", " ");
						for (int j = 0; j < profile.states.size(); j++)
							selectionlistadapter.addItem(((String) ((HashMap) profile.states.get(j)).get("name")));

						selectionlistadapter.addItem("Cancel");
						// The country list task uses 3; this list uses 4.
						selectionlistadapter.mode = 4;
						profile.listView.setAdapter(selectionlistadapter);
						profile.listView.setDivider(null);
						profile.listView.setDividerHeight(0);
						profile.selectionDialog.show();
					} else {
						// The server answered, but not with status 1.
						showStateError("No state data. Please try again.");
					}
				} else {
					// An empty reply, as left behind by a failed request.
					showStateError("Unable to load states. Please try again.");
				}
			} catch (JSONException jsonexception) {
				// Parse failures are logged and reported, and the progress dialog still closes.
				jsonexception.printStackTrace();
				showStateError("No state data. Please try again.");
			}
		}
		profile.progressDialog.dismiss();
		super.onPostExecute(result);
	}

	/**
	 * Builds and shows a cancelable alert with an OK button; the same steps serve all three
	 * failure paths.
	 */
	private void showStateError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(profile);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new StateErrorListener(this));
		builder.create().show();
	}
}
