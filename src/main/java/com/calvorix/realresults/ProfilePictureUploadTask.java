/*
 * AsyncTask that uploads an image string for the stored user. onPreExecute shows a progress dialog
 * kept on the activity. The background step posts user_id and imagedata as a form to
 * ApiEndpoints.savePictureUrl and keeps the reply's "status" field. onPostExecute then reads that
 * field on the UI thread: "1" sets the refresh flag and starts a session sync, and anything else
 * shows a failure toast.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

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

class ProfilePictureUploadTask extends AsyncTask<String, Void, String> {
	final AgentProfileEdit activity;
	/**
	 * Written on the background thread and read in showUploadResult; it stays "" when the request
	 * fails or the reply has no status, which counts as failure.
	 */
	String status = "";

	ProfilePictureUploadTask(AgentProfileEdit edit) {
		activity = edit;
	}

	/**
	 * Returns null in every case; network and JSON errors are printed and leave status as it was.
	 */
	protected String uploadImage(String... params) {
		String content = "";
		// The caller must pass at least one argument; params[0] is sent as the imagedata field.
		String imageData = params[0];

		HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost post = new HttpPost(ApiEndpoints.savePictureUrl);

		try {
			// Mode 0 is Context.MODE_PRIVATE; the same "MyPrefsFile" store supplies user_id here
			// and receives the refresh flag after a success.
			SharedPreferences settings = activity.getSharedPreferences(
					"MyPrefsFile", 0);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
			pairs.add(new BasicNameValuePair("user_id", settings.getString(
					"user_id", "")));
			pairs.add(new BasicNameValuePair("imagedata", imageData));

			post.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse response = client.execute(post);
			String responseText = activity.session.readStream(response
					.getEntity().getContent()).toString();

			DebugLog.logError("save image ", responseText);

			content = responseText;
			// An empty reply skips parsing and leaves status empty.
			if (content != null && content.length() > 0) {
				try {
					JSONObject json = new JSONObject(content);
					// A reply without a "status" key throws JSONException, which is caught and
					// printed.
					status = json.getString("status").toString().trim();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void showUploadResult(String result) {
		// The result is handled only while the progress dialog is still showing; if the user
		// cancelled the dialog, neither the sync nor the toast happens.
		if (activity.progressDialog != null
				&& activity.progressDialog.isShowing()) {
			activity.session.runGarbageCollection();
			// Only the exact string "1" counts as success; "ok" or "" falls to the toast.
			if (status.equalsIgnoreCase("1")) {
				SharedPreferences userPrefs = activity.getSharedPreferences(
						"MyPrefsFile", 0);
				SharedPreferences.Editor editor = userPrefs.edit();
				editor.putString("refresh", "1");
				editor.commit();
				String userId = userPrefs.getString("user_id", "");
				String id = userPrefs.getString("id", "");
				// The stored user_id and id are passed with fixed labels naming this screen.
				activity.session.startSessionAndSync(userId, id, "app_general",
						"Save Profile Picture Screen", "");
			} else {
				Toast.makeText(activity.getApplicationContext(),
						"Fail to update profile picture", Toast.LENGTH_SHORT)
						.show();
			}
		}

		// progressDialog is non-null here because onPreExecute set it before the background step
		// ran.
		activity.progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return uploadImage(params);
	}

	@Override
	protected void onPostExecute(final String result) {
		showUploadResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog(activity,
				AlertDialog.THEME_TRADITIONAL);
		activity.progressDialog.setMessage("Please wait");
		// Cancelable, so the back key can close it early, and showUploadResult then skips the
		// result.
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
	}

}
