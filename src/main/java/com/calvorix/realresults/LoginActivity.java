/*
 * Shows the splash screen, decides whether a stored login can be reused or a new login must be
 * fetched from the server, and then schedules a delayed move to one of several dashboards.
 * onCreate wires up the views, registers a receiver for activity broadcasts, applies the stored
 * colors and office mode, and then calls either loadLocalLogin or a RemoteLoginTask, depending on
 * whether an "id" preference exists. The preferences file "MyPrefsFile" is the shared state:
 * saveAppSettings writes it from the login JSON, and navigateToDashboard and onCreate read it
 * back. The loggedIn flag stops saveAppSettings from navigating again after loadLocalLogin has
 * already done so.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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

/**
 * {@code LoginActivity} is the splash screen of the application.
 * 
 * <p>
 * Applies the app settings such as UI colors and office mode, checks whether
 * the user may log in and syncs the data with the server.
 * </p>
 */
public class LoginActivity extends Activity{

	ImageView logoImage;
	RelativeLayout backgroundLayout;
	ThemeColorHelper colorProvider;

	/**
	 * JSON text of the login detail; saveAppSettings parses it, so it must hold a complete login
	 * object before that method runs.
	 */
	String loginDetail;
	Analytics tracker;
	com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;
	private LongInternetServiceReceiver statusReceiver;
	/**
	 * Starts from ThemeColorHelper in onCreate and is overwritten by saveAppSettings; it goes to
	 * Color.parseColor, so it must be a parseable color string whenever the background is not
	 * white.
	 */
	String primaryColor = "";
	String secondaryColor = "";
	String pendingEmail = "";
	String userEmail = "";
	String userPassword = "";
	String userName = "";
	String dialogMessage = "";
	String termsUrl = "";
	String privacyUrl = "";
	ProgressDialog progressDialog = null;
	/**
	 * Set to true only by loadLocalLogin when the stored detail has status "success";
	 * saveAppSettings navigates only while it is still false.
	 */
	Boolean loggedIn = false;
	int retryCount = 0;
	int launchAttempts = 0;
	TextView poweredByText;
	RelativeLayout associateLayout;
	ImageView associateImage;
	String gcmSenderId = "YOUR_GCM_SENDER_ID";
	AtomicInteger messageIdCounter = new AtomicInteger();
	String pendingStatus = "";

