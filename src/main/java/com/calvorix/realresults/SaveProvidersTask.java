/*
 * Serializes the current row order of SortProviders into a JSON array and posts it to the
 * sort-providers endpoint, together with the user, app-user, app and vendor ids. Each row becomes
 * either a category entry (is_category, category_id, count) or a provider entry (is_category,
 * provider_id, subcategory_id), and each entry's position in the array matches its position in
 * dataItems. The worker thread fills status and message. showResult closes the progress dialog,
 * and only status "1" sets the refresh flag in MyPrefsFile and shows the server's message with an
 * OK button that finishes the activity.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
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

class SaveProvidersTask extends AsyncTask<String, Void, String> {
	final SortProviders activity;
	/**
	 * Server status; "1" means the order was saved, and any other value, including empty after a
	 * failure, shows the retry alert.
	 */
	String status = "";
	/**
	 * Raw reply body; the local HttpResponse shadows it in postOrder, so it is assigned through
	 * this.
	 */
	String response = "";
	String message = "";

	SaveProvidersTask(SortProviders activity0) {
		super();
		activity = activity0;
	}

	protected String postOrder(String... params) {
		SharedPreferences pref = activity.getSharedPreferences("MyPrefsFile", 0);
		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = new HttpPost(ApiEndpoints.sortProvidersUrl);

		try {
			// A JSONException raised while building the array is caught silently at the end of the
			// method, which leaves status empty, so the failure alert appears.
			JSONArray localJSONArray = new JSONArray();
			// Each row is expected to carry an is_category value, because the result of get is
			// called on directly.
			for (int i = 0; i < activity.dataItems.size(); i++) {
				String dataCategoryFlag = activity.dataItems.get(i).get("is_category");
				// Only "1", in any case, marks a category row; every other value, including "0",
				// is encoded as a provider row.
				if (dataCategoryFlag.equalsIgnoreCase("1")) {
					String category_id = activity.dataItems.get(i).get("category_id");
					String count = activity.dataItems.get(i).get("count");

					HashMap<String, String> localHashMap = new HashMap<String, String>();
					localHashMap.put("is_category", "1");
					localHashMap.put("category_id", category_id);
					localHashMap.put("count", count);

					JSONObject localJSONObject = new JSONObject();
					// Example: a category row with category_id "7" and count "3" becomes
					// {"is_category":"1","category_id":"7","count":"3"}; a null value leaves its
					// key out, because JSONObject.put with null stores nothing.
					localJSONObject.put("is_category", "1");
					localJSONObject.put("category_id", category_id);
					localJSONObject.put("count", count);
					localJSONArray.put(localJSONObject);

				}
				else {
					String providerId = activity.dataItems.get(i).get("provider_id");
					String subCategoryId = activity.dataItems.get(i).get("subcategory_id");

					JSONObject localJSONObject = new JSONObject();
					localJSONObject.put("is_category", "0");
					localJSONObject.put("provider_id", providerId);
					localJSONObject.put("subcategory_id", subCategoryId);
					localJSONArray.put(localJSONObject);


				}

			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id", pref.getString("user_id", "")));
			// app_user_id is read from the id preference and user_id from the user_id preference;
			// both default to empty.
			nameValuePairs.add(new BasicNameValuePair("app_user_id", pref.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("vendor_id", activity.vendorId));
			// The whole ordering travels as one form field that holds the array's JSON text.
			nameValuePairs.add(new BasicNameValuePair("jsonString", localJSONArray.toString()));
			DebugLog.logError("nameValuePairs", "" + nameValuePairs);

			// UTF-8 encoding keeps any non-ASCII text in the ids and the JSON intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);
			InputStream in = response.getEntity().getContent();
			this.response = activity.tracker.readStream(in).toString();
			DebugLog.logError("remote detail", this.response);

			try {
				if (this.response != null) {
					if (this.response.length() > 0) {
						JSONObject jsonObj = new JSONObject(this.response);
						// If the reply has a status but no message, status keeps its value and
						// message stays empty, so a success alert can appear with no text.
						status = jsonObj.getString("status");
						message = jsonObj.getString("message");
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}


		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (JSONException e) {
		}
		return null;
	}

	protected void showResult(String result) {

		// The progress dialog is closed first, and the result is shown even if the user had
		// already cancelled it, unlike the dialog-gated results of the other tasks.
		if (activity.progressDialog != null) {
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
			}
		}
		if (status.equalsIgnoreCase("1")) {
			SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", 0);
			SharedPreferences.Editor prefEditor = prefs.edit();
			// The refresh flag is set only on success.
			prefEditor.putString("refresh", "1");
			prefEditor.commit();

			AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("");
			alertDialog.setMessage(message);
			alertDialog.setButton("OK", new ResultOkClickListener(this));
			alertDialog.show();

		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("The order of your service providers hasn't been saved, please try again.");
			builder.setCancelable(true);
			builder.setPositiveButton("OK", new DismissOnClickListener(this));

			AlertDialog alertdialog = builder.create();
			alertdialog.show();

		}
		// Runs after either alert has been shown.
		activity.tracker.runGarbageCollection();
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... paramVarArgs) {
		return postOrder(paramVarArgs);
	}

	@Override
	protected void onPostExecute(String paramString) {
		showResult(paramString);
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_TRADITIONAL);
		activity.progressDialog.setMessage("Please Wait");
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
		super.onPreExecute();
	}
}
