/*
 * Sends the vendor id from MyPrefsFile and the trimmed text of UserLogin's createPasswordField to
 * the create-password endpoint, then shows the resulting message in an alert. The worker thread
 * writes status and message, and showResult reads them on the UI thread. A status of "success", in
 * any case, gives OK a StartTabActivityListener; every other value gives OK a
 * ChangePasswordFailureListener. The loginDialog created in onPreExecute gates the alert: if that
 * dialog is missing or no longer showing, no alert appears.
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

class ChangePasswordTask extends AsyncTask<String, Void, String> {
	final UserLogin activity;
	/**
	 * Server status; it stays empty when the request fails, which selects the failure branch.
	 */
	String status = "";
	/**
	 * Text of the alert: the server's message, or a fixed network-error sentence when the post
	 * throws.
	 */
	String message = "";

	ChangePasswordTask(UserLogin activity0) {
		super();
		this.activity = activity0;
	}

	/**
	 * Returns null on every path; the outcome travels only through status and message.
	 */
	protected String postLogin(String... params) {

		SharedPreferences pref = activity.getSharedPreferences("MyPrefsFile", 0);
		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = new HttpPost(ApiEndpoints.createPasswordUrl);

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("vendor_id", pref.getString("user_id", "")));
			// The password is trimmed, so leading and trailing spaces are never sent.
			nameValuePairs.add(new BasicNameValuePair("password", activity.createPasswordField.getEditableText().toString()
					.trim()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
			HttpResponse response = httpclient.execute(httppost);

			InputStream in = response.getEntity().getContent();

			String responseData = activity.tracker.readStream(in).toString();
			DebugLog.logError("ResponserFromServer==", "" + responseData);

			if (responseData != null) {
				try {
					// If the reply has a status but no message, status keeps its new value while
					// message stays empty.
					if (responseData.length() > 0) {
						JSONObject jsonobj = new JSONObject(responseData);
						DebugLog.logError("JsonObj==", "" + jsonobj);

						status = jsonobj.getString("status");
						message = jsonobj.getString("message");
					}

				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			// Both network failures set this text but leave status empty, so the failure alert
			// shows it.
			message = "Unable to reach the server. Please try again.";
		}
		catch (IOException e) {
			e.printStackTrace();
			message = "Unable to reach the server. Please try again.";
		}
		return null;
	}

	protected void showResult(String result) {

		if (activity.loginDialog != null) {
			if (activity.loginDialog.isShowing()) {
				if (status.equalsIgnoreCase("success")) {

					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(message);
					builder.setCancelable(true);
					// The listener receives this task so that it can reach the activity and open
					// the tab screen when OK is pressed.
					builder.setPositiveButton("OK", new StartTabActivityListener(this));

					AlertDialog alertdialog = builder.create();
					alertdialog.show();
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					// After a parse failure, status and message are both "", so an
					// empty failure dialog appears.
					builder.setMessage(message);
					builder.setCancelable(true);
					builder.setPositiveButton("OK", new ChangePasswordFailureListener(this));

					AlertDialog alertdialog = builder.create();
					alertdialog.show();

				}
			}
		}
		activity.loginDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... paramVarArgs) {
		return postLogin(paramVarArgs);
	}

	@Override
	protected void onPostExecute(String paramString) {
		showResult(paramString);
	}

	@Override
	protected void onPreExecute() {
		activity.loginDialog = new ProgressDialog(activity, ProgressDialog.THEME_TRADITIONAL);
		activity.loginDialog.setMessage("Please Wait");
		activity.loginDialog.setCancelable(true);
		activity.loginDialog.show();
		super.onPreExecute();
	}
}
