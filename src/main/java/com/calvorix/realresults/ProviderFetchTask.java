/*
 * Downloads the user's provider list from the server and stores the raw reply in
 * activity.providerJson. When the reply's nested status is "1", it rebuilds categories, saves the
 * reply to the local database on a separate thread and starts the refresh thread. Otherwise, if
 * providers were already shown, providerJson is reloaded from the local database. For non-client
 * accounts with type id "10", the vendor id and database key come from the selected office. For
 * all other accounts they come from prefs.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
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
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

class ProviderFetchTask extends AsyncTask {


	final Providers activity;



	ProviderFetchTask(Providers act) {

		super();

		activity = act;

	}

	/**
	 * Runs off the UI thread. Network errors are printed and leave providerJson unchanged. It
	 * always returns null.
	 */
	protected String fetchProviders(String... params) {    	


		SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

		LocalDatabase db = LocalDatabase.getInstance();

		DefaultHttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient(); 

		String providerUrl = ApiEndpoints.userProvidersUrl;

		HttpPost httppost = new HttpPost(providerUrl);

		try
		{

			String date_time;

			String hideIdStr;

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			// For a non-client account with type id "10", the office at selectedOfficeIndex in
			// officeList supplies both vendor_id and the key for the local date and hidden-id
			// lookups. Otherwise agent_id keys the lookups while user_id is sent as vendor_id.
			if (!prefs.getString("account_type", "").equalsIgnoreCase("client") && prefs.getString("account_type_id", "").equalsIgnoreCase("10")) {

				nameValuePairs.add(new BasicNameValuePair("vendor_id", 
						(String) ((HashMap) activity.officeList.get(activity.selectedOfficeIndex)).get("user_id")
						));

				date_time = db.fetchLastUserProviderDate((String) ((HashMap) activity.officeList.get(activity.selectedOfficeIndex)).get("user_id"));

				hideIdStr = db.fetchHideIdsForUserProvider((String) ((HashMap) activity.officeList.get(activity.selectedOfficeIndex)).get("user_id"));

			}
			else
			{

				date_time = db.fetchLastUserProviderDate(prefs.getString("agent_id", ""));

				hideIdStr = db.fetchHideIdsForUserProvider(prefs.getString("agent_id", ""));

				nameValuePairs.add(new BasicNameValuePair("vendor_id", prefs.getString("user_id", "")));

			}

			nameValuePairs.add(new BasicNameValuePair("office_id", ""));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("date", date_time));
			nameValuePairs.add(new BasicNameValuePair("hide_id_str", hideIdStr));

			DebugLog.logError("nameValuePairs", ""+nameValuePairs);

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(httppost);

			// Replaces providerJson with the whole response body.
			activity.providerJson = activity.tracker.readStream(response.getEntity().getContent()).toString();

			DebugLog.logError("remote user provider==", ""+activity.providerJson);


		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	protected void parseProviders(String s) {  	


		JSONObject object;

		// Reset first so that a status left from an earlier run cannot pass the check below.
		activity.status = "";

		try {

			if (activity.providerJson != null && activity.providerJson.length() > 0)
			{

				JSONObject jsonObject = new JSONObject(activity.providerJson);

				// The status field holds a JSON string that is parsed again, so the expected shape
				// is {"status":"{\"status\":\"1\"}","code":...}.
				String statusStr = jsonObject.getString("status");

				object = new JSONObject(statusStr);

				activity.status = object.getString("status");

				// fails with a JSONException when the response has no code
				jsonObject.getString("code");

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If the status could not be read, activity.status stays "", so the reply is neither
		// shown nor saved.
		if (activity.status.equalsIgnoreCase("1"))
		{

			activity.buildCategoryList();

			// ProviderDbUpdater reads activity.providerJson when it runs, so the save happens off
			// the UI thread after the category list has been built.
			new Thread(new ProviderDbUpdater(this)).start();

			activity.startRefreshThread();

		}

		else if (activity.hasProviders) {

			SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);


			LocalDatabase db = LocalDatabase.getInstance();


			if (!prefs.getString("account_type", "").equalsIgnoreCase("client") && prefs.getString("account_type_id", "").equalsIgnoreCase("10")) {


				activity.providerJson = db.getUserProvidersJson((String) ((HashMap) activity.officeList.get(activity.selectedOfficeIndex)).get("user_id"), ApiEndpoints.appBuildNumber);

			}
			else 
			{

				activity.providerJson = db.getUserProvidersJson(prefs.getString("agent_id", ""), ApiEndpoints.appBuildNumber);

			}

		}

		// refreshDialog exists only if onPreExecute created it on a first load, hence the null and
		// showing checks.
		if (activity.refreshDialog != null && activity.refreshDialog.isShowing()) {

			activity.refreshDialog.dismiss();
		}

		super.onPostExecute(s);


	}


	@Override
	protected Object doInBackground(Object... params) {

		// The cast holds only when execute is given String arguments or a String[].
		Object result = fetchProviders((String[]) params);

		return result; 

	}

	@Override
	protected void onPostExecute(Object result) {

		parseProviders((String) result);

	}

	@Override
	protected void onPreExecute() {

		// A progress dialog appears only when no providers are loaded yet, so later refreshes run
		// without one.
		if (!activity.hasProviders) {
			activity.refreshDialog = new ProgressDialog(activity,
					1);
			activity.refreshDialog.setMessage("Please Wait");
			activity.refreshDialog.setCancelable(true);
			activity.refreshDialog.show();
		}
		
		super.onPreExecute();
		
	}


}
