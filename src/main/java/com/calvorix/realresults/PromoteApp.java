/*
 * Screen with two actions, opening WeeklySchedule and SendToContacts, whose header bar and buttons
 * are tinted with the stored primary_color. onCreate starts an Analytics session and shows or
 * hides the schedule button from the cached show_schedule flag. When Analytics reports a
 * connection, onCreate then starts a background thread with PromoteAppFirstRunnable.
 * loadSocialStatus makes a blocking HTTP POST with the user's ids, stores the returned connection
 * flags in MyPrefsFile, and then posts PromoteAppSecondRunnable to the UI thread.
 * updateSocialButtonVisibility reads preferences only, so it shows whatever flags were last
 * committed.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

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

public class PromoteApp extends Activity implements View.OnClickListener {
	/**
	 * Created in onCreate; loadSocialStatus also uses it to read the HTTP response body, so it
	 * must exist before that method runs.
	 */
	Analytics socialButton;
	/**
	 * The schedule button, whose visibility follows the stored show_schedule flag.
	 */
	Button socialButton2;

	/**
	 * Runs network I/O synchronously, so calling it on the main thread would block the UI until
	 * the request finishes or fails.
	 */
	public void loadSocialStatus() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory
				.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.userSocialTokensUrl);
		HttpResponse response;
		try {
			// The capacity of 2 is only a starting size; three pairs are added and the list grows.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);
			// A missing stored id is sent as an empty string, not left out of the form.
			nameValuePairs.add(new BasicNameValuePair("user_id", settings
					.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", settings
					.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_id",
					ApiEndpoints.appBuildNumber));
			DebugLog.logError("nameValuePairs", "" + nameValuePairs);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = httpClient.execute(httpPost);
			String responseStr = socialButton.readStream(response.getEntity()
					.getContent()).toString();
			DebugLog.logError("remote tokens", "" + responseStr);
			if (responseStr != null) {
				try {
					// An empty body skips parsing and leaves the previously stored flags
					// unchanged.
					if (responseStr.length() > 0) {
						// Each of the five keys is read with getString before the editor is
						// opened, so one missing key throws JSONException and none of the flags
						// are written.
						JSONObject jsonObj = new JSONObject(responseStr);
						String has_fb_account_connect = jsonObj
								.getString("has_fb_account_connect");
						String has_social_connect = jsonObj
								.getString("has_social_connect");
						String has_twitter_account_connect = jsonObj
								.getString("has_twitter_account_connect");
						String has_linkedin_account_connect = jsonObj
								.getString("has_linkedin_account_connect");
						String show_schedule = jsonObj
								.getString("show_schedule");
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("has_fb_account_connect",
								has_fb_account_connect);
						editor.putString("has_social_connect",
								has_social_connect);
						editor.putString(
								"has_twitter_account_connect",
								has_twitter_account_connect);
						editor.putString(
								"has_linkedin_account_connect",
								has_linkedin_account_connect);
						editor.putString("show_schedule", show_schedule);
						// commit writes synchronously, so the new flags are saved before the UI
						// runnable below is posted.
						editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after success and after either caught exception, so the UI-thread callback is
		// posted even when the request failed.
		runOnUiThread(new PromoteAppSecondRunnable(this));
	}

	public void updateSocialButtonVisibility() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		String showSchedule = settings.getString("show_schedule", "");
		// Only "1" shows the button; an empty value (nothing stored yet) or any other value hides
		// it with GONE, so it takes no layout space.
		if (showSchedule.equalsIgnoreCase("1")) {
			socialButton2.setVisibility(View.VISIBLE);
		} else {
			socialButton2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		// Both exit paths, this one and the back view in onClick, return RESULT_OK with an empty
		// intent.
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			Intent returnIntent = new Intent();
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
			break;

		case R.id.social_btn:
			Intent socialIntent = new Intent(this, WeeklySchedule.class);
			// With CLEAR_TOP, if WeeklySchedule is already in the task, the activities above it
			// are closed instead of a new copy being stacked.
			socialIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			socialIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(socialIntent, 2);
			break;
		case R.id.sendToContacts_btn:
			Intent storeIntent = new Intent(this, SendToContacts.class);
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(storeIntent, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.promote_app);
		socialButton = new Analytics(this);
		socialButton.runGarbageCollection();
		SharedPreferences settings = getSharedPreferences("MyPrefsFile",
				MODE_PRIVATE);
		String primary_color = settings.getString("primary_color", "");
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		// Color.parseColor throws IllegalArgumentException for an empty or malformed value, so
		// primary_color must be stored before this screen opens.
		topBar.setBackgroundColor(Color.parseColor(primary_color));
		ImageView backBtn = (ImageView) findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		Button storesBtn = (Button) findViewById(R.id.sendToContacts_btn);
		socialButton2 = (Button) findViewById(R.id.social_btn);
		Drawable storeBtnBg = storesBtn.getBackground();
		// mutate gives this button its own drawable state, so the tint does not spread to other
		// views that share the same background resource.
		storeBtnBg.mutate().setColorFilter(
				Color.parseColor(primary_color),
				android.graphics.PorterDuff.Mode.SRC_ATOP);
		storesBtn.setBackgroundDrawable(storeBtnBg);
		Drawable socialBtnBg = socialButton2.getBackground();
		socialBtnBg.mutate().setColorFilter(
				Color.parseColor(primary_color),
				android.graphics.PorterDuff.Mode.SRC_ATOP);
		socialButton2.setBackgroundDrawable(socialBtnBg);
		storesBtn.setOnClickListener(this);
		socialButton2.setOnClickListener(this);
        String thisUserId = settings.getString("user_id", "");
		socialButton.startSessionAndSync(
				thisUserId,
				settings.getString("id", ""), "app_general", "Promote My App Screen",
				"");
		// Applies the cached flag at once, before any network refresh has run.
		updateSocialButtonVisibility();
		// The status thread is started only when this check returns true.
		if (socialButton.checkInternetWithAlert()) {
			Thread thread = new Thread(new PromoteAppFirstRunnable(this));
			thread.start();
		}
	}
}
