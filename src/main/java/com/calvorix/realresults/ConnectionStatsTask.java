/*
 * Fetches the connection, member and advertiser counts of one list from the server on a background
 * thread and shows them in three text views of the owning DeleteList screen. onPreExecute opens a
 * progress dialog and stores it on the activity. The background step posts form fields and keeps
 * the raw response body in the result field. onPostExecute parses that body, fills the views and
 * closes the dialog. The body is handed over through the field, not through the task's return
 * value, which is always null.
 */
package com.calvorix.realresults;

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

class ConnectionStatsTask extends AsyncTask {
	final DeleteList activity;
	/**
	 * Written on the background thread and read on the UI thread after it. It starts as "", so a
	 * failed request leaves it empty and the text views are not changed.
	 */
	String result = "";
	ConnectionStatsTask(DeleteList activity)
	{
		this.activity = activity;
	}
	@Override
    protected void onPreExecute() {
        // The dialog is stored on the activity so that showStats can check and dismiss the same
        // instance.
        activity.progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_TRADITIONAL);
        activity.progressDialog.setMessage("Please Wait");
		// Because the dialog can be cancelled, a user who closes it before the response arrives
		// makes isShowing false, and showStats then skips updating the views.
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
        super.onPreExecute();
	}
	
	protected String requestStats(String... f_url) {
		// Preferences are read in private mode (0). A missing "user_id" or "id" key is posted as
		// an empty string.
		SharedPreferences myPrefs = activity.getSharedPreferences("MyPrefsFile", 0);
		
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.listDetailsUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("user_id", myPrefs.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("list_id", activity.listId));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", myPrefs.getString("id", "")));
			
			DebugLog.logError("nameValuePairs", ""+nameValuePairs);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			DebugLog.logDebug("SENCIDE","Execute HTTP Post Request");
			HttpResponse response = httpClient.execute(httpPost);
			// The whole response body is read into a string, whatever the HTTP status.
			result = activity.tracker.readStream(response.getEntity().getContent()).toString();

		} catch (ClientProtocolException e) {
			// writing exception to log
			e.printStackTrace();

		} catch (IOException e) {
			// writing exception to log
			e.printStackTrace();
		}
		// The caller receives null, so onPostExecute passes null on as file_url.
		return null;
	}
    /**
	 * After completing background task Dismiss the progress dialog
	 * **/
	protected void showStats(String file_url) {
		// Parsing and view updates happen only while the progress dialog is still on screen.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			JSONObject jsonObject;
			try {
				if (result != null && result.length() > 0) {
					jsonObject = new JSONObject(result);
					DebugLog.logError("JsonObj==", "" + jsonObject);
					// getString throws JSONException when a key is absent, and views set before
					// that stay set. For example, if "members" is missing, the connection text is
					// updated but the member and advertiser texts are not.
					String connectionCount = jsonObject.getString("connections");
					activity.connectionText.setText("Number of connections: "+connectionCount);
					
					String membersCount = jsonObject.getString("members");
					activity.memberText.setText("Number of members: "+membersCount);
					
					String advertisersCount = jsonObject.getString("advertisers");
					activity.advertiserText.setText("Number of advertisers: "+advertisersCount);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Dismiss runs whether or not the counts were parsed.
		activity.progressDialog.dismiss();

        super.onPostExecute(file_url);
    }
	@Override
	protected Object doInBackground(Object[] params) {
		return requestStats((String[]) params);
	}
	@Override
	protected void onPostExecute(Object result) {
		showStats((String)result);
		
	}
}
