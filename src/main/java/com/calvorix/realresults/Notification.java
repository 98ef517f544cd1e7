/*
 * Shows the user's messages in a sliding list screen colored from stored preferences. onCreate
 * builds the views and, when the connectivity check passes, starts LoadNotificationsTask.
 * fetchStatus posts the stored ids and keeps the raw reply in response, and parseMessages turns
 * that same response into NotificationItem objects in messages. Tapping a row opens its url unless
 * is_slide is "1", and it records the row's id in deleteMessageId; onClick on the holder view
 * needs that id before it shows the delete confirmation. onSlide keeps track of the open
 * SlideView, so a newly slid row closes the previous one.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;
import com.norlator.slideview.ListViewCompat;
import com.norlator.slideview.OnSlideListener;
import com.norlator.slideview.SlideView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnSlideListener {
	ListViewCompat listView;
	/**
	 * Row last reported by onSlide in state 2; onSlide closes it when a different row slides.
	 */
	private SlideView selectedView;
	/**
	 * NotificationItem objects built by parseMessages and read back by position in onItemClick.
	 */
	List messages = new ArrayList();
	String status="";
	String displayText="";
	/**
	 * Raw reply body written by fetchStatus and parsed by parseMessages.
	 */
	String response="";
	boolean networkFailed=false;
	/**
	 * Server id of the last tapped row; it stays empty until a row is tapped, and onClick shows
	 * the delete dialog only when it is non-empty.
	 */
	String deleteMessageId="";
	Analytics session;
	ProgressDialog loadingDialog = null;
	ProgressDialog pendingDialog = null;

	final void parseMessages() throws JSONException {

		/** Clear all previous messages before refreshing the List */
		while(messages.size()>0)
		{
			// A single clear() empties the list, so the loop body runs at most once; old items are
			// dropped before the new reply is read.
			messages.clear();
		}
		
		// Expects a top-level "message" array; a missing key there or in any entry throws
		// JSONException, leaving messages with only the entries parsed so far.
		JSONObject jObj = new JSONObject(response);
		JSONArray arr = jObj.getJSONArray("message");

		for (int i = 0; i < arr.length(); i++) {
			
			NotificationItem item = new NotificationItem(this);

			JSONObject obj = arr.getJSONObject(i);
			String id = obj.getString("id");
			String sourceName = obj.getString("source_name");
			String date = obj.getString("date");
			String message = obj.getString("message");
			String url = obj.getString("url");

			// Fields are stored crosswise: the server id goes into date and the url into id, and
			// onItemClick reads them back the same way (id as the url, date as the delete id).
			item.date = id;
			// The title has two lines, the source name above the date.
			item.title = sourceName + "\n" + date;
			item.message = message;
			item.id = url;

			messages.add(item);
		}
		
	}

	/**
	 * Posts the stored id and user_id with the build number and keeps the raw body in response. On
	 * a network error, response keeps its previous value, status is not touched and networkFailed
	 * is set.
	 */
	public void fetchStatus() {
		// Reset first so the flag reflects only this call.
		networkFailed = false;

		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
		
		DefaultHttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();

		/** Build the data to be posted to the server */
		HttpPost httppost = new HttpPost(ApiEndpoints.userMessageUrl);

		try {

			List nameValuePairs = new ArrayList(2);
			
			// Preferences that were never saved are sent as empty strings.
			nameValuePairs.add(new BasicNameValuePair("id", settings.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("user_id", settings.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
	
			DebugLog.logError("nameValuePairs", ""+ nameValuePairs); 
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
			HttpResponse response2 = client.execute(httppost);
			response = session.readStream(response2.getEntity().getContent()).toString();
			DebugLog.logError("ResponserFromServer==",""+ response);

			try {
				
				if (response != null && response.length() > 0) {
					JSONObject jObj = new JSONObject(response);
					DebugLog.logError("JsonObj==",""+ jObj);

					// The status field holds a JSON string of its own, so it is parsed a second
					// time to reach the inner status value.
					String statusObject = jObj.getString("status");
					JSONObject statusObj = new JSONObject(statusObject);

					/** Fetch the json element status */
					status = statusObj.getString("status");
					if (status.equalsIgnoreCase("0")) {
					} else if (status.equalsIgnoreCase("1")) {
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException and is caught first, so
			// protocol errors leave networkFailed false.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			networkFailed = true;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message);

		session = new Analytics(Notification.this);
		session.runGarbageCollection();
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);

		String primaryColor = settings.getString("primary_color", "");
		RelativeLayout topBar = (RelativeLayout) this.findViewById(R.id.top_bar);
		
		RelativeLayout staticMainContent = (RelativeLayout) this.findViewById(R.id.staticMain);
		
		ImageView backBtn = (ImageView) this.findViewById(R.id.back);
		// primary_color must be a string Color.parseColor accepts, such as #RRGGBB; an empty or
		// malformed value makes it throw and onCreate fails, and the same holds for
		// secondary_color below.
		topBar.setBackgroundColor(Color.parseColor(primaryColor));
		String secondaryColor = settings.getString("secondary_color", "");
		staticMainContent.setBackgroundColor(Color.parseColor(secondaryColor));

		backBtn.setOnClickListener(new NotificationCloseListener(Notification.this));

		listView = (ListViewCompat) this.findViewById(R.id.list);

		// Runs NotificationFooterRunnable 50 ms later on the main thread's queue, after the
		// content view has been set.
		new Handler().postDelayed(new NotificationFooterRunnable(Notification.this), 50);

		/** fetch list of notifications */
		if (session.checkInternetWithAlert()) {
			// The task starts only when checkInternetWithAlert passes; otherwise the list is never
			// filled.
			LoadNotificationsTask mNotficationTask = new LoadNotificationsTask (Notification.this);
			mNotficationTask.execute(new String[0]);
		}

        String userId = settings.getString("user_id", "");
        String aiVendorId = settings.getString("id", "");
        // Records the screen visit with the stored user and vendor ids; empty strings go through
        // when they were never saved.
        session.startSessionAndSync(userId, aiVendorId,"app_general","Notification Screen","");
	}

	/** SlideView listener implementation */
	@Override
	public void onSlide(View view, int newState) {
		// An earlier row that differs from the one now sliding is closed, so only the newest slid
		// row stays open.
		if (selectedView != null && selectedView != view) {
			selectedView.close();
		}

		// Only state 2 makes the view the selected one; other states leave selectedView as it was.
		if (newState == 2) {
			selectedView = (SlideView) view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DebugLog.logError("error", "onItemClick position=" + position);

		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);

		// When is_slide is "1" a tap opens no link; the row is only marked for deletion.
		if (!settings.getString("is_slide", "").equalsIgnoreCase("1")) {
			DebugLog.logError("error", "open url ");
			String url = ((NotificationItem) messages.get(position)).id;
			if (url.length() > 0) {
				/** check if the url string contains http; if not, prefix url with http */
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivityForResult(intent, 0);
			}
		}

		// Set after the url branch so tapping any row, linked or not, selects it for the delete
		// dialog.
		deleteMessageId = ((NotificationItem) messages.get(position)).date;

		DebugLog.logError("error", "delete message id " + deleteMessageId);

	}

	@Override
	public void onBackPressed() {
		// Finishes with RESULT_OK and an empty intent instead of calling super, so the caller
		// receives a success result.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/** Called when the activity loses focus */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Only the holder view reacts; other clicks are ignored.
		if (v.getId() == R.id.holder) {
			DebugLog.logError("error", "onClick v=" + v);
			DebugLog.logError("error", "delete message id " + deleteMessageId);

			if (deleteMessageId.length() > 0) {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setMessage("Are you sure you want to delete this message?");
				adb.setCancelable(true);
				adb.setNegativeButton("Cancel", new NotificationCancelListener(this));
				// Confirm goes to NotificationRetryListener and Cancel to
				// NotificationCancelListener, each given this activity.
				adb.setPositiveButton("Confirm", new NotificationRetryListener(this));
				AlertDialog adb1 = adb.create();
				adb1.show();
			}

		}
	}

}
