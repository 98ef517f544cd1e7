/*
 * Background search against the search-list endpoint. onPreExecute shows a progress dialog,
 * doInBackground posts the query with app and user ids and stores the raw reply in responseBody,
 * and onPostExecute parses that reply only while the dialog is still showing. On success the
 * SearchList's items are replaced with one map per entry in the reply's "agents" array, a new
 * adapter is set, the empty state is updated and loadItemsInBackground is called. Otherwise the
 * server's message or a connection error is shown.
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
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchTask extends AsyncTask<String, Integer, String> {
	/**
	 * Stays empty when the request throws, and showSearchResults turns that into the connection
	 * alert.
	 */
	String responseBody = "";

	final SearchList searchList;

	SearchTask(SearchList searchList) {
		this.searchList = searchList;
	}

	/**
	 * Runs on a worker thread and always returns null; the answer travels in responseBody. Network
	 * errors are printed and leave responseBody empty, which shows an error message.
	 */
	protected String searchInBackground(String... params) {
		SharedPreferences sharedPreferences = searchList.getSharedPreferences("MyPrefsFile", 0);
		InputStream is = null;
		DefaultHttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = new HttpPost(ApiEndpoints.searchListUrl);
		try {

			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The query is read from the search view at send time, then lowercased and trimmed;
			// for example, "  Plumber " is sent as "plumber".
			nameValuePairs.add(new BasicNameValuePair("search_text", searchList.searchView.getQuery().toString().toLowerCase().trim()));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", sharedPreferences.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("user_id", sharedPreferences.getString("user_id", "")));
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

	protected void showSearchResults(String result) {
		if (searchList.progressDialog != null && searchList.progressDialog.isShowing()) {
			try {
				// An empty reply, as after a network error, skips parsing and shows the connection
				// alert.
				if (responseBody != null && responseBody.length() > 0) {
					JSONObject jObj = new JSONObject(responseBody);
					DebugLog.logError("JsonObj==", "" + jObj);
					String status = jObj.getString("status");
					String message = "";
					// The top-level "status" value is parsed again as a JSON object, and its inner
					// "status" decides success; for example, {"status":{"status":"1"}} gives "1".
					// A plain status such as "1" makes this constructor throw, so the catch prints
					// it and no alert appears.
					JSONObject jsonStatus1 = new JSONObject(status);
					message = jsonStatus1.getString("status");

					if (message.equalsIgnoreCase("1")) {
						// json success, message success
						searchList.items = new ArrayList<HashMap<String, String>>();
						// These locals are overwritten for each entry. If an entry lacks any of
						// the eight keys, getString throws and the catch is reached with items
						// partly filled and the adapter not yet reset.
						String vendor_id = "";
						String fullname = "";
						String company = "";
						String category = "";
						String list_name = "";
						String pictureMd5 = "";
						String pictureUrl = "";
						String list_id = "";
						JSONArray vendors = jObj.getJSONArray("agents");
						for (int i = 0; i < vendors.length(); i++) {

							JSONObject vendor = vendors.getJSONObject(i);
							vendor_id = vendor.getString("vendor_id");
							fullname = vendor.getString("vendor_name");
							company = vendor.getString("Company");
							category = vendor.getString("vendor_category");
							list_name = vendor.getString("list_name");
							pictureMd5 = vendor.getString("picturemd5");
							pictureUrl = vendor.getString("pictureurl");
							list_id = vendor.getString("list_id");
							// The reply's "vendor_name" and "Company" are stored as "fullname" and
							// "company"; the other keys keep their names.
							HashMap<String, String> optionItem = new HashMap<String, String>();
							optionItem.put("vendor_id", vendor_id);
							optionItem.put("fullname", fullname);
							optionItem.put("company", company);
							optionItem.put("category", category);
							optionItem.put("list_name", list_name);
							optionItem.put("picturemd5", pictureMd5);
							optionItem.put("pictureurl", pictureUrl);
							optionItem.put("list_id", list_id);
							searchList.items.add(optionItem);
						}
						searchList.optionList.setAdapter(new SearchListAdapter(searchList));
						searchList.updateEmptyState();
						// Called only after the new items and adapter are in place.
						searchList.loadItemsInBackground();

					} else {
						// json success, message failed
						AlertDialog.Builder builder = new AlertDialog.Builder(searchList);
						builder.setMessage(jObj.getString("message"));
						builder.setCancelable(true);
						builder.setPositiveButton("OK", new SearchFailureListener(this));
						final AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(searchList);
					builder.setMessage("Unable to search. Please check your connection and try again.");
					builder.setCancelable(true);
					builder.setPositiveButton("OK", new SearchFailureListener(this));
					builder.create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		searchList.progressDialog.dismiss();
		// Calls AsyncTask's base onPostExecute, not this class's override, so showSearchResults is
		// not entered again.
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... urls) {
		return searchInBackground(urls);
	}

	@Override
	protected void onPostExecute(String result) {
		showSearchResults(result);
	}

	@Override
	protected void onPreExecute() {
		searchList.progressDialog = new ProgressDialog(searchList, 1);
		searchList.progressDialog.setMessage("Please Wait");
		// Cancelable, so the back key can close the dialog; showSearchResults then ignores the
		// reply, although the request itself still runs.
		searchList.progressDialog.setCancelable(true);
		searchList.progressDialog.show();
		super.onPreExecute();
	}

}
