/*
 * Deletes one list on the server on a background thread and reports the outcome in an alert.
 * onPreExecute shows a progress dialog on the owning DeleteList. requestDelete posts the app,
 * user, vendor, list and office ids and keeps the response body in the result field. showResult
 * then parses it. Status "1" shows the server message with an OK button that restarts tabActivity.
 * Any other status, an empty body or malformed JSON shows an alert whose OK only closes it.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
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

class DeleteListTask extends AsyncTask {
	final DeleteList activity;
	/**
	 * Starts as "", so a request that never completes is detected by the empty-length check in
	 * showResult.
	 */
	String result = "";

	DeleteListTask(DeleteList activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is kept on the activity so that showResult can test and dismiss it.
		activity.progressDialog = new ProgressDialog(activity,
				ProgressDialog.THEME_TRADITIONAL);
		activity.progressDialog.setMessage("Please Wait");
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();

		super.onPreExecute();
	}

	protected String requestDelete(String... f_url) {
		SharedPreferences myPrefs = activity.getSharedPreferences(
				"MyPrefsFile", 0);

		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.deleteListUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);
			
			// only account types 7 and 11 send their office id
			String officeId = activity.officeId;
			// For example, accountType "11" sends activity.officeId unchanged, and "3" sends "0".
			if(!(activity.accountType.equalsIgnoreCase("7")
					||activity.accountType.equalsIgnoreCase("11"))){
				officeId = "0";
			}
			nameValuePairs.add(new BasicNameValuePair("app_id",
					ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", myPrefs
					.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("user_id", myPrefs
					.getString("user_id", "")));
			nameValuePairs
					.add(new BasicNameValuePair("vendor_id", activity.vendorId));
			nameValuePairs.add(new BasicNameValuePair("list_id",
					activity.listId));
			nameValuePairs.add(new BasicNameValuePair("office_id", officeId));
			

			DebugLog.logError("nameValuePairs", "" + nameValuePairs);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
			HttpResponse response = httpClient.execute(httpPost);
			// Stored in a field for showResult. After an IOException it stays "" and an error
			// dialog appears.
			result = activity.tracker.readStream(response.getEntity().getContent())
					.toString();

		} catch (ClientProtocolException e) {
			// writing exception to log
			e.printStackTrace();

		} catch (IOException e) {
			// writing exception to log
			e.printStackTrace();
		}
		// The return value is always null, so onPostExecute hands null to showResult as file_url.
		return null;
	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	protected void showResult(String file_url) {
		// If the user cancelled the progress dialog, isShowing is false and no alert appears, not
		// even the error one.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			JSONObject jsonObject;
			try {
				if (result != null && result.length() > 0) {
					jsonObject = new JSONObject(result);
					DebugLog.logError("JsonObj==", "" + jsonObject);
					// Both "status" and "message" are required. If either is missing, a
					// JSONException is thrown and the user sees an error dialog.
					String status = jsonObject.getString("status");
					String message = jsonObject.getString("message");
					
					// Only the exact status "1" counts as success. Statuses such as "0" or "2"
					// show the server's message with an OK button that does nothing.
					if(status.equalsIgnoreCase("1")){
						
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					    builder.setMessage(message);
					    builder.setCancelable(true);
					    builder.setPositiveButton("OK", new DeleteSuccessDialogListener(this));
					    AlertDialog alert11 = builder.create();
					    alert11.show();
					}
					else{
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					    builder.setMessage(message);
					    builder.setCancelable(true);
					    builder.setPositiveButton("OK", new DeleteErrorDialogListener(this));
					    AlertDialog alert11 = builder.create();
					    alert11.show();
					}
				} else {
					// Covers the empty body left behind by a failed request.
					showDeleteError();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showDeleteError();
			}
		}
		// Runs whether or not an alert was shown.
		activity.progressDialog.dismiss();

		super.onPostExecute(file_url);
	}

	/**
	 * Shows a fixed failure message, used for an empty body or JSON that could not be read.
	 */
	private void showDeleteError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Unable to delete the list. Please try again.");
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new DeleteErrorDialogListener(this));
		builder.create().show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestDelete((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);

	}
}
