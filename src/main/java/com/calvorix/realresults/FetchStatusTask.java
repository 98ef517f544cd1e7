/*
 * Background task that posts the notification's deleteMessageId as the form field id to
 * ApiEndpoints.deleteUserMessageUrl, and reloads the list when the server answers status "1".
 * onPreExecute shows a progress dialog kept in notification.pendingDialog. fetchStatus then runs
 * off the UI thread and writes the parsed status into notification.displayText. Last,
 * handleStatusResult reads that field on the UI thread, rebuilds the adapter and closes the
 * dialog. The task and the Notification activity share these fields, so the three steps depend on
 * running in this order.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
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

class FetchStatusTask extends AsyncTask {
    final Notification notification;
    
    FetchStatusTask(final Notification notification) {
	this.notification = notification;
    }
    
    /**
     * Background thread. The status is stored in notification.displayText, and the return value is
     * always null. Network or JSON errors leave displayText empty.
     */
    protected String fetchStatus(final String... urls) {
	// The client comes from HttpClientFactory. The cast assumes the factory hands back a
	// DefaultHttpClient.
	final HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
	final String url = ApiEndpoints.deleteUserMessageUrl;

	final HttpPost httppost = new HttpPost(url);
	// Set before the try so every exit path, including the caught exceptions, leaves a non-null
	// string for handleStatusResult to compare.
	this.notification.displayText = "";
	try {
	    final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
		    2);
	    // The request carries a single form field, id, taken from deleteMessageId as the activity
	    // left it.
	    nameValuePairs.add(new BasicNameValuePair("id",this.notification.deleteMessageId));
	    
	    DebugLog.logError("nameValuePairs", "" + nameValuePairs);
	    
	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    
	    // Execute HTTP Post Request
	    DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
	    final HttpResponse response = httpclient.execute(httppost);
	    
	    // The session's readStream turns the response body into text. An empty body skips parsing,
	    // so displayText stays empty.
	    final String result = this.notification.session.readStream(
		    response.getEntity().getContent()).toString();
	    if (result != null) {
		try {
		    if (result.length() > 0) {
			final JSONObject jsonObj = new JSONObject(result);
			DebugLog.logError("JsonObj==", "" + jsonObj);
			
			// getString throws JSONException when status is absent. The catch below swallows it
			// and displayText stays empty.
			this.notification.displayText = jsonObj.getString("status");
		    }
		} catch (final JSONException e) {
		    e.printStackTrace();
		}
	    }
	} catch (final ClientProtocolException e) {
	    e.printStackTrace();
	} catch (final IOException e) {
	    e.printStackTrace();
	}
	
	return null;
    }
    
    protected void handleStatusResult(final String result) {
	// If the user cancelled the progress dialog, isShowing is false and the list is left
	// untouched.
	if (this.notification.pendingDialog != null && this.notification.pendingDialog.isShowing()) {
	    // displayText is cleared before each request, so it holds only this run's status.
	    if (this.notification.displayText.equalsIgnoreCase("1")) {
		// Status "1" starts a fresh LoadNotificationsTask to refetch the messages, then clears
		// deleteMessageId so the same id is not kept for the next request.
		new LoadNotificationsTask(this.notification).execute(new String[0]);
		this.notification.deleteMessageId = "";
	    }

	    // The adapter is rebuilt whether or not the status was "1", so the list always redraws
	    // from notification.messages while the dialog is showing.
	    this.notification.listView.setAdapter(new NotificationAdapter(this.notification));
	    this.notification.listView.setOnItemClickListener(this.notification);
	}
	// Called outside the isShowing check, so the dialog is closed even when the status was not
	// handled.
	this.notification.pendingDialog.dismiss();
	super.onPostExecute(result);
    }

	@Override
	protected Object doInBackground(Object[] params) {
		// AsyncTask is used raw here, so the framework entry points cast their arguments and
		// forward them to the typed methods.
		return this.fetchStatus((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleStatusResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		// show a progress dialog...
	    this.notification.pendingDialog = new ProgressDialog(this.notification, 1);
	    // Cancelable, so the back key can close it. handleStatusResult then sees isShowing false
	    // and skips the list update.
	    this.notification.pendingDialog.setMessage("Please Wait");
	    this.notification.pendingDialog.setCancelable(true);
	    this.notification.pendingDialog.show();
	    super.onPreExecute();
	}
    
    
}
