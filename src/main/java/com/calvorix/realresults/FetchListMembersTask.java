/*
 * Fetches a vendor list's members in the background and shows them. doInBackground posts the user,
 * the vendor, the list and the last stored date to the list-members endpoint, keeping the raw
 * reply in response and the reply's code in code. onPostExecute then acts unless code is "2" or
 * the reply is empty: it parses the rows, sets a new adapter, resizes the list, starts the members
 * thread and saves the reply on a new thread. A progress dialog is shown only when no rows are
 * loaded yet, and every run dismisses it at the end.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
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

class FetchListMembersTask extends AsyncTask<String, String, String>
{
	final ListMembers listMembers;
	/**
	 * Filled from the reply's "code" field; any value other than "2" lets the rows refresh.
	 */
	String code = "";

	FetchListMembersTask(ListMembers listMembers)
	{
		this.listMembers = listMembers;
	}

	/**
	 * Raw reply body, also read by SaveListMembersRunnable. It stays "" when the request fails,
	 * which showResult treats as nothing to show.
	 */
	String response = "";

	protected String requestListMembers(String... params)
	{
		SharedPreferences customSharedPreference =
				listMembers.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);

		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost request = new HttpPost(ApiEndpoints.listMembersUrl);

		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			LocalDatabase databaseManagerRef = LocalDatabase.getInstance();
			// The most recent date stored locally for this vendor and list, sent as the "date"
			// field.
			String date =
					databaseManagerRef.getLastListMemberDate(listMembers.vendorId,
							listMembers.listId);
			nameValuePairs.add(new BasicNameValuePair("user_id", customSharedPreference.getString(
					"user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("vendor_id", listMembers.vendorId));
			nameValuePairs.add(new BasicNameValuePair("list_id", listMembers.listId));
			nameValuePairs.add(new BasicNameValuePair("date", date));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", customSharedPreference
					.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));

			DebugLog.logError("nameValuePairs", nameValuePairs + "");

			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(request);
			// AsyncTask makes this field write visible to onPostExecute on the UI thread.
			this.response = listMembers.screenController.readStream(response.getEntity().getContent()).toString();
			DebugLog.logError("remote list members", this.response);

			try
			{
				if (this.response != null && this.response.length() > 0)
				{
					JSONObject jsonObjectMain = new JSONObject(this.response);
					String sts = jsonObjectMain.getString("status");
					// The "status" field holds a JSON object as text, so it is parsed a second
					// time to reach the inner status, which is stored on the screen.
					JSONObject jsonObject = new JSONObject(sts);
					listMembers.status = jsonObject.getString("status");
					code = jsonObjectMain.getString("code");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// The result is always null; showResult works from the response and code fields instead.
		return null;
	}

	protected void showResult(String remoteResult)
	{
		// code "2" skips refreshing the list, and so does a failed request, which leaves response
		// empty, so the rows and the stored copy stay as they were.
		if ((code == null || !code.equalsIgnoreCase("2")) && response.length() > 0)
		{
			try
			{
				listMembers.parseMembers(response);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			DebugLog.logError("showListOfItems", listMembers.members + "");
			listMembers.membersList.setAdapter(new MemberListAdapter(listMembers));
			listMembers.scheduleListLayout();
			listMembers.screenController.runGarbageCollection();
			listMembers.startMembersThread();

			new Thread(new SaveListMembersRunnable(this)).start();
		}
		// Runs whether or not the rows were refreshed, so a skipped or failed fetch still clears
		// the dialog.
		if (listMembers.progressDialog != null && listMembers.progressDialog.isShowing())
			listMembers.progressDialog.dismiss();

		super.onPostExecute(remoteResult);
	}

	@Override
	protected String doInBackground(String... params)
	{
		return requestListMembers(params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		showResult(result);
	}

	@Override
	protected void onPreExecute()
	{
		// if this is the first call, display progress dialog
		if (listMembers.members.size() == 0)
		{
			listMembers.progressDialog =
					new ProgressDialog(listMembers, AlertDialog.THEME_TRADITIONAL);
			listMembers.progressDialog.setMessage("Please Wait");
			// Cancelable, so the back key closes the dialog while the task keeps running.
			listMembers.progressDialog.setCancelable(true);
			listMembers.progressDialog.show();
		}
		super.onPreExecute();
	}
}
