/*
 * Deletes the current list on the server in the background, then reports the outcome on the UI
 * thread. onPreExecute shows a ProgressDialog stored in settings.loadingDialog. sendRequest then
 * posts the list's ids as a form to deleteListUrl and keeps the reply in responseText. Finally
 * handleResponse parses that reply as JSON. A status of "1" shows the server's message with an OK
 * button that closes the screen; any other status, an empty reply or bad JSON shows a dialog whose
 * OK leaves the screen open.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

class ListSettingsDeleteTask extends AsyncTask<String, Void, String>
{
	final ListSettings settings;
	/**
	 * Written by sendRequest on the worker thread and read by handleResponse on the UI thread. It
	 * stays "" when the request throws, which handleResponse treats as a failure.
	 */
	String responseText = "";
	ListSettingsDeleteTask(ListSettings aActivityInstance) {
		settings = aActivityInstance;
	}

	
	/**
	 * Returns null every time and ignores arg0; the reply reaches the UI side only through
	 * responseText.
	 */
	protected String sendRequest(String... arg0) {
		// user_id comes from the "MyPrefsFile" preferences; when the key is missing, an empty
		// string is sent.
		final SharedPreferences preferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		final HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
	   	final HttpPost httpPost = new HttpPost(ApiEndpoints.deleteListUrl);
	   	try {
	   		// The 2 is only an initial capacity; the list grows to hold all six form fields.
	   		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		   	nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
		   	nameValuePairs.add(new BasicNameValuePair("user_id", preferences.getString("user_id", "")));
		   	nameValuePairs.add(new BasicNameValuePair("vendor_id", settings.vendorId));
		   	nameValuePairs.add(new BasicNameValuePair("list_id", settings.listId));
		   	nameValuePairs.add(new BasicNameValuePair("user_business_list_id", settings.userBusinessListId));
		   	nameValuePairs.add(new BasicNameValuePair("owner", settings.owner));
		   	
		   	DebugLog.logError("nameValuePairs", ""+nameValuePairs);

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
	        // execute does not throw for HTTP error statuses, so the body is read and parsed
	        // whatever the status code.
	        HttpResponse httpResponse = httpClient.execute(httpPost);
			StringBuilder builder = settings.tracker.readStream(httpResponse.getEntity().getContent());
			String responseStr = builder.toString();
			responseText = responseStr;
			
	   	} catch (final ClientProtocolException e) {
	   		e.printStackTrace();
	   	}
	   	catch (final IOException e) {
	   		e.printStackTrace();
	   	}
		
		return null;
	}


	/**
	 * Runs on the UI thread through onPostExecute. The reply is handled only while the progress
	 * dialog is still showing, so if the user cancelled it, no result or error dialog appears.
	 */
	protected void handleResponse(String result) {
		if(settings.loadingDialog!=null && settings.loadingDialog.isShowing()) {
			try {
				JSONObject JsonObj;
				// An empty reply shows a failure dialog instead, and the screen stays open.
				if (responseText!=null && responseText.length()>0) {
					JsonObj = new JSONObject(responseText);
					DebugLog.logError("JsonObj==", ""+JsonObj);
					// getString throws JSONException when "status" or "message" is missing, which
					// lands in the catch and shows the failure dialog.
					String status = JsonObj.getString("status");
					String message = JsonObj.getString("message");	
					if( status.equalsIgnoreCase( "1") ){
						final AlertDialog.Builder resultDialog = new AlertDialog.Builder(settings);
						resultDialog.setMessage(message);
						resultDialog.setCancelable(true);
						// Only this branch uses the success listener, so the screen is finished
						// only after a status of "1" and a press of OK.
						resultDialog.setPositiveButton("OK", new ListSettingsDeleteSuccessListener(this));
						final AlertDialog alert = resultDialog.create();
						alert.show();						
					}
					else {
						final AlertDialog.Builder resultDialog = new AlertDialog.Builder(settings);
						resultDialog.setMessage(message);
						resultDialog.setCancelable(true);
						resultDialog.setPositiveButton("OK", new ListSettingsDeleteErrorListener(this));
						final AlertDialog alert = resultDialog.create();
						alert.show();						
					}
				}
				else {
					showFailureDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showFailureDialog();
			}
		}
		// Runs whether or not the dialogs above were shown; it relies on onPreExecute having set
		// loadingDialog.
		settings.loadingDialog.dismiss();
		// Calls the base onPostExecute directly; this class's own onPostExecute only forwards to
		// handleResponse.
		super.onPostExecute(result);
    }    

    
	/**
	 * Shows a single generic message both for an empty reply and for a reply that is not valid
	 * JSON; its OK button only closes the dialog.
	 */
	private void showFailureDialog() {
		final AlertDialog.Builder resultDialog = new AlertDialog.Builder(settings);
		resultDialog.setMessage("Unable to complete the request. Please try again.");
		resultDialog.setCancelable(true);
		resultDialog.setPositiveButton("OK", new ListSettingsDeleteErrorListener(this));
		resultDialog.create().show();
	}

	@Override
	protected String doInBackground(String... arg0) {
		return sendRequest(arg0);
	}

	protected void onPostExecute(String result)	{
		handleResponse(result);
	}
	
    /**
     * Runs on the UI thread before doInBackground, so the wait dialog is up before the request
     * starts. Because the dialog is cancelable, the user can dismiss it, and handleResponse then
     * skips its dialogs.
     */
    @Override
	protected void onPreExecute() {
    	settings.loadingDialog = new ProgressDialog(settings, ProgressDialog.THEME_TRADITIONAL);
    	settings.loadingDialog.setMessage("Please Wait");
    	settings.loadingDialog.setCancelable(true);
    	settings.loadingDialog.show();
		super.onPreExecute();
	}    
}
