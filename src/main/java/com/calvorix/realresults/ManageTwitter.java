/*
 * Runs a screen that links a Twitter account through OAuth and shows whether one is already
 * connected. onCreate themes the views from stored preferences. If the stored flag says an account
 * is linked, it starts TwitterInitRunnable on a new thread; otherwise it begins authorisation by
 * building a client and starting TwitterRequestTokenRunnable. A URI that starts with callbackUrl
 * and arrives through onNewIntent carries the verifier into TwitterAccessTokenTask.
 * syncRemoteAccounts copies the server's connection flags into preferences and ends by posting a
 * UI-thread check. refreshButtons reads those same preferences to decide which of the connect and
 * disconnect buttons is shown.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class ManageTwitter extends Activity implements View.OnClickListener {
	
	/**
	 * Static, so the client and request token outlive any one instance of this activity;
	 * startTwitterAuth replaces the client on every call.
	 */
	static Twitter twitter;
	static RequestToken requestToken;
	
	/**
	 * OAuth consumer credentials that startTwitterAuth hands to the configuration builder.
	 */
	static String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
	static String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
	
	String callbackUrl, twitterScreenName, profileImageUrl, profileUrl;
	long lastSyncTime;
	ListView twitterList;
	Button disconnectButton, connectButton;
	TextView titleText, instructionText;
	AccessToken accessToken;
	Analytics analytics;
    /**
     * weeklyPost picks the instruction wording in refreshButtons; twitterId is set by
     * syncRemoteAccounts and prefixes the preference key for the stored screen name.
     */
    String statusMessage = "",errorMessage = "", twitterId = "", weeklyPost = "";
    
    ProgressDialog progressDialog = null;
    /**
     * Set to false on a connect click and to true on a disconnect click, before that click's work
     * begins.
     */
    Boolean cancelRequested = false;
    
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {

			case R.id.back:
				DebugLog.logError("error", "back");
				setResult(RESULT_OK, new Intent());
				finish();
				break;
			case R.id.connectBtn:
				DebugLog.logError("error", "connectBtn");
				cancelRequested = false;
				// Authorisation starts only when checkInternetWithAlert returns true; otherwise
				// the click does nothing more.
				if (analytics.checkInternetWithAlert()){
					startTwitterAuth();
				}
				break;
			case R.id.cancelBtn:
				DebugLog.logError("error", "cancelBtn");
				cancelRequested = true;
				// Disconnect reuses the token-sending task with no arguments, after
				// cancelRequested has been raised.
				new SendTwitterTokensTask(this).execute(new String[0]);
				break;
				
		}					
	}

	
	/**
	 * Builds a new Twitter client from the consumer key and secret, stores it in the static field,
	 * and then starts TwitterRequestTokenRunnable on a new thread so that the click or onCreate
	 * returns at once.
	 */
	final void startTwitterAuth() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(consumerKey);
		builder.setOAuthConsumerSecret(consumerSecret);

		Configuration configuration = builder.build();
		twitter = new TwitterFactory(configuration).getInstance();
		new Thread(new TwitterRequestTokenRunnable(this)).start();
	}
	
	/**
	 * Sets the instruction text, and the title, from weeklyPost, then overrides the instruction
	 * and swaps the buttons based on preferences. For example, a weeklyPost of "1" leaves the
	 * title untouched; any other value sets it to Connect Twitter.
	 */
	public void refreshButtons(){
		String message = "";
		if (weeklyPost.equalsIgnoreCase("1")){			
			message = "Connect your account to promote your app on Twitter.";
			instructionText.setText(message);
		} else {
			message = "Post to your Twitter.";
			instructionText.setText(message);
			titleText.setText("Connect Twitter");
		}
		
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
		String twitterAuth = settings.getString("has_twitter_account_connect", "");	
		// local device checks
		String screeName = settings.getString(twitterId + "name", "");
		// An account counts as connected only when the flag is "1" and a screen name is stored
		// under the twitterId-prefixed key. With twitterId "42" the key is "42name"; while
		// twitterId is still empty the key is just "name".
		if (twitterAuth.equalsIgnoreCase("1") && (screeName.length() > 0)){						
			instructionText.setText("The following Twitter profile is connected to your account.");
			connectButton.setVisibility(View.GONE);
			disconnectButton.setVisibility(View.VISIBLE);	
		} else {
			connectButton.setVisibility(View.VISIBLE);
			disconnectButton.setVisibility(View.GONE);	
		}
		
	}
	
	/**
	 * Makes a blocking HTTP POST and then uses runOnUiThread, so it is meant to run off the UI
	 * thread. It sends the user ids and the app build number, copies four connection flags from
	 * the JSON reply into preferences, and keeps a twitter_id from the twitter array.
	 */
	public void syncRemoteAccounts(){
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
			
		// remote checks
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
	    HttpPost post = new HttpPost(ApiEndpoints.userSocialTokensUrl);
	    try {	            
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("user_id", settings.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", settings.getString("id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            DebugLog.logError("nameValuePairs", "" + nameValuePairs);
	        post.setEntity(new UrlEncodedFormEntity(nameValuePairs));	            
	        HttpResponse response = httpClient.execute(post);	            
	        String respStr = analytics.readStream(response.getEntity().getContent()).toString();
	        DebugLog.logError("remote tokens", "" + respStr);
	        // An empty reply skips parsing and leaves preferences unchanged, but the UI check
	        // below is still scheduled.
	        if ((respStr!=null) && (respStr.length()>0)){
	        	 // read json object
		        try {
		        	JSONObject json = new JSONObject(respStr);
		        	
		        	String facebook = json.getString("has_fb_account_connect");
		        	String social = json.getString("has_social_connect");
		        	String twitter = json.getString("has_twitter_account_connect");
		        	String linkedIn = json.getString("has_linkedin_account_connect");
		        	
		        	// All four flags are written in one commit. A missing key makes getString
		        	// throw JSONException before the editor is opened, so in that case none of the
		        	// flags are written.
		        	SharedPreferences.Editor spe = settings.edit();		    	
		    		spe.putString("has_fb_account_connect", facebook);	
		    		spe.putString("has_social_connect", social);
		    		spe.putString("has_twitter_account_connect", twitter);
		    		spe.putString("has_linkedin_account_connect", linkedIn);
		    		spe.commit();
		    			        	
		        	JSONArray jsonarray = json.getJSONArray("twitter");
		        	
		        	// With several entries, each one overwrites twitterId and the last one wins;
		        	// an empty array keeps the previous value.
		        	for (int i = 0; i < jsonarray.length(); i++) {
			    		JSONObject j = jsonarray.getJSONObject(i);
			    		twitterId = j.getString("twitter_id");			    				    		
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
	    
	    // this should be ui thread
	    runOnUiThread(new TwitterAccountCheckRunnable(this, settings));
	}
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.logError("onActivityResult", "requestCode=" + requestCode + ", resultCode=" + resultCode);		
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manage_twitter);
        
        analytics = new Analytics(this);
		analytics.runGarbageCollection();
        
        // Without extras, weeklyPost stays empty, so refreshButtons takes its non-"1" branch.
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.weeklyPost = extras.getString("weeklyPost");
			
		}
		
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        String primaryColor = settings.getString("primary_color","");
		
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		// primary_color must be a colour string that parseColor accepts; it throws on an empty
		// value.
		topBar.setBackgroundColor(Color.parseColor(primaryColor));			
	
		ImageView backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		twitterList = (ListView) findViewById(R.id.listTwitters);
		twitterList.setFocusable(false);
		twitterList.setDivider(new ColorDrawable(0xFF000000));
		twitterList.setDividerHeight(1);
		
		disconnectButton = (Button) findViewById(R.id.cancelBtn);
		Drawable currentBackground = disconnectButton.getBackground();
		// mutate gives this button its own drawable state, so the red filter does not tint other
		// views that share the same background.
		currentBackground.mutate();
		currentBackground.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
		disconnectButton.setBackgroundDrawable(currentBackground);
		disconnectButton.setOnClickListener(this);		
		
		connectButton = (Button) findViewById(R.id.connectBtn);
		Drawable currentBackground2 = connectButton.getBackground();
		currentBackground2.mutate();
		currentBackground2.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
		connectButton.setBackgroundDrawable(currentBackground2);
		connectButton.setOnClickListener(this);	
		
		titleText = (TextView) findViewById(R.id.pagetitle);
		instructionText = (TextView) findViewById(R.id.instructionText);
		
		callbackUrl = "oauth://" + getPackageName();
		DebugLog.logError("TWITTER_CALLBACK_URL", callbackUrl);
		
		// A stored flag of "1" takes the init path; any other value, including a missing flag,
		// starts authorisation straight away.
		if (settings.getString("has_twitter_account_connect", "").equalsIgnoreCase("1")){
			if (analytics.checkInternetWithAlert()){
				new Thread(new TwitterInitRunnable(this)).start();
			}
		} else {
			if (analytics.checkInternetWithAlert()){
				startTwitterAuth();
			}
		}
		
		// Runs synchronously, so it reflects preferences as they are before either background path
		// finishes.
		refreshButtons();	
	}
	
	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.logError("error", "onNewIntent");
      
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);        
        Uri uri = intent.getData();
        DebugLog.logError("url", "" + uri);
        if (uri != null && uri.toString().startsWith(callbackUrl)) {
        	weeklyPost = settings.getString("manage_twitter_weeklyPost","");
        	String oauthVerifier = uri.getQueryParameter("oauth_verifier");   
            new TwitterAccessTokenTask(this).execute(new String[] { oauthVerifier });
        }   
    }

}
