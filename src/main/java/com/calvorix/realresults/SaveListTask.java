package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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
 * Each instance runs once, like any AsyncTask, so result starts empty for every submission.
 */
class SaveListTask extends AsyncTask {

    final NewList list;
    /**
     * The raw response body. It is written on the background thread and read in
     * handleSubmitResult, and stays empty when the request fails.
     */
    String result = "";
    
    SaveListTask(final NewList list) {
	this.list = list;
    }
    
    protected String submitList(final String... urls) {
	// Mode 0 is the private mode. user_id falls back to an empty string when none is stored.
	final SharedPreferences settings = this.list.getSharedPreferences("MyPrefsFile", 0);

	final HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
	final String url = ApiEndpoints.updateAddListUrl;
	
	final HttpPost httppost = new HttpPost(url);
	try {
	    final List nameValuePairs = new ArrayList(2);
	    
	    // Name and description are trimmed, so surrounding spaces are never sent.
	    nameValuePairs.add(new BasicNameValuePair("list_description",								
		    this.list.listDescription.getEditableText().toString().trim()));
	    nameValuePairs.add(new BasicNameValuePair("list_name",this.list.listName.getEditableText().toString().trim()));
	    nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
	    nameValuePairs.add(new BasicNameValuePair("user_id", settings.getString("user_id", "")));
	    nameValuePairs.add(new BasicNameValuePair("vendor_id", this.list.vendorId));
	    nameValuePairs.add(new BasicNameValuePair("list_id", this.list.listId));
	    nameValuePairs.add(new BasicNameValuePair("user_business_list_id",
		    this.list.businessListId));
	    nameValuePairs.add(new BasicNameValuePair("owner", this.list.owner));

	    // add is fixed at "0" for every submission. The list ids come from the NewList activity as
	    // they are.
	    nameValuePairs.add(new BasicNameValuePair("add", "0"));

	    DebugLog.logError("nameValuePairs", "" + nameValuePairs);
	    
	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    
	    // Execute HTTP Post Request
	    DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
	    final HttpResponse response = httpclient.execute(httppost);
	    
	    // The analytics helper's readStream turns the body into text. The protocol and IO errors
	    // caught below leave result empty.
	    this.result = this.list.analytics.readStream(
		    response.getEntity().getContent()).toString();
	} catch (final ClientProtocolException e) {
	    e.printStackTrace();
	} catch (final IOException e) {
	    e.printStackTrace();
	}
	
	return null;
    }
    
    protected void handleSubmitResult(final String result) {
	// When the user cancelled the progress dialog, isShowing is false and the response is dropped
	// without showing any dialog.
	if (this.list.progressDialog != null && this.list.progressDialog.isShowing()) {
	    try {
		
		// An empty result, such as after a network error, shows a generic failure message.
		if (this.result != null && this.result.length() > 0) {
		    final JSONObject jsonObj = new JSONObject(this.result);
		    DebugLog.logError("JsonObj==", "" + jsonObj);
		    
		    // Both keys are read with getString, so a reply missing either one throws
		    // JSONException. That exception is caught below and no dialog is shown.
		    final String status = jsonObj.getString("status");
		    final String message = jsonObj.getString("message");
		    
		    if (status.equalsIgnoreCase("1")) {
			final SharedPreferences settings = this.list.getSharedPreferences(
				"MyPrefsFile", 0);
			final SharedPreferences.Editor editor = settings.edit();
			editor.putString("refresh", "1");
			editor.putString("edited", "1");
			editor.commit();

			// Closed before the success dialog appears. The second dismiss after the try then has
			// nothing left to close.
			this.list.progressDialog.dismiss();
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.list);
			builder.setMessage(message);
			builder.setCancelable(true);
			builder.setPositiveButton("OK", new SaveListSuccessListener(this));
			
			final AlertDialog alert2 = builder.create();
			alert2.show();
		    } else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.list);
			// For any status other than "1", the server's message is shown, and OK leaves the
			// screen open.
			builder.setMessage(jsonObj.getString("message"));
			builder.setCancelable(true);
			builder.setPositiveButton("OK", new SaveListErrorListener(this));
			
			final AlertDialog alert2 = builder.create();
			alert2.show();
		    }
		} else {
		    final AlertDialog.Builder builder = new AlertDialog.Builder(this.list);
		    builder.setMessage("Unable to save the list. Please try again.");
		    builder.setCancelable(true);
		    builder.setPositiveButton("OK", new SaveListErrorListener(this));
		    builder.create().show();
		}
	    } catch (final JSONException e) {
		e.printStackTrace();
	    }
	    
	}
	// Reached on every path, including a JSONException, so the progress dialog closes however
	// parsing ended.
	this.list.progressDialog.dismiss();
	super.onPostExecute(result);
    }

	@Override
	protected Object doInBackground(Object[] params) {
		// submitList always returns null. The outcome travels in the result field, which
		// handleSubmitResult reads instead of its argument.
		return this.submitList((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleSubmitResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		// Stored on the activity so handleSubmitResult can check whether the user cancelled it.
		this.list.progressDialog = new ProgressDialog(this.list, 1);
		this.list.progressDialog.setMessage("Please Wait");
		this.list.progressDialog.setCancelable(true);
		this.list.progressDialog.show();
	    super.onPreExecute();
	}
    
    
}
