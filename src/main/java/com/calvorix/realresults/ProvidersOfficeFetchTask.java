/*
 * Downloads the vendor's office list and turns each office into a map in activity.officeList. It
 * then selects the agent office, sets pendingFlag, loads local providers if none are shown and
 * saves the offices on a background thread. A status other than "1" shows a "No Office data" alert
 * instead. The loading dialog appears only when officeList is empty before the request, and it is
 * dismissed after parsing.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

class ProvidersOfficeFetchTask extends AsyncTask {

	/**
	 * Raw reply. It stays "" when the request fails, and then parseOffices only closes the dialog.
	 */
	String officeJson;
	final Providers activity;


	ProvidersOfficeFetchTask(Providers act) {

		super();

		officeJson = "";

		activity = act;


	}

	/**
	 * Runs off the UI thread and always returns null. The reply travels through officeJson.
	 */
	protected String fetchOffices(String... params) {

		SharedPreferences prefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

		DefaultHttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient(); 

		String officeUrl = ApiEndpoints.listOfficeUrl;

		HttpPost httppost = new HttpPost(officeUrl);

		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("vendor_id", prefs.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("account_type", prefs.getString("account_type", "")));

			DebugLog.logError("nameValuePairs", ""+nameValuePairs);

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(httppost);

			officeJson = activity.tracker.readStream(response.getEntity().getContent()).toString();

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

	protected void parseOffices(String s) {

		JSONObject jsonObj;

		try {

			if (officeJson != null && officeJson.length() > 0)
			{

				jsonObj = new JSONObject(officeJson);

				DebugLog.logError("JsonObj==", ""+jsonObj);

				if (jsonObj.getString("status").equalsIgnoreCase("1"))
				{

					JSONArray officeItem = jsonObj.getJSONArray("office");

					// Replaced with a new list before filling, so ProvidersOfficeDbUpdater reads this
					// complete list.
					activity.officeList = new ArrayList<HashMap<String, String>>();

					for (int i = 0; i < officeItem.length(); i++) {

						JSONObject obj = officeItem.getJSONObject(i);

						// Every office needs all four keys. A missing key throws JSONException,
						// which ends the loop with a partial officeList, and the database save
						// below never starts.
						String officeId = obj.getString("id");
						String officeAccountType = obj.getString("account_type");
						String officeName = obj.getString("office_name");
						String officeUserId = obj.getString("user_id");

						HashMap<String, String> hashMap = new HashMap<String, String>();

						hashMap.put("office_id", officeId);
						hashMap.put("account_type", officeAccountType);
						// office_name is stored under display_name.
						hashMap.put("display_name", officeName);
						hashMap.put("user_id", officeUserId);

						activity.officeList.add(hashMap);

					}


					// Runs only after the whole list has been filled.
					activity.selectAgentOffice();

					activity.pendingFlag = true;

					// Providers are loaded from the local store here only when nothing is on
					// screen yet.
					if (activity.showItems.size() == 0) {

						activity.loadLocalProviders();

					}

					new Thread(new ProvidersOfficeDbUpdater(this)).start();



				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("No Office data. Please try again.");
					builder.setCancelable(true);
					builder.setPositiveButton("OK", new OfficeErrorListener(this));
					AlertDialog alert = builder.create();
					alert.show();
				}
			}



		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Dismissed whether parsing succeeded or failed.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {

			activity.loadingDialog.dismiss();
		}

		super.onPostExecute(s);

	}

	@Override
	protected Object doInBackground(Object... params) {

		Object result = fetchOffices((String[]) params);

		return result;

	}

	@Override
	protected void onPostExecute(Object result) {

		parseOffices((String) result);

	}

	@Override
	protected void onPreExecute() {

		// officeList must be non-null here. Only an empty list shows the dialog, so refreshes
		// after the first load run without it.
		if (activity.officeList.size() == 0) {
			activity.loadingDialog = new ProgressDialog(activity,
					1);
			activity.loadingDialog.setMessage("Please Wait");
			activity.loadingDialog.setCancelable(true);
			activity.loadingDialog.show();

		}
		
		super.onPreExecute();
		
	}

}
