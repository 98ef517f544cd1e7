/*
 * Shows the social connection buttons of the weekly post screen and saves its settings. onCreate
 * tints the buttons with the stored primary color, routes every button to onClick, starts an
 * analytics session and, when online, starts ScheduleRefreshRunnable on a new thread.
 * syncSocialStatus posts the user's ids to the social-tokens endpoint, saves the connect flags in
 * preferences and the subscription flags in fields, then posts ScheduleUiUpdateRunnable to the UI
 * thread; updateConnectButtons labels the buttons from the saved flags. Returning from any of the
 * three launched screens triggers the same refresh.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvorix.ConnectU.R;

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

public class WeeklySchedule extends Activity implements View.OnClickListener {

	RelativeLayout facebookView, twitterView;
	Analytics sessionHelper;
	Button facebookButton, twitterButton, saveButton, socialButton;
	CheckBox facebookCheck, twitterCheck;

	// Loading dialog
	ProgressDialog loadingDialog = null;

	// Subscription status
	String facebookSubscribed = "";
	/**
	 * Together with facebookSubscribed, holds the raw subscription flag from the last parsed sync
	 * response; neither is saved to preferences.
	 */
	String twitterSubscribed = "";

	/**
	 * Any result from the Facebook, Twitter or social screens, whatever its request or result
	 * code, triggers a fresh sync when online.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		DebugLog.logError("onActivityResult", "requestCode=" + requestCode + ", resultCode=" + resultCode);

		boolean loadRemote = true;
		if (sessionHelper.checkInternetWithAlert()) {
			// Do nothing
		} else {
			loadRemote = false;
		}

		if (loadRemote) {
			Thread t = new Thread(new ScheduleRefreshRunnable(WeeklySchedule.this));
			t.start();
		}

	}

	/**
	 * Performs a blocking HTTP POST, so callers must run it off the UI thread; after success or a
	 * caught protocol, IO or JSON error it posts ScheduleUiUpdateRunnable.
	 */
	public void syncSocialStatus() {
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", 0);

		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpResponse response = null;
		HttpPost httpPost = new HttpPost(ApiEndpoints.userSocialTokensUrl);

		try {
			// List to add the parameters
			List nameValuePairs = new ArrayList(2);
			nameValuePairs.add(new BasicNameValuePair("user_id", pref.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", pref.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			DebugLog.logError("nameValuePairs", "" + nameValuePairs);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Executing the request
			response = httpclient.execute(httpPost);
			String responseText = sessionHelper.readStream(response.getEntity().getContent()).toString();
			DebugLog.logError("remote tokens", "" + responseText);

			if (responseText != null) {
				try {
					// An empty body skips parsing, so preferences and the subscription fields keep
					// their previous values.
					if (responseText != null && responseText.length() > 0) {
						JSONObject respo = new JSONObject(responseText);

						// All six keys are read before the editor opens, so a missing key throws
						// JSONException with preferences unchanged; only fields assigned before
						// that key keep their new values.
						String fb_account_connect = respo.getString("has_fb_account_connect");
						String social_connect = respo.getString("has_social_connect");
						String twitter_account_connect = respo.getString("has_twitter_account_connect");
						String linkedin_account_connect = respo.getString("has_linkedin_account_connect");
						facebookSubscribed = respo.getString("facebook_subscribed");
						twitterSubscribed = respo.getString("twitter_subscribed");

						// Save in Preference

						SharedPreferences.Editor editor = pref.edit();
						editor.putString("has_fb_account_connect", fb_account_connect);
						editor.putString("has_social_connect", social_connect);
						editor.putString("has_twitter_account_connect", twitter_account_connect);
						editor.putString("has_linkedin_account_connect", linkedin_account_connect);
						// commit writes synchronously, so the flags are stored before the UI
						// update is posted below.
						editor.commit();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (ClientProtocolException e) {
			// Network and protocol failures are only logged; the saved flags stay as they were.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Posted on every path that reaches here, including caught failures, so the screen is
		// updated from whatever state was last stored.
		runOnUiThread(new ScheduleUiUpdateRunnable(WeeklySchedule.this));
	}

	/**
	 * Touches views, so it must run on the UI thread; only a stored value of "1" counts as
	 * connected, and any other or absent value shows the connect label.
	 */
	public void updateConnectButtons() {
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", 0);

		String fbConnect = pref.getString("has_fb_account_connect", "");
		String twitterConnect = pref.getString("has_twitter_account_connect", "");

		if (fbConnect.equalsIgnoreCase("1")) {
			facebookButton.setText("Edit Facebook Pages");
		} else {
			facebookButton.setText("Connect Facebook");
		}

		if (twitterConnect.equalsIgnoreCase("1")) {
			twitterButton.setText("Edit Twitter Account");
		} else {
			twitterButton.setText("Connect Twitter");
		}
	}

	@Override
	public void onClick(View v) {
		// Request codes 1, 2 and 3 tell the three launched screens apart, though onActivityResult
		// treats every code alike.
		Intent i = null;
		switch (v.getId()) {
		case R.id.facebook_btn:
			i = new Intent(this, ManageFacebook.class);
			// CLEAR_TOP removes any activities above an existing instance of the target in the
			// task, so the screen is not stacked twice.
			i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("weeklyPost", "1");
			startActivityForResult(i, 1);
			break;
		case R.id.twitter_btn:
			i = new Intent(this, ManageTwitter.class);
			i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("weeklyPost", "1");
			startActivityForResult(i, 2);
			break;
		case R.id.social_btn:
			i = new Intent(this, ConnectSocial.class);
			i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("weeklyPost", "1");
			startActivityForResult(i, 3);
			break;
		// Back returns RESULT_OK with an empty intent, like ViewStat's back handling.
		case R.id.back:
			i = new Intent();
			setResult(RESULT_OK, i);
			finish();
			break;
		case R.id.save_btn:
			SocialSettingsSaveTask loadTask = new SocialSettingsSaveTask(WeeklySchedule.this);
			loadTask.execute(new String[0]);
			break;
		}
	}

	/**
	 * The suppression covers the setBackgroundDrawable calls, which the platform has deprecated.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Removing Action Bar
		setContentView(R.layout.weekly_schedule);
		// Created before anything else touches it, since the refresh below and onActivityResult
		// both rely on it.
		sessionHelper = new Analytics(this);

		sessionHelper.runGarbageCollection();

		SharedPreferences pref = getSharedPreferences("MyPrefsFile", 0); // 0 -
																			// for
																			// private
		String mainColor = pref.getString("primary_color", "");

		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		// primary_color must parse with Color.parseColor, which throws IllegalArgumentException
		// otherwise; the same value tints all four buttons below.
		top_bar.setBackgroundColor(Color.parseColor(mainColor));

		ImageView backBtn = (ImageView) findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		facebookView = (RelativeLayout) findViewById(R.id.facebookView);
		twitterView = (RelativeLayout) findViewById(R.id.twitterView);

		facebookButton = (Button) findViewById(R.id.facebook_btn);
		twitterButton = (Button) findViewById(R.id.twitter_btn);
		saveButton = (Button) findViewById(R.id.save_btn);
		socialButton = (Button) findViewById(R.id.social_btn);

		facebookCheck = (CheckBox) findViewById(R.id.facebookCheck);
		twitterCheck = (CheckBox) findViewById(R.id.twitterCheck);

		// Color change of dynamic buttons
		// connectFbButton
		Drawable myIcon = facebookButton.getBackground();
		// mutate gives this button its own drawable state, so the color filter does not spread to
		// other views sharing the same background resource.
		myIcon.mutate();
		myIcon.setColorFilter(Color.parseColor(mainColor), PorterDuff.Mode.SRC_ATOP);
		facebookButton.setBackgroundDrawable(myIcon);

		// connectTwitterButton
		Drawable myIcon2 = twitterButton.getBackground();
		myIcon2.mutate();
		myIcon2.setColorFilter(Color.parseColor(mainColor), PorterDuff.Mode.SRC_ATOP);
		twitterButton.setBackgroundDrawable(myIcon2);

		// save
		Drawable myIcon3 = saveButton.getBackground();
		myIcon3.mutate();
		myIcon3.setColorFilter(Color.parseColor(mainColor), PorterDuff.Mode.SRC_ATOP);
		saveButton.setBackgroundDrawable(myIcon3);

		// socialButton
		Drawable myIcon4 = socialButton.getBackground();
		myIcon4.mutate();
		myIcon4.setColorFilter(Color.parseColor(mainColor), PorterDuff.Mode.SRC_ATOP);
		socialButton.setBackgroundDrawable(myIcon4);

		// All four buttons and the back image report to onClick, which switches on the view id.
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		socialButton.setOnClickListener(this);

		// start analytics session tracker
		String userId = pref.getString("user_id", "");
		String appUserId = pref.getString("id", "");
		sessionHelper.startSessionAndSync(userId, appUserId, "app_general", "Manage Weekly Post Screen", "");

		boolean loadRemote = true;
		// Same gate as onActivityResult: the first sync starts only when checkInternetWithAlert
		// returns true.
		if (sessionHelper.checkInternetWithAlert()) {

		} else {
			loadRemote = false;
		}

		if (loadRemote) {

			Thread t = new Thread(new ScheduleRefreshRunnable(WeeklySchedule.this));
			t.start();
		}
	}
}
