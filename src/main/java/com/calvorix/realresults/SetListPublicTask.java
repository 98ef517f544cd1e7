/*
 * Sends the list's new public flag, "1" or "0", to the server in the background and, on success,
 * rebuilds the settings screen around it. onPreExecute shows settings.loadingDialog, sendRequest
 * posts the ids and flag and stores the reply in responseText, and handleResponse parses that
 * reply on the UI thread. With status "1", handleResponse sets the "refresh" preference, starts a
 * thread that refreshes user status, stores the flag in settings.business, and gives the list view
 * a new adapter. Otherwise it shows the server's message or a connection error.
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

class SetListPublicTask extends AsyncTask<String, Void, String>
{
	final ListSettings settings;
	String responseText = "";
	/**
	 * The "1" or "0" chosen by the toggle; it is copied into settings.business only after the
	 * server accepts it.
	 */
	String publicValue = "";
	
	SetListPublicTask(ListSettings aActivityInstance, String value) {
		settings = aActivityInstance;
		publicValue = value;
	}

	
	/**
	 * Runs off the UI thread. The reply is kept in responseText, and the method always returns
	 * null. If the request throws, responseText stays empty, and handleResponse then shows an error message.
	 */
	protected String sendRequest(String... arg0) {
		final SharedPreferences preferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		final HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
	   	final HttpPost httpPost = new HttpPost(ApiEndpoints.saveListPublicUrl);
	   	try {
	   		// The 2 is only an initial capacity; five fields are added.
	   		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		   	nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
		   	nameValuePairs.add(new BasicNameValuePair("user_id", preferences.getString("user_id", "")));
		   	nameValuePairs.add(new BasicNameValuePair("app_user_id", preferences.getString("id", "")));
		   	nameValuePairs.add(new BasicNameValuePair("list_id", settings.listId));
		   	nameValuePairs.add(new BasicNameValuePair("public", publicValue));
		   	
		   	DebugLog.logError("nameValuePairs", ""+nameValuePairs);
		   	
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
	        HttpResponse httpResponse = httpClient.execute(httpPost);
			StringBuilder builder = settings.tracker.readStream(httpResponse.getEntity().getContent());
			responseText = builder.toString();
			// When execute throws, this line is skipped and responseText stays "", which leads to
			// the connection-error dialog.
			DebugLog.logError("responseStr", ""+responseText);
			
	   	} catch (final ClientProtocolException e) {
	   		e.printStackTrace();
	   	}
	   	catch (final IOException e) {
	   		e.printStackTrace();
	   	}
		
		return null;
	}


	protected void handleResponse(String result) {
		// All handling is skipped if the progress dialog was cancelled before the reply arrived.
		if(settings.loadingDialog!=null && settings.loadingDialog.isShowing()) {
			try {
				JSONObject JsonObj;
				if (responseText!=null && responseText.length()>0) {
					JsonObj = new JSONObject(responseText);
					DebugLog.logError("JsonObj==", ""+JsonObj);
					String status = JsonObj.getString("status");
					String message = JsonObj.getString("message");	
					if( status.equalsIgnoreCase( "1") ){
						final SharedPreferences preferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
						final SharedPreferences.Editor editor = preferences.edit();
						editor.putString("refresh", "1");
						editor.commit();
						
						// refreshUserStatus runs on a new background thread, and the lines below
						// do not wait for it to finish.
						Thread thread = new Thread(new RefreshListRunnable(this));
						thread.start();
						
						// business must be updated before buildOptions and the new adapter,
						// because the adapter reads it to set the public toggle and the
						// public/private label. In the other order, the rows would show the old
						// state.
						settings.business = publicValue;
						settings.buildOptions();
						// The new adapter builds fresh rows whose toggles get their listeners
						// after their state is set, so this rebuild does not start another task.
						settings.optionsView.setAdapter(new ListSettingsAdapter(settings));
						settings.scheduleRefresh();
					}
					else {
						final AlertDialog.Builder resultDialog = new AlertDialog.Builder(settings);
						// Reads "message" again instead of using the message variable; the value
						// is the same.
						resultDialog.setMessage(JsonObj.getString("message"));
						resultDialog.setCancelable(true);
						resultDialog.setPositiveButton("OK", new PublicErrorDialogListener(this));
						final AlertDialog alert = resultDialog.create();
						alert.show();						
					}
				}
				else {
					final AlertDialog.Builder resultDialog = new AlertDialog.Builder(settings);
					resultDialog.setMessage("Could not reach the server. Please try again.");
					resultDialog.setCancelable(true);
					resultDialog.setPositiveButton("OK", new PublicErrorDialogListener(this));
					resultDialog.create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		settings.loadingDialog.dismiss();
		super.onPostExecute(result);
    }    

    
	@Override
	protected String doInBackground(String... arg0) {
		return sendRequest(arg0);
	}

	protected void onPostExecute(String result)	{
		handleResponse(result);
	}
	
    @Override
	protected void onPreExecute() {
    	settings.loadingDialog = new ProgressDialog(settings, ProgressDialog.THEME_TRADITIONAL);
    	settings.loadingDialog.setMessage("Please Wait");
    	settings.loadingDialog.setCancelable(true);
    	settings.loadingDialog.show();
		super.onPreExecute();
	}    
}
