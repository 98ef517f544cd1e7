package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

/**
 * Posts the reset email typed in UserLogin to the forgot-password endpoint, as ForgotPasswordTask
 * does for ClientSignUp. Status "1" shows the server message and returns to the login panel.
 */
class LoginForgotPasswordTask extends AsyncTask<String, Void, String> {
	final UserLogin activity;
	String responseBody = "";

	LoginForgotPasswordTask(UserLogin activity0) {
		super();
		this.activity = activity0;
	}

	@Override
	protected String doInBackground(String... params) {
		SharedPreferences pref = activity.getSharedPreferences("MyPrefsFile", 0);
		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = new HttpPost(ApiEndpoints.forgotPasswordUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("email", activity.passwordEmailField.getEditableText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", pref.getString("id", "")));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			responseBody = activity.tracker.readStream(httpclient.execute(httppost).getEntity().getContent()).toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (activity.resetDialog != null && activity.resetDialog.isShowing()) {
			activity.resetDialog.dismiss();
			try {
				if (result != null) {
					new AlertDialog.Builder(activity).setTitle("").setMessage("Unable to reach the server. Please check your connection and try again.").setNeutralButton("Ok", null).show();
				}
				if (responseBody.length() > 0) {
					JSONObject jsonobj = new JSONObject(responseBody);
					if (jsonobj.getString("status").equalsIgnoreCase("1")) {
						new AlertDialog.Builder(activity).setTitle("").setMessage(jsonobj.getString("message")).setNeutralButton("Ok", null).show();
						activity.viewShowing = "1";
						activity.updateView();
					} else {
						new AlertDialog.Builder(activity).setTitle("").setMessage("The email address you entered is not valid. Please try again.").setNeutralButton("Ok", null).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		activity.resetDialog = new ProgressDialog(activity, ProgressDialog.THEME_TRADITIONAL);
		activity.resetDialog.setMessage("Please Wait");
		activity.resetDialog.setCancelable(true);
		activity.resetDialog.show();
		super.onPreExecute();
	}
}
