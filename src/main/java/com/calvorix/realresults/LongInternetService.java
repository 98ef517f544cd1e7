/*
 * Sends batches of recorded user activity to the server on a worker thread and reports the result
 * by broadcast. onHandleIntent reads the "isUserActivity" extra: "1" posts the activity fields
 * with a device description to recordActivityUrl, and any other value posts the share activity
 * fields to recordShareActivityUrl. Each path takes "status" from the JSON reply and broadcasts it
 * with SEND_ACTIVITY_MESSAGE_ACTION, CATEGORY_DEFAULT and the same isUserActivity flag, which is
 * what LoginActivity's receiver filters on. readStream turns a response body into a single string.
 */
package com.calvorix.realresults;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class LongInternetService extends IntentService{
	
	/**
	 * IntentService needs a name for its worker thread, and the class name is used.
	 */
	public LongInternetService(){
	     super(LongInternetService.class.getName());
	}
	
	/**
	 * Lines are joined with no separators. On a read error, the text read so far is returned. The
	 * stream is closed when reading ends.
	 */
	public StringBuilder readStream(InputStream in) {

		BufferedReader reader = null;
		StringBuilder response = new StringBuilder();

		// Bytes are decoded with the platform default charset.
		reader = new BufferedReader(new InputStreamReader(in));
		String line = "";

		try {
			// readLine drops line terminators, so a body "{\n\"status\":\"1\"}" comes back as
			// "{"status":"1"}".
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return response;
	}
	
	  @Override
	  protected void onHandleIntent(Intent intent) {
	    // This describes what will happen when service is triggered
	    DebugLog.logError("LongInternetService", "Service Started!");
	    String isUserActivity = intent.getStringExtra("isUserActivity");
	    // The extra must be set; "1" in any case selects user activity, and every other value
	    // selects share activity.
	    if( isUserActivity.equalsIgnoreCase("1") ){
	    	
	    	HttpResponse response = null;
			HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
			HttpPost httpPost = null;
			String status = "";
			httpPost = new HttpPost( ApiEndpoints.recordActivityUrl );
			String responseStr = "";
			String activityUserIds = intent.getStringExtra("userIds");
			String activityActivities = intent.getStringExtra("activities");
			String activityUrls = intent.getStringExtra("urls");
			String activityDates = intent.getStringExtra("dates");
			String activityUserId = intent.getStringExtra("app_user_id");
			try {
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("app_id" ,ApiEndpoints.appBuildNumber));
				String device = "";

				// The device text reads "blackberry OS: <release>, device: <model>" on QNX or
				// BlackBerry-branded builds, and "android OS: ..." everywhere else.
				if (System.getProperty("os.name").equalsIgnoreCase("qnx")
						|| Build.BRAND.equalsIgnoreCase("BlackBerry")) {

					device = "blackberry OS: " + android.os.Build.VERSION.RELEASE
							+ ", device: " + android.os.Build.MODEL;

				}

				else {
					device = "android OS: " + android.os.Build.VERSION.RELEASE
							+ ", device: " + android.os.Build.MODEL;

				}
				nameValuePairs.add(new BasicNameValuePair("device", device));
				nameValuePairs.add(new BasicNameValuePair("userIds", activityUserIds));
				nameValuePairs.add(new BasicNameValuePair("activities", activityActivities));
				nameValuePairs.add(new BasicNameValuePair("urls", activityUrls));
				nameValuePairs.add(new BasicNameValuePair("dates", activityDates));	
				nameValuePairs.add(new BasicNameValuePair("app_user_id" , activityUserId));
				DebugLog.logError("LongInternetService nameValuePairs", "" + nameValuePairs);
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = (HttpResponse) httpClient.execute(httpPost);

				responseStr = readStream(response.getEntity().getContent())
						.toString();
				DebugLog.logError("LongInternetService send record activities in intent service ", responseStr);
				
				
				// status stays "" if the request fails, the body is empty or the JSON has no
				// "status", and the broadcast below still goes out in those cases.
				if (responseStr != null && responseStr.length() > 0)
					try {
						JSONObject obj = new JSONObject(responseStr);
						status = obj.getString("status");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The action and category match LoginActivity's filter, and "1" tells the receiver
			// that this result belongs to user activity.
			Intent SendActivityIntent = new Intent();
			SendActivityIntent.setAction( LongInternetServiceReceiver.SEND_ACTIVITY_MESSAGE_ACTION );
			SendActivityIntent.addCategory(Intent.CATEGORY_DEFAULT);
			SendActivityIntent.putExtra("status", status);
			SendActivityIntent.putExtra("isUserActivity" , "1");
			sendBroadcast(SendActivityIntent);
	    }
	    else{
	    	HttpResponse response = null;
			HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
			HttpPost httpPost = null;
			String status = "";
			// The share path sends no device text; it sends the id lists for preferred agents,
			// offices, lists and service providers taken from the intent.
			httpPost = new HttpPost( ApiEndpoints.recordShareActivityUrl );
			String responseStr = "";
			String activityUserIds = intent.getStringExtra("userIds");
			String activityActivities = intent.getStringExtra("activities");
			String activityPreferredAgentIds = intent.getStringExtra("preferred_agent_ids");
			String activityPreferredAgentOfficeIds = intent.getStringExtra("preferred_agent_office_ids");
			String activityPreferredListIds = intent.getStringExtra("list_ids");
			String activityPreferredServiceProviderIds = intent.getStringExtra("service_provider_ids");
			String activityDates = intent.getStringExtra("dates");
			String activityUserId = intent.getStringExtra("app_user_id");
			try {
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("app_id" ,ApiEndpoints.appBuildNumber));
				nameValuePairs.add(new BasicNameValuePair("app_user_id" , activityUserId));
				nameValuePairs.add(new BasicNameValuePair("userIds", activityUserIds));
				nameValuePairs.add(new BasicNameValuePair("activities", activityActivities));
				nameValuePairs.add(new BasicNameValuePair("preferred_agent_ids", activityPreferredAgentIds));	
				nameValuePairs.add(new BasicNameValuePair("preferred_agent_office_ids", activityPreferredAgentOfficeIds));	
				nameValuePairs.add(new BasicNameValuePair("list_ids", activityPreferredListIds));	
				nameValuePairs.add(new BasicNameValuePair("service_provider_ids", activityPreferredServiceProviderIds));	
				nameValuePairs.add(new BasicNameValuePair("dates", activityDates));
				DebugLog.logError("LongInternetService nameValuePairs", "" + nameValuePairs);
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = (HttpResponse) httpClient.execute(httpPost);

				responseStr = readStream(response.getEntity().getContent())
						.toString();
				DebugLog.logError("LongInternetService send record share activities in intent service ", responseStr);
				
				
				// As on the other path, parse or network errors leave status empty rather than
				// stopping the broadcast.
				if (responseStr != null && responseStr.length() > 0)
					try {
						JSONObject obj = new JSONObject(responseStr);
						status = obj.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent SendActivityIntent = new Intent();
			SendActivityIntent.setAction( LongInternetServiceReceiver.SEND_ACTIVITY_MESSAGE_ACTION );
			SendActivityIntent.addCategory(Intent.CATEGORY_DEFAULT);
			SendActivityIntent.putExtra("status", status);
			// "0" marks this result as share activity for the receiver.
			SendActivityIntent.putExtra("isUserActivity" , "0");
			sendBroadcast(SendActivityIntent);
	    }
	    
	  }

}
