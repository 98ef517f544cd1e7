/*
 * Sends a list invite and reports the outcome. onPreExecute shows a progress dialog.
 * doInBackground posts the invitee email, the edit permission, the user, vendor and list ids and
 * the invite email text, keeping the raw reply in response. onPostExecute turns that reply into a
 * dialog: status "1" shows the server message with an OK button that closes the invite screen, any
 * other status shows the message with Try Again, and an empty reply shows a connection message.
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

class InviteMemberTask extends AsyncTask<String, String, String>
{
	final InviteMember member;
	/**
	 * Raw reply body, written on the worker thread and read in showResult.
	 */
	String response = "";

	InviteMemberTask(InviteMember member)
	{
		this.member = member;
	}

	protected String sendInvite(String... params)
	{
		SharedPreferences customSharedPreference =
				member.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);

		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost request = new HttpPost(ApiEndpoints.addInviteUrl);

		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The toggle's state is sent as "1" when editing is allowed and "0" otherwise.
			String allowEdit = member.allowEditToggle.isChecked() ? "1" : "0";
			nameValuePairs.add(new BasicNameValuePair("email", member.inviteeEmail.getEditableText()
					.toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("user_id", customSharedPreference.getString(
					"user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("vendor_id", member.vendorId));
			nameValuePairs.add(new BasicNameValuePair("list_id", member.listId));
			nameValuePairs.add(new BasicNameValuePair("editable", allowEdit));
			nameValuePairs
					.add(new BasicNameValuePair("email_subject", member.shareAppEmailSubject));
			nameValuePairs.add(new BasicNameValuePair("email_body", member.shareAppEmail));

			DebugLog.logError("nameValuePairs", nameValuePairs + "");
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
			HttpResponse response = httpClient.execute(request);
			// On a network failure response stays "", so showResult shows a connection error dialog.
			this.response = member.screenController.readStream(response.getEntity().getContent()).toString();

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

	protected void showResult(String remoteResult)
	{
		JSONObject JsonObj;
		// Result dialogs appear only while the progress dialog is still showing. It is cancelable,
		// so if the user backed out of it the outcome is dropped without a dialog.
		if (member.progressDialog != null && member.progressDialog.isShowing())
		{
			try
			{
				if (response != null && response.length() > 0)
				{
					JsonObj = new JSONObject(response);
					DebugLog.logError("JsonObj==", JsonObj + "");
					// Both fields must be present. If either is missing, a JSONException is
					// thrown, no dialog appears and the progress dialog is still dismissed below.
					String status = JsonObj.getString("status");
					String message = JsonObj.getString("message");
					if (status.equalsIgnoreCase("1"))
					{
						DebugLog.logError("error", "finish invite member");
						member.progressDialog.dismiss();

						AlertDialog.Builder builder = new AlertDialog.Builder(member);
						builder.setMessage(message);
						builder.setCancelable(true);
						builder.setPositiveButton("OK", new InviteSuccessListener(this));

						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(member);
						builder.setMessage(JsonObj.getString("message"));
						builder.setCancelable(true);
						// Try Again only closes this dialog, leaving the invite form on screen so
						// the user can edit it and send again.
						builder.setPositiveButton("Try Again", new TryAgainListener(this));

						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(member);
					builder.setMessage("Unable to send the invite. Please check your connection and try again.");
					builder.setCancelable(true);
					builder.setPositiveButton("Try Again", new TryAgainListener(this));
					builder.create().show();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// Runs on every path, including the error and cancelled ones; dismissing a dialog that is
		// already closed does nothing.
		member.progressDialog.dismiss();

		super.onPostExecute(remoteResult);
	}

	@Override
	protected String doInBackground(String... params)
	{
		return sendInvite(params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		showResult(result);
	}

	@Override
	protected void onPreExecute()
	{
		// A new dialog is created for each run and stored on the screen, where showResult finds
		// it.
		member.progressDialog = new ProgressDialog(member, AlertDialog.THEME_TRADITIONAL);
		member.progressDialog.setMessage("Please Wait");
		member.progressDialog.setCancelable(true);
		member.progressDialog.show();
		super.onPreExecute();
	}
}
