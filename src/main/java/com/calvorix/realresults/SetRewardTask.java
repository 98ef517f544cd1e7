/*
 * Keeps its wait dialog in settings.pendingDialog, separate from the settings.loadingDialog used
 * by the other list tasks. onPreExecute shows that dialog, sendRequest posts the ids and reward to
 * saveListRewardUrl and leaves the reply in responseText, and handleResponse parses it on the UI
 * thread. Error dialogs appear only while pendingDialog is still showing, so cancelling the wait
 * suppresses them, while a successful save is recorded either way.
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

/**
 * Sends a new reward value for the list. On success it stores the value locally; on failure it
 * shows the server's message, or says the reward was not saved.
 */
class SetRewardTask extends AsyncTask<String, Void, String>
{
	final ListSettings settings;
	String responseText = "";
	/**
	 * The value the user typed; it is copied to settings.reward only after the server replies with
	 * status "1".
	 */
	String rewardValue = "";
	
	SetRewardTask(ListSettings aActivityInstance, String reward) {
		settings = aActivityInstance;
		rewardValue = reward;
	}
	
	protected String sendRequest(String... arg0) {
		final SharedPreferences preferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		final HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
	   	final HttpPost httpPost = new HttpPost(ApiEndpoints.saveListRewardUrl);
	   	try {
	   		// The 2 is only an initial capacity; five fields are added.
	   		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		   	nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
		   	nameValuePairs.add(new BasicNameValuePair("user_id", preferences.getString("user_id", "")));
		   	nameValuePairs.add(new BasicNameValuePair("list_id", settings.listId));
		   	nameValuePairs.add(new BasicNameValuePair("reward", rewardValue));
		   	nameValuePairs.add(new BasicNameValuePair("app_user_id", preferences.getString("id", "")));
		   	
		   	DebugLog.logError("nameValuePairs", ""+nameValuePairs);
		   	
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
	        HttpResponse httpResponse = httpClient.execute(httpPost);
			StringBuilder builder = settings.tracker.readStream(httpResponse.getEntity().getContent());
			// When execute or reading the body throws, this assignment is skipped and responseText
			// stays "".
			responseText = builder.toString();
	   	} catch (final ClientProtocolException e) {
	   		e.printStackTrace();
	   	}
	   	catch (final IOException e) {
	   		e.printStackTrace();
	   	}
		
		return null;
	}


	protected void handleResponse(String result) {
		// This task uses pendingDialog, not loadingDialog. Its visibility decides whether an
		// error is shown.
		if(settings.pendingDialog!=null) {
			try {
				JSONObject JsonObj;
				// An empty reply, as after a failed request, says the reward was not saved.
				if (responseText!=null && responseText.length()>0) {
					JsonObj = new JSONObject(responseText);
					DebugLog.logError("JsonObj==", ""+JsonObj);
					String status = JsonObj.getString("status");
					// optString returns "" when "message" is missing, unlike getString for
					// "status". A reply with a status but no message therefore still reaches the
					// branches below.
					String message = JsonObj.optString("message");	
					if( status.equalsIgnoreCase( "1") ){
						// On success, the reward is kept on the screen and the "refresh"
						// preference is set; no confirmation dialog is shown.
						settings.reward = rewardValue;
						final SharedPreferences preferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
						final SharedPreferences.Editor editor = preferences.edit();
						editor.putString("refresh", "1");
						editor.commit();						
					}
					else if (settings.pendingDialog.isShowing()) {
						final AlertDialog.Builder resultDialog = new AlertDialog.Builder(settings);
						resultDialog.setMessage(message);
						resultDialog.setCancelable(true);
						resultDialog.setPositiveButton("OK", new RewardErrorDialogListener(this));
						final AlertDialog alert = resultDialog.create();
						alert.show();						
					}
				} else {
					showNotSaved();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showNotSaved();
			}
		}
		// Runs after any error dialog is shown; it relies on onPreExecute having created
		// pendingDialog.
		settings.pendingDialog.dismiss();
		super.onPostExecute(result);
    }       
    
	/** Says the reward was not saved, while the wait dialog is still up. */
	private void showNotSaved() {
		if (settings.pendingDialog.isShowing()) {
			final AlertDialog.Builder resultDialog = new AlertDialog.Builder(settings);
			resultDialog.setMessage("Unable to save the reward.");
			resultDialog.setCancelable(true);
			resultDialog.setPositiveButton("OK", new RewardErrorDialogListener(this));
			resultDialog.create().show();
		}
	}

	@Override
	protected String doInBackground(String... arg0) {
		return sendRequest(arg0);
	}

	protected void onPostExecute(String result)	{
		handleResponse(result);
	}
	
    /**
     * The dialog is cancelable; cancelling it hides later error dialogs, but the reply is still
     * processed and a successful save still updates settings.reward.
     */
    @Override
	protected void onPreExecute() {
    	settings.pendingDialog = new ProgressDialog(settings, ProgressDialog.THEME_TRADITIONAL);
    	settings.pendingDialog.setMessage("Please Wait");
    	settings.pendingDialog.setCancelable(true);
    	settings.pendingDialog.show();
		super.onPreExecute();
	}   
}
