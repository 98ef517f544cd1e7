/*
 * Background task that posts the chosen row's list id and vendor id, together with app and user
 * ids from preferences, to the add-list endpoint and then handles the JSON reply on the UI thread.
 * onPreExecute shows a progress dialog on the SearchList, doInBackground stores the raw reply in
 * responseBody, and onPostExecute parses that reply only while the dialog is still showing. The
 * row index is parsed from its string twice: once before the request and again after a success.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a list/vendor pair to add that list. On status "1" it drops the row at listPosition and
 * rebuilds the list. listPosition is an index held as a string.
 */
class SearchListAddTask extends AsyncTask<String, Integer, String> {
	final SearchList searchList;
	/**
	 * Empty until a reply is read; it stays empty after a network error, which showAddResult
	 * treats as a failed request.
	 */
	String responseBody = "";
	/**
	 * Must parse as an int inside the range of items, both when the request is built and when the
	 * row is removed.
	 */
	String listPosition = "";
	SearchListAddTask(SearchList searchList, String listPosition) {
		this.searchList = searchList;
		this.listPosition = listPosition;
	}

	/**
	 * Runs on a worker thread and always returns null; the answer travels in responseBody. Network
	 * errors are only printed, which leaves responseBody empty, and an error alert is shown.
	 */
	protected String addInBackground(String... params) {
		SharedPreferences sharedPreferences = searchList.getSharedPreferences("MyPrefsFile", 0);
		InputStream is = null;

		DefaultHttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = new HttpPost(ApiEndpoints.addListUrl);
		// Both ids come from the same row, read before the request; for example, listPosition "3"
		// reads items.get(3).
		String vendorListId = searchList.items.get(Integer.parseInt(listPosition)).get("list_id");
		String vendorId = searchList.items.get(Integer.parseInt(listPosition)).get("vendor_id");
		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("list_id", vendorListId));
			nameValuePairs.add(new BasicNameValuePair("vendor_id", vendorId));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", sharedPreferences.getString("id", "")));
			DebugLog.logError("nameValuePairs", "" + nameValuePairs);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
			HttpResponse response = httpclient.execute(httppost);
			is = response.getEntity().getContent();
			responseBody = searchList.dataLoader.readStream(is).toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void showAddResult(String result) {
		if (searchList.progressDialog != null && searchList.progressDialog.isShowing()) {	
			try {
				// An empty responseBody means nothing was read and leads to the generic retry
				// alert below.
				if (responseBody != null && responseBody.length() > 0) {
					JSONObject jObj = new JSONObject(responseBody);
					DebugLog.logError("JsonObj==", "" + jObj);
					// getString throws JSONException when "status" or "message" is missing; the
					// catch below only prints it, so no alert appears in that case.
					String status = jObj.getString("status");
					String message = jObj.getString("message");
					// On success the row is removed by index, a fresh SearchListAdapter shows the
					// shorter list, the empty state is updated and the server's message is shown.
					// For example, removing "2" from five items leaves four, and the old row 3
					// moves to index 2.
					if (status.equalsIgnoreCase("1")) {
						int lastItemIndexInt = Integer.parseInt(listPosition);
						searchList.items.remove(lastItemIndexInt);
						searchList.optionList.setAdapter(new SearchListAdapter(searchList));
						searchList.updateEmptyState();
						AlertDialog.Builder builder = new AlertDialog.Builder(searchList);
						builder.setMessage(jObj.getString("message"));
						builder.setCancelable(true);
						builder.setPositiveButton("OK", new AddListSuccessListener(this));
						final AlertDialog alertDialog = builder.create();
						alertDialog.show();

					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(searchList);
						builder.setMessage(jObj.getString("message"));
						builder.setCancelable(true);
						builder.setPositiveButton("OK", new AddListFailureListener(this));
						final AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(searchList);
					builder.setMessage("Unable to complete the request. Please try again.");
					builder.setCancelable(true);
					builder.setPositiveButton("OK", new AddListFailureListener(this));
					builder.create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached after each branch above and also after a JSONException, so the dialog closes
		// even when the reply could not be parsed.
		searchList.progressDialog.dismiss();
		// Calls AsyncTask's own onPostExecute rather than this class's override, so showAddResult
		// is not entered again.
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... urls) {
		return addInBackground(urls);
	}

	@Override
	protected void onPostExecute(String result) {
		showAddResult(result);
	}

	@Override
	protected void onPreExecute() {
		// A new dialog is created for each run and stored on the SearchList, where showAddResult
		// checks it to decide whether to handle the reply.
		searchList.progressDialog = new ProgressDialog(searchList, 1);
		searchList.progressDialog.setMessage("Please Wait");
		// Cancelable, so the back key closes the dialog and showAddResult then skips the
		// answer.
		searchList.progressDialog.setCancelable(true);
		searchList.progressDialog.show();
		super.onPreExecute();
	}

}
