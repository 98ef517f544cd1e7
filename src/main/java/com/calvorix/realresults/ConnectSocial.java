/*
 * Lets the user connect or edit Facebook, Twitter and LinkedIn accounts, labelling each button
 * from connection flags kept in the "MyPrefsFile" preferences. onCreate tints the top bar and
 * buttons with the stored primary color, labels the buttons from the cached flags, and, if a
 * connection is available, starts StartTokenFetchRunnable on a new thread. fetchRemoteTokens posts
 * the user ids to the social tokens endpoint, stores the four returned flags, and then hands
 * ButtonLabelsRunnable to the UI thread. Each button opens its manage screen with its own request
 * code, and onActivityResult starts the matching fetch runnable on a new thread for that code.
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
import android.widget.TextView;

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

public class ConnectSocial extends Activity implements View.OnClickListener {
	/**
	 * Created in onCreate and used for the connectivity check, session sync and reading the HTTP
	 * response body, so it must be set before fetchRemoteTokens runs.
	 */
	Analytics tracker;
	/**
	 * Looked up in onCreate; updateButtonLabels dereferences all three, so it can only run after
	 * that lookup.
	 */
	Button facebookBtn,twitterBtn,linkedinBtn;

	/**
	 * Taken from the starting intent's "weeklyPost" extra and forwarded to every manage screen; it
	 * starts as "" so the check at the end of onCreate works when no extras were passed.
	 */
	String weeklyPost="";

	/**
	 * Only a stored value of "1" gives the "Edit" label; a missing key reads as "" and gives the
	 * "Connect" label. It sets view text, so it belongs on the UI thread.
	 */
	public void updateButtonLabels() {
		SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String has_fb_account_connect = prefs.getString("has_fb_account_connect", "");
		String has_twitter_account_connect = prefs.getString("has_twitter_account_connect", "");
		String has_linkedin_account_connect = prefs.getString("has_linkedin_account_connect", "");

		if (has_fb_account_connect.equalsIgnoreCase("1")) {
			facebookBtn.setText("Edit Facebook Pages");
		}else {
			facebookBtn.setText("Connect Facebook");
		}	

		if (has_twitter_account_connect.equalsIgnoreCase("1")) {
			twitterBtn.setText("Edit Twitter Account");
		}else {
			twitterBtn.setText("Connect Twitter");
		}	

		if (has_linkedin_account_connect.equalsIgnoreCase("1")) {
			linkedinBtn.setText("Edit Linkedin Account");
		}else {
			linkedinBtn.setText("Connect Linkedin");
		}	
	}

	/**
	 * Blocking HTTP POST, so it must be called off the UI thread. Whatever happens with the
	 * request, the method always ends by posting ButtonLabelsRunnable to the UI thread.
	 */
	public void fetchRemoteTokens() {
		SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost post = new HttpPost(ApiEndpoints.userSocialTokensUrl);
		try {
			// user_id and app_user_id come from the preference keys "user_id" and "id"; a missing
			// key is sent as an empty string.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_user_id",prefs.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_id",ApiEndpoints.appBuildNumber));

			DebugLog.logError("nameValuePairs",""+nameValuePairs);

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = client.execute(post);
			// The whole response body is read through the tracker and turned into one string
			// before any parsing.
			String test = tracker.readStream(response.getEntity().getContent()).toString();

			DebugLog.logError("remote tokens",""+test);

			// An empty body skips parsing, so the stored flags keep their earlier values.
			if (test!=null  && test.length()>0) {
				JSONObject jobj=null;
				try {
					// All four getString calls run before any edit, so if any key is missing the
					// JSONException skips every write and no flag changes.
					jobj = new JSONObject(test);
					String has_fb_account_connect= jobj.getString("has_fb_account_connect");
					String has_social_connect= jobj.getString("has_social_connect");
					String has_twitter_account_connect = jobj.getString("has_twitter_account_connect");
					String has_linkedin_account_connect = jobj.getString("has_linkedin_account_connect");

					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("has_fb_account_connect", has_fb_account_connect);
					edit.putString("has_social_connect", has_social_connect);
					edit.putString("has_twitter_account_connect", has_twitter_account_connect);
					edit.putString("has_linkedin_account_connect", has_linkedin_account_connect);

					// commit writes synchronously, which is acceptable here because this method
					// runs off the UI thread.
					edit.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}	

			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The request ran on a worker thread, and Android views may only be touched on the UI
		// thread, so the label refresh is posted there.
		this.runOnUiThread(new ButtonLabelsRunnable(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.logError("onActivityResult", "requestCode=" + requestCode
				+ ", resultCode=" + resultCode);
		// The codes match onClick: 1 for Facebook, 2 for Twitter, 3 for LinkedIn. Only the
		// Facebook case requires RESULT_OK and a connection; the other two start their fetch for
		// any result code.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (tracker.checkInternetWithAlert()) {
					Thread thread=new Thread(new FacebookTokenFetchRunnable(this));
					thread.start();
				}
			}
			break;

		case 2:
			Thread thread=new Thread(new TwitterTokenFetchRunnable(this));
			thread.start();
			break;

		case 3:
			Thread thread2=new Thread(new LinkedinTokenFetchRunnable(this));
			thread2.start();
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		// Always reports RESULT_OK with an empty intent to the caller when leaving by the back
		// key.
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.back:
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		case R.id.facebook_btn:
			i = new Intent(ConnectSocial.this,ManageFacebook.class);
			// BROUGHT_TO_FRONT with CLEAR_TOP reuses an existing instance of the manage screen in
			// this task instead of stacking a second one.
			i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("weeklyPost", weeklyPost);
			startActivityForResult(i, 1);
			break;
		case R.id.twitter_btn:
			i = new Intent(ConnectSocial.this,ManageTwitter.class);
			i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("weeklyPost", weeklyPost);
			startActivityForResult(i, 2);
			break;	
			
		case R.id.linkedin_btn:
			i = new Intent(ConnectSocial.this,ManageLinkedin.class);
			i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("weeklyPost", weeklyPost);
			startActivityForResult(i, 3);
			break;	
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.connect_social);
		tracker=new Analytics(this);
		tracker.runGarbageCollection();		

		Bundle dateBundle = getIntent().getExtras();
		if (dateBundle!=null) {
			weeklyPost = dateBundle.getString("weeklyPost");	
		}

		SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String primary_color=prefs.getString("primary_color", "");
		RelativeLayout top_bar=(RelativeLayout)findViewById(R.id.top_bar);
		// Color.parseColor throws for a string it cannot parse, including the "" default, so a
		// valid primary_color must be stored before this screen opens.
		top_bar.setBackgroundColor(Color.parseColor(primary_color));

		ImageView back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);

		facebookBtn=(Button)findViewById(R.id.facebook_btn);
		twitterBtn=(Button)findViewById(R.id.twitter_btn);
		linkedinBtn=(Button)findViewById(R.id.linkedin_btn);

		Drawable drawableA = (Drawable) facebookBtn.getBackground();
		// mutate gives this button its own drawable state, so the color filter does not spread to
		// other views that share the same background resource.
		drawableA.mutate();
		drawableA.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);
		facebookBtn.setBackgroundDrawable(drawableA);

		Drawable drawableB = (Drawable) twitterBtn.getBackground();
		drawableB.mutate();
		drawableB.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);
		twitterBtn.setBackgroundDrawable(drawableB);

		Drawable drawableC = (Drawable) linkedinBtn.getBackground();
		drawableC.mutate();
		drawableC.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);
		linkedinBtn.setBackgroundDrawable(drawableC);

		facebookBtn.setOnClickListener(this);
		twitterBtn.setOnClickListener(this);
		linkedinBtn.setOnClickListener(this);

		// Labels are set from cached flags first so the screen is usable at once; the remote fetch
		// may change them later.
		updateButtonLabels();


		String user_id=prefs.getString("user_id", "");
		String app_user_id=prefs.getString("id", "");

		tracker.startSessionAndSync(user_id, app_user_id, "app_general", "Manage Social Screen", "");

		if (tracker.checkInternetWithAlert()) {
			Thread thread=new Thread(new StartTokenFetchRunnable(this));
			thread.start();	
		}
		
		// Any value other than "1" swaps in the generic explanation text.
		if (!weeklyPost.equalsIgnoreCase("1")) {
			TextView textView = (TextView)findViewById(R.id.staticText);
			textView.setText("Connect your social media accounts to post on social media about service providers you've added to your list.");	
		}
	}
}
