package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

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

import com.norlator.api.ApiEndpoints;

/**
 * Posts the weekly Facebook and Twitter post choices to the subscribe endpoint, then shows the
 * server's message.
 */
class SocialSettingsSaveTask extends AsyncTask<String, Void, String> {

	final WeeklySchedule owner;

	SocialSettingsSaveTask(WeeklySchedule weeklySchedule) {
		super();
		owner = weeklySchedule;
	}

	/**
	 * Written on the background thread and read on the UI thread; "" when the request or parsing
	 * fails.
	 */
	String status = "";
	String message = "";

	@Override
	protected void onPreExecute() {
		owner.loadingDialog = new ProgressDialog(owner, 1);
		owner.loadingDialog.setMessage("Please Wait");
		owner.loadingDialog.setCancelable(true);
		owner.loadingDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		SharedPreferences settings = owner.getSharedPreferences("MyPrefsFile", 0);
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.subscribePostUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id", settings.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", settings.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("facebook_subscribed", owner.facebookCheck.isChecked() ? "1" : "0"));
			nameValuePairs.add(new BasicNameValuePair("twitter_subscribed", owner.twitterCheck.isChecked() ? "1" : "0"));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			HttpResponse response = httpClient.execute(httpPost);
			String responseBody = owner.sessionHelper.readStream(response.getEntity().getContent()).toString();
			DebugLog.logError("subscribe post", responseBody);
			if (responseBody.length() > 0) {
				JSONObject json = new JSONObject(responseBody);
				status = json.getString("status");
				message = json.getString("message");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (owner.loadingDialog != null && owner.loadingDialog.isShowing()) {
			owner.loadingDialog.cancel();
		}
		if (!status.equalsIgnoreCase("1") && message.length() == 0) {
			message = "Some unknown error, please try again.";
		}
		new AlertDialog.Builder(owner).setTitle("").setMessage(message).setNeutralButton("Ok", null).show();
		owner.sessionHelper.runGarbageCollection();
	}
}
