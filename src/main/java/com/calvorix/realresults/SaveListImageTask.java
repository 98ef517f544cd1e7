/*
 * Uploads a list image to the server in the background. The first execute argument is sent as the
 * "imagedata" form field together with the vendor and list ids, and the reply's "status" is kept,
 * trimmed, in the status field. Back on the UI thread, a status of "1" sets the "refresh"
 * preference and starts a tracker session for this screen; anything else shows a short toast.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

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

class SaveListImageTask extends AsyncTask<String, Void, String>
{
	final ListSettings settings;
	/**
	 * Stays "" when the request fails, the reply is empty, or the reply has no parseable "status",
	 * so the UI side then shows the failure toast.
	 */
	String status = "";

	SaveListImageTask(ListSettings aActivityInstance) {
		settings = aActivityInstance;
	}
	
	protected String uploadImage(String... arg0) {
		// execute must be given at least one argument; with none, this throws
		// ArrayIndexOutOfBoundsException on the worker thread.
		String fileContent = arg0[0];
		final HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
	   	final HttpPost httpPost = new HttpPost(ApiEndpoints.saveListImageUrl);
	   	try {
   			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
   			nameValuePairs.add(new BasicNameValuePair("vendor_id", settings.vendorId));
   			nameValuePairs.add(new BasicNameValuePair("list_id", settings.listId));
   			nameValuePairs.add(new BasicNameValuePair("imagedata", fileContent));
   			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			StringBuilder responseBuilder = settings.tracker.readStream(httpResponse.getEntity().getContent());
			String responseTxt = responseBuilder.toString();
			DebugLog.logError("save image ", responseTxt);
			if (responseTxt!=null) {
				try {
					// An empty reply is not parsed and leaves status at "".
					if (responseTxt.length()>0) {
						JSONObject JsonObj = new JSONObject(responseTxt);
						status = JsonObj.getString("status");	
						// trim removes surrounding whitespace, so a status of " 1 " still matches
						// "1".
						status = status.toString().trim();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	   	} catch (final ClientProtocolException e) {
	   		e.printStackTrace();
	   	}
	   	catch (final IOException e) {
	   		e.printStackTrace();
	   	}
		
		return null;
	}


	/**
	 * Runs on the UI thread. The result is handled even if the dialog was already dismissed.
	 */
	protected void handleUploadResult(String result) {
		if(settings.loadingDialog!=null) {
			settings.tracker.runGarbageCollection();
			if (status.equalsIgnoreCase("1")) {
				final SharedPreferences preferences = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = preferences.edit();
				// Sets the same "refresh" = "1" flag that the other list tasks write after a
				// successful change.
				editor.putString("refresh", "1");
				editor.commit();
				String userId = preferences.getString("user_id", "");
				String appuserId = preferences.getString("id", "");
				// The user and app-user ids come from the preferences and default to "" when
				// absent.
				settings.tracker.startSessionAndSync(userId, appuserId, "app_general", "Save List Image Screen", "");				
			}
			else {
				Toast.makeText(settings.getApplicationContext(), "Fail to update List Image", Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after either outcome; it relies on onPreExecute having created loadingDialog.
		settings.loadingDialog.dismiss();
		super.onPostExecute(result);
    }    
    
	@Override
	protected String doInBackground(String... arg0) {
		return uploadImage(arg0);
	}

	protected void onPostExecute(String result)	{
		handleUploadResult(result);
	}
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		settings.loadingDialog = new ProgressDialog(settings, ProgressDialog.THEME_TRADITIONAL);
	    settings.loadingDialog.setMessage("Please wait");
	    settings.loadingDialog.setCancelable(true);
	    settings.loadingDialog.show();
	}    
}
