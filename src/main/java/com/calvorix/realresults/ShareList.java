/*
 * Shows the sharing options for one list and runs the one the user picks: email, text message,
 * Facebook, Twitter, or opening the invite, member-list and send-to-contacts screens. onCreate
 * reads the list and share texts from the launching intent, then buildSections fills the section
 * names from the owner and business flags and stored preferences. Each share method launches an
 * external app and, except Facebook, records the share right away through the tracker. Facebook
 * shares are recorded later, in onActivityResult. Every record blanks the vendor id or the office
 * id depending on the account type.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareLinkContent;
import com.calvorix.ConnectU.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "unused"})
public class ShareList extends Activity implements OnClickListener{
	
	
	Analytics tracker;
	ProgressDialog progressDialog=null;
	
	TextView instructionView;
	
	ListView optionsList;
	
	String vendorId="";
	String accountType="";
	String officeId="";
	String listId="";
	String listName="";
	String listDescription="";
	
	String smsText="";
	String emailSubject="";
	String emailText="";
	String facebookLink="";
	String facebookText="";
	String twitterText="";
	
	String owner="";
	String business="";
	
	String promoteSubject = "";
    String promoteEmail = "";
    String promoteSms = "";
	
	// Section labels, rebuilt by buildSections; the "OTHER SHARING OPTION:" and "Empty" entries
	// sit between option names.
	ArrayList<String> sections=new ArrayList();
	
	// Created in onCreate before any share, because onActivityResult forwards every result to it.
	com.facebook.CallbackManager callbackManager;

	// Fills sections from the business and owner flags ("1" means set) and the stored
	// client_login_require preference. For example, business "1", owner "1" and
	// client_login_require "1" give eight entries: Email, Send To Contacts, OTHER SHARING OPTION:,
	// Text Message, Facebook, Twitter, Empty, List Members. Any business value other than "1"
	// gives Invite Member, plus List Members for an owner when login is required. instructionView
	// must already be found, because this method changes its text and visibility.
	public void buildSections(){
		
		// A fresh list is made, so calling this again does not repeat entries.
		sections=new ArrayList();
		
		SharedPreferences preferences=getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		
		if(business.equalsIgnoreCase("1")){
			
			sections.add("Email");
			
			if(owner.equalsIgnoreCase("1")){
				sections.add("Send To Contacts");
			}
			
			sections.add("OTHER SHARING OPTION:");
			
			
			sections.add("Text Message");
			sections.add("Facebook");
			sections.add("Twitter");
			
			if(owner.equalsIgnoreCase("1") && preferences.getString("client_login_require", "").equalsIgnoreCase("1")){
				sections.add("Empty");
				sections.add("List Members");
			}
			
		}else{
			
			if(owner.equalsIgnoreCase("1")){
				if(preferences.getString("client_login_require", "").equalsIgnoreCase("1")){
					sections.add("Invite Member");
					sections.add("List Members");
				}else{
					sections.add("Invite Member");
				}
			}else{
				sections.add("Invite Member");
			}
			
		}
		
		DebugLog.logError("sections",""+sections);
		
		if(business.equalsIgnoreCase("0")){
			instructionView.setText("This is your personal list. Use this list to sync contacts with family and/or close friends/");
		}
		
		// The instruction text is shown only when the stored is_clientlinkt_app flag is "1".
		if(!preferences.getString("is_clientlinkt_app", "").equalsIgnoreCase("1")){
			instructionView.setVisibility(View.GONE);
		}

	}
	
	// Request code 4 keeps this launch apart from the share apps (0, 1, 3), so onActivityResult
	// does not count it as a Facebook share.
	public void openInviteMember(){
		
		Intent i = new Intent(this, InviteMember.class);
		//  if activity is in foreground (or in backstack but partially visible) launch the same activity will skip onCreate()
		i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// clear current activity if its running
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		i.putExtra("vendor_id", vendorId);
		i.putExtra("list_id", listId);
		i.putExtra("account_type", accountType);
		i.putExtra("office_id", officeId);
		
		i.putExtra("owner", owner);
		i.putExtra("business", business);
		
		i.putExtra("share_app_email_subject", emailSubject);
		i.putExtra("share_app_email", emailText);
		
		startActivityForResult(i,4);
		
	}
	
	public void openListMembers(){
		
		Intent i = new Intent(this, ListMembers.class);
		//  if activity is in foreground (or in backstack but partially visible) launch the same activity will skip onCreate()
		i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// clear current activity if its running
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		i.putExtra("vendor_id", vendorId);
		i.putExtra("list_id", listId);
		i.putExtra("business", business);
		
		startActivityForResult(i,5);
		
	}
	
	public void openSendToContacts(){
		
		DebugLog.logError("press ","send to contacts");
		
		Intent i = new Intent(this, SendToContacts.class);
		//  if activity is in foreground (or in backstack but partially visible) launch the same activity will skip onCreate()
		i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// clear current activity if its running
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		i.putExtra("list_id", listId);
		
		// Passes the promote texts read in onCreate, not the share texts used by the share
		// methods.
		i.putExtra("promote_app_subject", promoteSubject);
		i.putExtra("promote_app_email", promoteEmail);
		i.putExtra("promote_app_sms", promoteSms);
		
		startActivityForResult(i,6);
		
		
	}
	
	public void shareBySms(){
		DebugLog.logError("press ","sms");
		// An ACTION_VIEW intent with the mms-sms type opens the messaging app with an empty
		// address and the body prefilled.
		Intent smsManager=new Intent(Intent.ACTION_VIEW);
		smsManager.setType("vnd.android-dir/mms-sms");
		smsManager.putExtra("address", "");
		smsManager.putExtra("sms_body",smsText);
		// The share is recorded right after the SMS screen opens, whether or not the user sends
		// anything. When no app takes it, the user is told and no share is recorded.
		try {
			startActivityForResult(smsManager, 0);
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No messaging app is available.", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences preferences=getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String vendor=vendorId;
		String officeId=this.officeId;
		// Account types 7, 10 and 11 send the office id with an empty vendor id; every other type
		// sends the vendor id with an empty office id. For example, type "10" with office "55"
		// records vendor "" and office "55". The other share methods and onActivityResult repeat
		// this rule.
		if(accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("10") ||  accountType.equalsIgnoreCase("11")){
			vendor="";
		}else{
			officeId="";
		}
		tracker.sendShareRecordInBackground(preferences.getString("user_id", ""),preferences.getString("id", ""),
				vendor,officeId,listId,"share_app_by_sms","","");
		
	}
	
	public void shareByEmail(){
		DebugLog.logError("press ","email");
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		// The recipient array holds one empty address, so the user fills in the recipient.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
		// When no app takes the email, the user is told and no share is recorded.
		try {
			// Request code 1. As with SMS, the share is recorded as soon as the app opens, not
			// when the email is sent.
			startActivityForResult(emailIntent,1);
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No email app is available.", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences preferences=getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String vendor=vendorId;
		String officeId=this.officeId;
		if(accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("10") ||  accountType.equalsIgnoreCase("11")){
			vendor="";
		}else{
			officeId="";
		}
		tracker.sendShareRecordInBackground(preferences.getString("user_id", ""),preferences.getString("id", ""),
				vendor,officeId,listId,"share_app_by_email","","");
		
	}
	
	// Records nothing here; the dialog's outcome comes back through onActivityResult, which
	// records the Facebook share. When the dialog cannot show link content, tapping does nothing.
	public void shareOnFacebook(){
		DebugLog.logError("press ","facebook");
		
		SharedPreferences preferences=getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		
		if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) 
		{
			ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
    		.setContentTitle("Awesome App")
    		.setContentDescription(facebookText)
    		.setContentUrl(Uri.parse(facebookLink))
    		.build();
			
			new com.facebook.share.widget.ShareDialog(ShareList.this).show(shareLinkContent);
    	}

	}
	
	public void shareOnTwitter(){
		DebugLog.logError("press ","twitter");
		
		
		PackageManager pm=getPackageManager();
		try {

			// Used only as an installed check: it throws NameNotFoundException when the Twitter
			// package is missing, which jumps to the alert below.
			pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
			DebugLog.logError("twitter ","is installed");
		 
			Intent tweetIntent = new Intent(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT,twitterText);
			tweetIntent.setType("image/*");

			// Of the apps that take a plain-text send with an image type, the first whose activity
			// class name contains "twitter" is targeted directly. If none matches, the intent
			// stays open for any matching app.
			List<ResolveInfo> list = pm.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		    for (int i = 0; i < list.size(); i++) {
		        ResolveInfo info = list.get(i);
		        if (info.activityInfo.name.contains("twitter")) {
		        	DebugLog.logError("packname", info.activityInfo.packageName);
		        	DebugLog.logError("activityname", info.activityInfo.name);
		        	tweetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		            break;
		        }
		    }

		    // The share is recorded right after the launch, whatever the user does next.
		    startActivityForResult(tweetIntent, 3);
		    
		    
		    
		    SharedPreferences preferences=getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		    String vendor=vendorId;
			String officeId=this.officeId;
			if(accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("10") ||  accountType.equalsIgnoreCase("11")){
				vendor="";
			}else{
				officeId="";
			}
		    tracker.sendShareRecordInBackground(preferences.getString("user_id", ""),preferences.getString("id", ""),
					vendor,officeId,listId,"share_app_on_twitter","","");
			 
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			DebugLog.logError("twitter ","is not installed");
			
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("Your device hasn't installed Twitter app.");
			builder.setCancelable(true);
			// Tapping OK runs ShareListCancelListener with this activity.
			builder.setPositiveButton("OK", new ShareListCancelListener(ShareList.this));
			
			AlertDialog alert=builder.create();
			alert.show();
			
		}
	
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Facebook callback manager before this activity handles it.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		tracker.runGarbageCollection();
		DebugLog.logError("onActivityResult", "resultCode " + resultCode
				+ " requestCode " + requestCode);
		// The activity's own launches use request codes 0 to 6, so a code above 20 is taken as the
		// Facebook share dialog's result and recorded as a Facebook share. The result code is not
		// checked.
		if(requestCode > 20){
			SharedPreferences preferences=getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			String vendor=vendorId;
			String officeId=this.officeId;
			if(accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("10") ||  accountType.equalsIgnoreCase("11")){
				vendor="";
			}else{
				officeId="";
			}
			tracker.sendShareRecordInBackground(preferences.getString("user_id", ""),preferences.getString("id", ""),
					vendor,officeId,listId,"share_app_on_facebook","","");
		}
	}
	
	
	
	// The updater is posted to the main thread 100 ms later, so it runs after onCreate has
	// returned and the adapter is set.
	public void scheduleRefresh() {
		// run the height update after a short delay
		ShareListHeightUpdater heightUpdater = new ShareListHeightUpdater(
				ShareList.this);
		new Handler().postDelayed(heightUpdater, 100);
		tracker.runGarbageCollection();
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back:
			// Always returns RESULT_OK with an empty intent. overridePendingTransition must come
			// right after finish for the close animation to apply.
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
			overridePendingTransition(R.anim.stay,R.anim.push_bottom_out);
			break;
			
		default:
			break;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The Facebook SDK is set up before the callback manager is created and before any share
		// dialog can open.
		com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager=com.facebook.CallbackManager.Factory.create();
		setContentView(R.layout.share_list);
		
		tracker = new Analytics(this);
		tracker.runGarbageCollection();
		
		
		instructionView=(TextView)findViewById(R.id.instructionText);
		
		
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.top_bar);
		
		ImageView back=(ImageView)findViewById(R.id.back);
		
		SharedPreferences appSharedPrefs = getSharedPreferences("MyPrefsFile",MODE_PRIVATE);
		String primary_color = appSharedPrefs.getString("primary_color", "");
		
		// The top bar takes the stored primary_color string.
		rl_top.setBackgroundColor(Color.parseColor(primary_color));
		
		
		optionsList=(ListView)findViewById(R.id.listOptions);
		optionsList.setFocusable(false);
		
		back.setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		// Without extras every field keeps its empty default. With extras, a missing key returns
		// null and replaces that default.
		if (extras != null) {
			vendorId=extras.getString("vendor_id");
			accountType=extras.getString("account_type");
			officeId=extras.getString("office_id");
			
			listId=extras.getString("list_id");
			listName=extras.getString("list_name");
			listDescription=extras.getString("list_description");
			
			smsText=extras.getString("share_app_sms");
			emailSubject=extras.getString("share_app_email_subject");
			emailText=extras.getString("share_app_email");
			facebookLink=extras.getString("share_app_facebook_link");
			facebookText=extras.getString("share_app_facebook");
			twitterText=extras.getString("share_app_twitter");
			
			owner=extras.getString("owner");
			business=extras.getString("business");
			
			promoteSubject = extras.getString("promote_app_subject");
            promoteEmail = extras.getString("promote_app_email");
            promoteSms = extras.getString("promote_app_sms");
		}
		
		DebugLog.logError("error", "vendor_id="+vendorId);
		DebugLog.logError("error", "list_id="+listId);
		DebugLog.logError("error", "account_type="+accountType);
		DebugLog.logError("error", "office_id="+officeId);
		DebugLog.logError("error", "list_name="+listName);
		DebugLog.logError("error", "list_description="+listDescription);
		DebugLog.logError("error", "share_app_sms="+smsText);
		DebugLog.logError("error", "share_app_email_subject="+emailSubject);
		DebugLog.logError("error", "share_app_email="+emailText);
		DebugLog.logError("error", "share_app_facebook_link="+facebookLink);
		DebugLog.logError("error", "share_app_twitter="+twitterText);
		DebugLog.logError("error", "owner="+owner);
		DebugLog.logError("error", "business="+business);
		
		SharedPreferences preferences=getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String userId=preferences.getString("user_id", "");
		String accessCode=preferences.getString("id", "");
		// Opens an analytics session for this screen, using the stored user_id and id.
		tracker.startSessionAndSync(userId, accessCode, "app_general", "Share List Screen","");
		
		
		// Runs after instructionView is found and the extras are read, because it reads owner and
		// business and changes the instruction text.
		buildSections();
		
		final ShareListAdapter adapter=new ShareListAdapter(this);
		optionsList.setAdapter(adapter);
		
		scheduleRefresh();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.logError("onPause", "in lists screen");
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.logError("onResume", "in lists screen");
		
	}
	
}
