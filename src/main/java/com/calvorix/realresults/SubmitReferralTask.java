/*
 * Submits a referral built from the form fields and ids of SubmitReferals to the submit-referral
 * endpoint, then reports the outcome. The worker thread writes the reply's status, message and
 * user_id into the activity's draftText, referralUrl and referralCode. showResult then reads
 * draftText and referralUrl back on the UI thread. Status "1" shows a success alert whose OK
 * finishes the activity with RESULT_OK; otherwise a toast appears and both fields are reset to
 * empty. No result is shown if loadingDialog was cancelled before the reply arrived.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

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

class SubmitReferralTask extends AsyncTask<String, Void, String> {

	final SubmitReferals activity;


	SubmitReferralTask(SubmitReferals activity0) {
		super();
		activity = activity0;

	}

	/**
	 * Returns null on every path; the outcome lives only in the activity fields.
	 */
	protected String postReferral(String... params) {

		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = new HttpPost(ApiEndpoints.submitReferralUrl);

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			SharedPreferences pref = activity.getSharedPreferences("MyPrefsFile", 0);
			// The id preference is sent in both cases; the sender is then identified either by
			// user_id or by the typed name and email.
			nameValuePairs.add(new BasicNameValuePair("id", pref.getString("id", "")));

			// A missing, empty or "0" user_id is treated as having no account, so the name and
			// email fields are sent instead; for example, user_id "0" sends user_name and
			// user_email but no user_id.
			if (pref.getString("user_id", "") == null || pref.getString("user_id", "").length() == 0
					|| pref.getString("user_id", "").equalsIgnoreCase("0")) {
				nameValuePairs.add(new BasicNameValuePair("user_name", activity.userNameField.getEditableText().toString()));
				nameValuePairs.add(new BasicNameValuePair("user_email", activity.userEmailField.getEditableText().toString()));

			}
			else {
				nameValuePairs.add(new BasicNameValuePair("user_id", pref.getString("user_id", "")));
			}

			nameValuePairs.add(new BasicNameValuePair("vendor_id", activity.businessId));
			nameValuePairs.add(new BasicNameValuePair("list_id", activity.listId));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));

			nameValuePairs.add(new BasicNameValuePair("name", activity.fullNameField.getEditableText().toString()));
			nameValuePairs.add(new BasicNameValuePair("phone", activity.phoneField.getEditableText().toString()));
			nameValuePairs.add(new BasicNameValuePair("email", activity.emailField.getEditableText().toString()));
			// Only note and lead_company are trimmed; the other text fields are sent exactly as
			// typed.
			nameValuePairs.add(new BasicNameValuePair("note", activity.notesField.getEditableText().toString().trim()));

			nameValuePairs.add(new BasicNameValuePair("lead_company", activity.companyField.getEditableText().toString().trim()));
			// isPro is forwarded as the activity's string value without being checked.
			nameValuePairs.add(new BasicNameValuePair("isPro", activity.isPro));

			// The form is encoded as UTF-8 so non-Latin-1 characters are kept.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
			HttpResponse response = httpclient.execute(httppost);

			InputStream in = response.getEntity().getContent();

			String responseData = activity.tracker.readStream(in).toString();
			DebugLog.logError("ResponserFromServer==", "" + responseData);

			if (responseData != null) {
				try {
					if (responseData.length() > 0) {
						JSONObject jsonobj = new JSONObject(responseData);
						// The assignments run in order, so a reply without message keeps the new
						// draftText while referralUrl and referralCode keep their earlier values.
						activity.draftText = jsonobj.getString("status");
						activity.referralUrl = jsonobj.getString("message");
						activity.referralCode = jsonobj.getString("user_id");
						DebugLog.logError("jsonobj===", "" + jsonobj);
					}

				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void showResult(String result) {

		if (activity.loadingDialog != null) {
			if (activity.loadingDialog.isShowing()) {
				// Success is status "1", compared without regard to case.
				if (activity.draftText.equalsIgnoreCase("1")) {

					final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle("");
					alertDialog.setMessage("Referral submitted successfully");
					alertDialog.setButton("OK", new DismissAndFinishListener(this, alertDialog));
					alertDialog.show();
				}
				else {
					// A case-insensitive match on the server's message chooses between the
					// duplicate notice and a generic retry notice.
					if (activity.referralUrl.equalsIgnoreCase("Referral already exists")) {
						Toast toast = Toast.makeText(activity, "Referral already exists", Toast.LENGTH_LONG);
						toast.show();
					}
					else {
						Toast toast = Toast.makeText(activity, "Referral not submitted, please try again.", Toast.LENGTH_LONG);
						toast.show();
					}

					// Clearing both fields means a later run whose request fails does not act on
					// this reply's values.
					activity.draftText = "";
					activity.referralUrl = "";

				}
			}
		}
		activity.loadingDialog.cancel();
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... paramVarArgs) {

		return postReferral(paramVarArgs);
	}

	@Override
	protected void onPostExecute(String paramString) {
		showResult(paramString);
	}

	@Override
	protected void onPreExecute() {
		// Created on the UI thread before the post starts; showResult checks this same dialog.
		activity.loadingDialog = new ProgressDialog(activity, ProgressDialog.THEME_TRADITIONAL);
		activity.loadingDialog.setMessage("Please Wait");
		activity.loadingDialog.setCancelable(true);
		activity.loadingDialog.show();
		super.onPreExecute();
	}
}