	/**
	 * This method detects the compatibility of google play services in user's
	 * device.
	 * 
	 * @return <code>false</code> when device does not support. Otherwise
	 *         true.
	 */
	private boolean checkPlayServices() {
		int playFlag = 0;
		playFlag = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Any result other than SUCCESS returns false; a recoverable error shows the Play services
		// error dialog with request code 9000 so the user can fix it, and other errors are only
		// logged.
		if (playFlag != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(playFlag)) {
				GooglePlayServicesUtil.getErrorDialog(playFlag, this, 9000).show();
			} else {
				DebugLog.logError("error", "This device is not supported.");
			}
			return false;
		} else {
			DebugLog.logError("error", "This device is supported.");
		}
		return true;
	}

	/**
	 * Starts the background task that registers the device.
	 */
	private void registerInBackground() {
		RegisterDeviceTask deviceTask = new RegisterDeviceTask(this);
		deviceTask.execute(null, null, null);
	}

	/**
	 * Posts the user and app ids to the refresh endpoint and logs the response.
	 */
	public void refreshUserSession() {

		HttpResponse response = null;
		// The POST below blocks the calling thread, so this method belongs on a background thread,
		// not the main one.
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = null;
		httpPost = new HttpPost(ApiEndpoints.refreshTokensUrl);
		String userId = null;
		String responseStr = "";
		try {
			SharedPreferences prefs = getSharedPreferences("MyPrefsFile",
					MODE_PRIVATE);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			// Two different stored ids are sent: "user_id" as userId, and "id" (written by
			// saveAppSettings from the login JSON) as app_user_id; a missing preference is sent as
			// an empty string.
			userId = prefs.getString("user_id", "");
			String userActualId = prefs.getString("id", "");
			nameValuePairs.add(new BasicNameValuePair("userId", userId));
			nameValuePairs.add(new BasicNameValuePair("app_user_id",
					userActualId));
			nameValuePairs.add(new BasicNameValuePair("app_id" ,ApiEndpoints.appBuildNumber));
			DebugLog.logError("nameValuePairs", "" + nameValuePairs);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			response = (HttpResponse) httpClient.execute(httpPost);

			// Relies on tracker, which onCreate creates, so this method can run only after
			// onCreate.
			responseStr = tracker
					.readStream(response.getEntity().getContent()).toString();

			DebugLog.logError("refreshresponseStr", responseStr);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * With false nothing happens; with true a RemoteLoginTask is started and the method returns at
	 * once without waiting for it.
	 */
	public void syncIfNeeded(Boolean internetAvailable){
		if( internetAvailable ){
			RemoteLoginTask remoteTask = new RemoteLoginTask(
					LoginActivity.this);
			remoteTask.execute();
		}
	}
	
	/**
	 * Fetches the user's login detail stored in the local database. When it
	 * was successful, syncs if the network is available and opens the
	 * dashboard; otherwise syncs after checking the connection.
	 */
	public void loadLocalLogin() {
		SharedPreferences sharedPrefs = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		LocalDatabase localDb = LocalDatabase.getInstance();
		String agentId = sharedPrefs.getString("agent_id", "");
		// A missing or empty agent_id becomes "0", so the lookup always has a key; on a first run
		// it queries ("0", appBuildNumber).
		if(agentId == null || agentId.length() == 0){
			agentId = "0";
		}
		String appId = ApiEndpoints.appBuildNumber;
		loginDetail = localDb.fetchLoginData(agentId, appId);
		DebugLog.logError("local login detail ", loginDetail);

		// Detail that is null, empty, not valid JSON or missing "status" leaves loggedIn
		// unchanged, because the JSONException is ignored.
		if (loginDetail != null && loginDetail.length() > 0) {
			try {
				JSONObject jSonObj = new JSONObject(loginDetail);
				String statusStr = jSonObj.getString("status");

				DebugLog.logError("local status", statusStr);

				if (statusStr.equalsIgnoreCase("success")) {
					loggedIn = true;
				}

			} catch (JSONException e) {
			}
		}
		// With a valid local login, the sync starts only if the network is up and navigation does
		// not wait for it; otherwise the remote login starts only if checkInternetWithAlert
		// returns true, and navigation then depends on saveAppSettings.
		if(loggedIn){
			syncIfNeeded(tracker.isNetworkAvailable());
			navigateToDashboard();
		}
		else{
			syncIfNeeded(tracker.checkInternetWithAlert());
		}
	}

	/**
	 * Shows {@link #dialogMessage} with OK, Terms and Privacy Policy buttons.
	 */
	public void showMessageDialog() {
		DebugLog.logError("error", "show dialog in reshow()");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(dialogMessage);

		// Not cancelable, so the dialog closes only through one of the three buttons.
		builder.setCancelable(false);

		builder.setPositiveButton("OK", new LoginDialogClickListener(
				LoginActivity.this));
		builder.setNeutralButton("Terms", new TermsClickListener(
				LoginActivity.this));
		builder.setNegativeButton("Privacy Policy", new PrivacyClickListener(
				LoginActivity.this));

		AlertDialog alert = builder.create();
		alert.show();

		// The message view is looked up after show(), because the dialog's views exist only once
		// it is shown.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(15);

	}

	/**
	 * Save the received settings of the application to the preferences and
	 * navigate user to dashboard if previously not logged in.
	 */
	public void saveAppSettings() {
		JSONObject object = null;
		
		try {
			// Each key is read with getString, so any missing key throws JSONException: nothing is
			// committed and no navigation happens, although offlineModeEnabled may already have
			// been changed by then.
			object = new JSONObject(loginDetail);

			String app_user_id = object.getString("id");
			
			DebugLog.logError("app_user_id", "" + app_user_id);
			
			String app_id = object.getString("app_id");
			String app_name = object.getString("app_name");
			primaryColor = object.getString("primary_color_hex");
			secondaryColor = object.getString("secondary_color_hex");
			String app_model_override = object.getString("app_model");
			String show_office_bar = object.getString("show_office_bar");
			String is_background_white = object
					.getString("is_background_white");
			String config_color_hex = object.getString("config_color_hex");

			String max_time_of_prompt_str = object
					.getString("max_time_of_prompt");
			String max_time_of_remind_str = object
					.getString("max_time_of_remind");
			String enable_browse_agent_str = object
					.getString("enable_browse_agent");
			String client_login_require_str = object
					.getString("client_login_require");
			 String is_clientlinkt_app_str = object.getString("is_clientlinkt_app");
			 String industry_title_str = object.getString("industry_title");

			String is_office = object.getString("is_office");

			// Only "1" (any case) turns on the global offlineModeEnabled flag, and any other value
			// turns it off; navigateToDashboard branches on this flag.
			if(is_office.equalsIgnoreCase("1")){
				
				ApiEndpoints.offlineModeEnabled = true;
			}
			else{
				ApiEndpoints.offlineModeEnabled = false;
			}
			
			SharedPreferences prefs = getSharedPreferences("MyPrefsFile",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putString("id", app_user_id);
			editor.putString("app_id", app_id);
			editor.putString("is_office", is_office);
			editor.putString("app_name", app_name);
			editor.putString("app_model", app_model_override);
			editor.putString("primary_color", primaryColor);
			editor.putString("secondary_color", secondaryColor);
			editor.putString("config_color", config_color_hex);
			editor.putString("show_office_bar", show_office_bar);
			editor.putString("is_background_white", is_background_white);
			// Both values must be decimal integers such as "5"; this method does not catch a
			// NumberFormatException from parseInt.
			editor.putInt("max_time_of_prompt",
					Integer.parseInt(max_time_of_prompt_str));
			editor.putInt("max_time_of_remind",
					Integer.parseInt(max_time_of_remind_str));
			editor.putString("agent_id", object.getString("agent_id"));
			editor.putString("enable_browse_agent", enable_browse_agent_str);
			editor.putString("client_login_require", client_login_require_str);
			editor.putString("is_clientlinkt_app", is_clientlinkt_app_str);
			editor.putString("industry_title", industry_title_str);

			// commit writes synchronously, so navigateToDashboard, called next, already sees the
			// new client_login_require, agent_id and user fields.
			editor.commit();

			if (!loggedIn) {
				navigateToDashboard();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the client sign up screen when client login is required and no
	 * user email is stored; otherwise, in office mode, opens the agent
	 * dashboard when an agent, list dashboard or list is set and the office
	 * dashboard else, and outside office mode the main tabs.
	 */
	public void navigateToDashboard() {
		DebugLog.logError("error", "DashBoard");
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// A user_email stored without a user_id is cleared first, so the sign-up check below
		// treats that user as not signed up.
		if (prefs.getString("user_email", "") != null
				&& prefs.getString("user_email", "").length() > 0 && prefs.getString("user_id", "").length() == 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("user_email", "");
			editor.commit();
		}
		DebugLog.logError("user_email",
				"user_email=" + prefs.getString("user_email", ""));
		DebugLog.logError("user_id", "user_id=" + prefs.getString("user_id", ""));

		String client_login_require = prefs.getString("client_login_require",
				"");
		 String is_clientlinkt_app = prefs.getString("is_clientlinkt_app", "");
		DebugLog.logError("user_email", prefs.getString("user_email", ""));

		// Example: client_login_require "1" with no user_email opens client sign-up; with "0" the
		// choice falls through to office mode.
		if (client_login_require.equalsIgnoreCase("1")
				&& (prefs.getString("user_email", "") == null || prefs
						.getString("user_email", "").length() == 0)) {

			// Each target opens from a Runnable posted with a 2000 ms delay, which keeps the
			// splash visible for two seconds; Handler() binds to the calling thread's looper, so
			// this must run on a thread that has one, such as the main thread.
			Handler handler5 = new Handler();
			handler5.postDelayed(new OpenClientSignUp(LoginActivity.this), 2000);

		}
		else {
			if (ApiEndpoints.offlineModeEnabled) {
				
				String agentId = prefs.getString("agent_id", "");
				// Example: agent_id "0" with screen "list_dashboard" still opens the tab activity,
				// while agent_id "" with no screen or list_id opens the office dashboard.
				if ((agentId != null && agentId.length() != 0 && !agentId.equalsIgnoreCase("0")) || prefs.getString("screen", "").equalsIgnoreCase("list_dashboard") || prefs.getString("list_id", "").length() > 0) {
					DebugLog.logError("error", "go to agent dashboard");
					Handler handler5 = new Handler();
					OpenTabActivity activity = new OpenTabActivity(
							LoginActivity.this);
					handler5.postDelayed(activity, 2000);
				} else {
					DebugLog.logError("error", "go to office dashboard");
					Handler handler5 = new Handler();
					handler5.postDelayed(new OpenOfficeDashboard(
							LoginActivity.this), 2000);
				}
			} else {
				DebugLog.logError("error", "go to agent dashboard");
				Handler handler5 = new Handler();
				handler5.postDelayed(new OpenMainTabs(LoginActivity.this), 2000);
			}
		}
	}
	
	/**
	 * Back is swallowed, so the splash cannot be left before the scheduled navigation.
	 */
	@Override
	public void onBackPressed() {  
	   // Do Nothing
	}

	/**
	 * Perform various tasks after activity {@code LoginActivity} is created by
	 * android system for the first time.
	 * 
	 * <p>
	 * Registers the status receiver, checks Google Play services, loads the
	 * stored logo images, applies the color scheme and office mode, loads the
	 * local login or starts the remote one and starts the background threads.
	 * </p>
	 * 
	 * @param bundle
	 *            If the activity is being re-initialized after previously being
	 *            shut down then this Bundle contains the data it most recently
	 *            supplied in onSaveInstanceState(Bundle)}. Otherwise it is
	 *            null.
	 * 
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		
		// Must come before setContentView, which is why it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Matches the action and CATEGORY_DEFAULT that LongInternetService broadcasts; the
		// receiver stays registered until onDestroy.
		IntentFilter mStatusIntentFilter = new IntentFilter(
				LongInternetServiceReceiver.SEND_ACTIVITY_MESSAGE_ACTION);
		mStatusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		statusReceiver = new LongInternetServiceReceiver();
		registerReceiver(statusReceiver, mStatusIntentFilter);
		
		SharedPreferences sharedPrefs = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);

		
		if (checkPlayServices()) {
			
			gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);
			registerInBackground();
			
		} else {
			DebugLog.logError("error", "No valid Google Play Services APK found.");
		}
		logoImage = (ImageView) findViewById(R.id.logo);
		backgroundLayout = (RelativeLayout) findViewById(R.id.bgview);
		poweredByText = (TextView) findViewById(R.id.power);
		associateLayout = (RelativeLayout) findViewById(R.id.associateMain);
		associateImage = (ImageView) findViewById(R.id.associateImage);
		DebugLog.logError("filename","logo.png");
		// Cached logo files in internal storage are shown only when app_name is stored, which
		// means saveAppSettings has completed at least once.
		if (getFileStreamPath("logo.png").exists() && sharedPrefs.getString("app_name", "").length() > 0) {
			DebugLog.logError("filename","image exist");
			ImageDownloader imageLoader = new ImageDownloader();
			Bitmap logoImg = imageLoader.loadBitmap(this, "logo.png");
			logoImage.setImageBitmap(logoImg);
		}
		DebugLog.logError("filename","associate.png");
		if (getFileStreamPath("associate.png").exists() && sharedPrefs.getString("app_name", "").length() > 0 ) {
			DebugLog.logError("filename","image exist");
			ImageDownloader imageLoader = new ImageDownloader();
			Bitmap associateImageLoad = imageLoader
					.loadBitmap(this, "associate.png");
			associateImage.setImageBitmap(associateImageLoad);
			// When the associate logo is shown, the powered-by text is hidden in its place.
			associateLayout.setVisibility(View.VISIBLE);
			poweredByText.setVisibility(View.GONE);
		}
		tracker = new Analytics(LoginActivity.this);
		colorProvider = new ThemeColorHelper(this);

		primaryColor = colorProvider.getPrimaryColor();

		secondaryColor = colorProvider.getSecondaryColor();

		DebugLog.logError("primary_color", primaryColor);

		String logging = "";

		// Despite its name, "logging" holds the white-background flag. Its default comes from
		// ApiEndpoints.loggingEnabled and is replaced by any stored non-empty is_background_white;
		// "1" means white, and anything else uses primaryColor.
		if (ApiEndpoints.loggingEnabled) {
			logging = "1";
		} else {
			logging = "0";
		}

		if (sharedPrefs.getString("is_background_white", "") != null
				&& sharedPrefs.getString("is_background_white", "").length() > 0) {

			logging = sharedPrefs.getString("is_background_white", "");
		}

		if (logging.equalsIgnoreCase("1")) {

			backgroundLayout.setBackgroundColor(Color.WHITE);

		} else {

			backgroundLayout.setBackgroundColor(Color.parseColor(primaryColor));
		}

		// A stored is_office restores offline mode from the last saved settings; an empty value
		// leaves the static default unchanged.
		String is_office_str = sharedPrefs.getString("is_office", "");
		if( is_office_str != null && is_office_str.length() > 0 ){
			if(is_office_str.equalsIgnoreCase("1")){
				ApiEndpoints.offlineModeEnabled = true;
			}
			else{
				ApiEndpoints.offlineModeEnabled = false;
			}
		}

		// Must happen before loadLocalLogin, which calls LocalDatabase.getInstance.
		LocalDatabase.initializeInstance(new DatabaseHelper(this));
		
		// No stored "id" means settings were never saved: time_of_open is reset to 1 and the
		// remote login runs if online. Otherwise the local login is used and an analytics session
		// is started.
		if( !(sharedPrefs.getString("id", "") != null && sharedPrefs.getString(
				"id", "").length() != 0) ){
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt("time_of_open", 1);
			editor.commit();
			if( tracker.checkInternetWithAlert() ){
				RemoteLoginTask task = new RemoteLoginTask(
						LoginActivity.this);
				task.execute();
			}
			
		}
		else{
			loadLocalLogin();
			String userIdNew = sharedPrefs.getString("user_id", "");
			tracker.startSessionAndSync(userIdNew, 
					sharedPrefs.getString("id", ""), 
					"app_login", "Splash Screen", "");
		}
		
		// These two threads start on every launch; the tracker start runner needs network, and the
		// stop runner also needs the last screen to be agent_dashboard.
		new Thread( new AutoLoginCheck(LoginActivity.this , sharedPrefs) ).start();
		new Thread( new RemoveDuplicateLists(LoginActivity.this) ).start();
		if( tracker.isNetworkAvailable() ){
			new Thread( new TrackerStartRunner(LoginActivity.this) ).start();
		}
		if( tracker.isNetworkAvailable() && sharedPrefs.getString("screen", "").equalsIgnoreCase("agent_dashboard") ){
			new Thread( new TrackerStopRunner(LoginActivity.this) ).start();
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate, so the receiver is not left registered after
		// the activity is gone.
		unregisterReceiver(statusReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A tap (ACTION_UP) repeats onCreate's login choice, so a user who was offline at launch
		// can retry. Every event returns true and is consumed.
		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:

			SharedPreferences sharedPrefs = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
			
			if(!(sharedPrefs.getString("id", "") != null && sharedPrefs
					.getString("id", "").length() != 0)){
				if( tracker.checkInternetWithAlert() ){
					RemoteLoginTask task = new RemoteLoginTask(
							LoginActivity.this);
					task.execute();
				}

			}
			else{
				loadLocalLogin();
			}

			break;

		}

		return true;

	}

}
