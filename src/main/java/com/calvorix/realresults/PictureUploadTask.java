/*
 * Uploads an encoded profile picture for the signed-in user in an AsyncTask and reports the
 * outcome on the profile screen. onPreExecute shows a cancelable progress dialog stored in
 * profile.progressDialog; the background step posts user_id and the image data as a form and keeps
 * the server's status string in the status field; onPostExecute reads that field, because the
 * background step always returns null. The user_id comes from the MyPrefsFile preferences that
 * SignUpTask fills.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

class PictureUploadTask extends AsyncTask<String, Void, String>
{
	final ClientProfile profile;
	/**
	 * Stays empty on any network or parse failure, which leads to the failure toast.
	 */
	String status = "";
	
	PictureUploadTask(ClientProfile profile)
	{
		this.profile = profile;
	}
	
	protected String uploadPicture(String... p1)
	{
		// Callers must pass the image data as the first execute argument; it becomes the imagedata
		// form field.
		String data = p1[0];
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.savePictureUrl);
		try
		{
			SharedPreferences pref = profile.getSharedPreferences("MyPrefsFile", profile.MODE_PRIVATE);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id", pref.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("imagedata", data));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse get = httpClient.execute(httpPost);
			HttpEntity resEntity = get.getEntity();
			String response = profile.tracker.readStream(resEntity.getContent()).toString();
			DebugLog.logError("save image ", response);
			if(response!=null && response.length() > 0)
			{
				try
				{
					JSONObject preData = new JSONObject(response);
					status = preData.getString("status").toString().trim();
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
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
		return null;
	}
	protected void showUploadResult(String result)
	{
		// If the user already cancelled the progress dialog, neither the success handling nor the
		// failure toast runs.
		if ((profile.progressDialog != null) && profile.progressDialog.isShowing())
		{
			profile.tracker.runGarbageCollection();
			// Status "1" means the save succeeded: the refresh flag is stored as "1" in the shared
			// preferences and a tracking session starts with the user and listing ids.
			if(status.equalsIgnoreCase("1"))
			{
				SharedPreferences prefs = profile.getSharedPreferences("MyPrefsFile", profile.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("refresh", "1");
				edit.commit();
				
				String user_id = prefs.getString("user_id", "");
				String listing_id = prefs.getString("id", "");
				profile.tracker.startSessionAndSync(user_id, listing_id, "app_general", "Save Profile Picture Screen", "");
			}
			else
			{
				Toast.makeText(profile.getApplicationContext(), "Fail to update profile picture",
					Toast.LENGTH_SHORT).show();
			}
		}
		profile.progressDialog.dismiss();
		super.onPostExecute(result);
	}
	@Override
	protected String doInBackground(String... arg0)
	{
		return uploadPicture(arg0);
	}
	@Override
	protected void onPostExecute(String result)
	{
		this.showUploadResult(result);
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		profile.progressDialog = new ProgressDialog(profile,1);
		profile.progressDialog.setMessage("Please wait");
		profile.progressDialog.setCancelable(true);
		profile.progressDialog.show();
	}
}
