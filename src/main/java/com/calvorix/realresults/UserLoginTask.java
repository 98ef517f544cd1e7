package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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
 * Logs in with the typed email and password. On "success" it stores the account in MyPrefsFile,
 * as SignInTask does, sets RESULT_OK and starts AgentOfficeTask, which closes the screen.
 */
class UserLoginTask extends AsyncTask<String, Void, String> {
	final UserLogin activity;
	String status = "";
	String message = "";

	UserLoginTask(UserLogin activity0) {
		super();
		this.activity = activity0;
	}

	@Override
	protected String doInBackground(String... params) {
		SharedPreferences pref = activity.getSharedPreferences("MyPrefsFile", 0);
		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = new HttpPost(ApiEndpoints.userLoginUrl);
		String email = activity.loginEmailField.getEditableText().toString().trim();
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", pref.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("password", activity.loginPasswordField.getEditableText().toString().trim()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			String responseData = activity.tracker.readStream(response.getEntity().getContent()).toString();
			DebugLog.logError("ResponserFromServer==", "" + responseData);
			if (responseData.length() > 0) {
				JSONObject jsonobj = new JSONObject(responseData);
				status = jsonobj.getString("status");
				message = jsonobj.getString("message");
				if (status.equalsIgnoreCase("success")) {
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("user_id", jsonobj.getString("user_id"));
					edit.putString("account_type", jsonobj.getString("account_type"));
					edit.putString("account_type_id", jsonobj.getString("account_type_id"));
					edit.putString("fullname", jsonobj.getString("fullname"));
					edit.putString("firstname", jsonobj.getString("firstname"));
					edit.putString("office_id", jsonobj.getString("office_id"));
					edit.putString("user_email", email);
					edit.commit();
					activity.tracker.refreshUserStatus();
					activity.tracker.refreshInviteCount();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			status = "";
			message = "Unexpected response from server. Please try again.";
		} catch (IOException e) {
			e.printStackTrace();
			message = "Login failed. Please check your connection and try again.";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (activity.loginDialog != null && activity.loginDialog.isShowing()) {
			activity.loginDialog.dismiss();
			if (status.equalsIgnoreCase("success")) {
				activity.setResult(Activity.RESULT_OK, new Intent());
				new AgentOfficeTask(activity).execute();
			} else {
				new AlertDialog.Builder(activity).setTitle("").setMessage(message).setNeutralButton("Ok", null).show();
			}
		}
		super.onPostExecute(result);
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
