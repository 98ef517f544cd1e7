/*
 * Builds and drives an account settings menu. onCreate colors the top bar from a stored value,
 * prepares a reusable office picker dialog and logs a view event, then reloadAccountData rebuilds
 * the menu from SharedPreferences and starts background refreshes. The shared sections list
 * depends on whether a user email is stored, on the account type and type id, on the schedule flag
 * and on the invite count, and a new MenuAdapter is set once the list is filled. Each open method
 * starts another screen for a result, and every result comes back through onActivityResult to
 * reloadAccountData, so the menu is rebuilt after any child screen closes.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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

public class SettingsActivity extends Activity{
	/**
	 * Created in onCreate; the network checks, session logging and garbage collection calls all go
	 * through it, so no method here may run before onCreate.
	 */
	Analytics analytics;
	ListView optionsList;
	MenuAdapter menuAdapter;
	ProgressDialog loadingDialog=null;
	/**
	 * Built once in onCreate and reused by showOfficePicker; dialogList is the list view inside
	 * it.
	 */
	Dialog sectionDialog;
	ListView dialogList;
	/**
	 * Filled in onCreate from LocalDatabase, keyed by the app build number.
	 */
	String profileEditable = "";
	/**
	 * Cached office rows, each read by the key "office_name"; while empty, showOfficePicker starts
	 * a load task instead of opening the dialog.
	 */
	ArrayList<HashMap<String, String>> officeList = new ArrayList<HashMap<String, String>>();
	ProgressDialog waitDialog = null;
	/**
	 * Menu labels in display order, recreated from scratch on each buildMenuSections call; the
	 * "Empty" entries sit between groups.
	 */
	ArrayList<String> sections = new ArrayList<String>();
	int selectedPosition=-1;

	/**
	 * Runs both on create and after every child screen returns, so the invite count, the menu and
	 * the account data are refreshed each time.
	 */
	public void reloadAccountData(){
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		if(analytics.isNetworkAvailable()){
			// The invite count refresh runs only on the agent_dashboard screen, with network and a
			// stored email.
			if(prefs.getString("screen", "").equalsIgnoreCase("agent_dashboard") && (prefs.getString("user_email", "")!=null && prefs.getString("user_email", "").length()>0)){
				Thread locationThread=new Thread(new InviteCountRefreshRunnable(SettingsActivity.this));
				locationThread.start();
			}
		}
		// Runs right after the invite thread starts without waiting for it, so this build reads
		// the invite_count already stored, not the refreshed one.
		buildMenuSections();

		// Account data loads only when a user is signed in and the network is up; offline, the
		// menu is built from stored preferences alone.
		if((prefs.getString("user_email", "")!=null && prefs.getString("user_email", "").length()>0) && analytics.isNetworkAvailable()){
			Thread locationThread=new Thread(new LoadDataRunnable(SettingsActivity.this));
			locationThread.start();
		}
	}

	/**
	 * A cached office list opens the picker right away. An empty list starts SettingsOfficeListTask with
	 * the same showAdmin flag.
	 */
	public void showOfficePicker(String showAdmin){
		if(officeList.size()>0){
			SettingsSectionAdapter sectionsAdapter = new SettingsSectionAdapter(SettingsActivity.this, showAdmin);
			// The header row goes in first, then one row per office in officeList order, so the
			// row positions follow the cached list.
			sectionsAdapter.addSection("Select an Office", " ");

			for(int i=0;i<officeList.size();i++){
				HashMap<String, String> rowItem=(HashMap<String, String>) officeList.get(i);
				sectionsAdapter.addItem(rowItem.get("office_name"));
			}

			// Setting a new adapter replaces whatever the dialog showed before, including a list
			// built with the other showAdmin flag.
			dialogList.setAdapter(sectionsAdapter);
			dialogList.setDivider(null);
			dialogList.setDividerHeight(0);
			sectionDialog.show();
		}
		else{
			SettingsOfficeListTask officeLoad=new SettingsOfficeListTask(SettingsActivity.this, showAdmin);
			officeLoad.execute(new String[0]);
		}
	}

	/**
	 * Blocks until the server replies and posts its UI work through runOnUiThread, so it has to
	 * run on a worker thread; Android refuses network calls on the main thread.
	 */
	public void fetchSocialStatus(){
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.userSocialTokensUrl);
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("user_id", prefs.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", prefs.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			DebugLog.logError("nameValuePairs", ""+nameValuePairs);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(httpPost);
			// The whole response body is read into one string before any parsing.
			String remoteStatus=analytics.readStream(response.getEntity().getContent()).toString();
			DebugLog.logError("remote tokens", ""+remoteStatus);
			// An empty body skips parsing, and the stored social flags keep their old values.
			if(remoteStatus!=null && remoteStatus.length()>0){
				try {
					// Each getString below throws JSONException if its key is missing, and commit
					// comes after all five reads, so nothing is saved unless all five keys are
					// present.
					JSONObject remoteDataObj = new JSONObject(remoteStatus);
					final String hasFbAccount=remoteDataObj.getString("has_fb_account_connect");
					final String hasSocialAccount=remoteDataObj.getString("has_social_connect");
					final String hasTwitterAccount=remoteDataObj.getString("has_twitter_account_connect");
					final String hasLinkedinAccount=remoteDataObj.getString("has_linkedin_account_connect");
					final String showSchedule=remoteDataObj.getString("show_schedule");
					SharedPreferences.Editor prefEditor = getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit();
					prefEditor.putString("has_fb_account_connect", hasFbAccount);
					prefEditor.putString("has_social_connect", hasSocialAccount);
					prefEditor.putString("has_twitter_account_connect", hasTwitterAccount);
					prefEditor.putString("has_linkedin_account_connect", hasLinkedinAccount);
					prefEditor.putString("show_schedule", showSchedule);
					prefEditor.commit();
					// Views may only be touched on the UI thread, so the adapter refresh is handed
					// to it once the new flags are committed.
					runOnUiThread(new RefreshAdapterRunnable(SettingsActivity.this));
				} catch (JSONException e) {
					e.printStackTrace();
					DebugLog.logError("JSONException", ""+e);
				}
			}
		}
		catch(ClientProtocolException ce){
			ce.printStackTrace();
		}
		catch(IOException ie){
			ie.printStackTrace();
			DebugLog.logError("IOException", ""+ie);
		}
	}

	/**
	 * Example: an agent with account_type_id "10", show_schedule "1", no clientlinkt flag and no
	 * network gets Empty, My Account, Office Details, Office Admin, Manage Social, Reset Password,
	 * Support, Logout, Empty, Scheduled Posts, Empty, Notifications. With no stored email the list
	 * is Empty, Notifications, Empty, Support, Login.
	 */
	public void buildMenuSections(){
		sections = new ArrayList();
		sections.add("Empty");
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		
		if(prefs.getString("user_email", "")!=null && prefs.getString("user_email", "").length()>0){
			// Client accounts skip the type id checks and the schedule entries entirely, but can
			// still get the Pending Invites block below.
			if(prefs.getString("account_type", "").equalsIgnoreCase("client")){
				sections.add("Profile");
				sections.add("Reset Password");
				sections.add("Support");
				sections.add("Logout");
			}
			else{
				if(prefs.getString("account_type_id", "").equalsIgnoreCase("10")){
					sections.add("My Account");
					sections.add("Office Details");
					sections.add("Office Admin");
				}
				else if(prefs.getString("account_type_id", "").equalsIgnoreCase("7") || prefs.getString("account_type_id", "").equalsIgnoreCase("11")){
					sections.add("My Account");
					sections.add("Office Details");
				}
				else{
					sections.add("Profile");
				}
				// The same condition is checked again after Logout, so Manage Social and Scheduled
				// Posts always appear together or not at all.
				if(prefs.getString("show_schedule", "").equalsIgnoreCase("1") && !prefs.getString("is_clientlinkt_app", "").equalsIgnoreCase("1")){
					sections.add("Manage Social");
				}
				
				sections.add("Reset Password");
				sections.add("Support");
				sections.add("Logout");
				
				if(prefs.getString("show_schedule", "").equalsIgnoreCase("1") && !prefs.getString("is_clientlinkt_app", "").equalsIgnoreCase("1")){
					sections.add("Empty");
					sections.add("Scheduled Posts");
				}
			}

			if(analytics.isNetworkAvailable()){
				// Pending Invites needs network, the agent_dashboard screen, a stored user_id and
				// an invite_count that is neither empty nor "0".
				if(prefs.getString("screen", "").equalsIgnoreCase("agent_dashboard") && (prefs.getString("user_email", "")!=null && prefs.getString("user_email", "").length()>0) && prefs.getString("user_id", "").length()>0 && prefs.getString("invite_count", "").length()>0 && !prefs.getString("invite_count", "").equalsIgnoreCase("0")){
					sections.add("Empty");
					sections.add("Pending Invites");
				}
			}
			
			sections.add("Empty");
			sections.add("Notifications");
		}else{
			sections.add("Notifications");
			sections.add("Empty");
			sections.add("Support");
			sections.add("Login");
		}

		DebugLog.logError("sections", ""+sections);
		
		// A fresh adapter is created on every build, after sections is complete.
		menuAdapter = new MenuAdapter(this);
		optionsList.setAdapter(menuAdapter);
		scheduleRefresh();
		optionsList.setVisibility(View.VISIBLE);
	}

	public void logout(){
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String userId = prefs.getString("user_id", "");
		// The logout event is sent with the user_id read before the account keys are cleared
		// below.
		analytics.startSessionAndSync(userId, prefs.getString("id", ""), "app_general", "User Logout Screen", "");
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();

		DebugLog.logError("error", "UserLogout");
		DebugLog.logError("user_email", "user_email=" + pref.getString("user_email", ""));
		DebugLog.logError("user_id", "user_id=" + userId);

		// The thread gets the user id captured above, so it still has it after user_id is blanked
		// in preferences.
		Thread logoutThread=new Thread(new LogoutRunnable(SettingsActivity.this, userId));
		logoutThread.start();

		prefEditor.putString("user_id", "");
		prefEditor.putString("account_type", "");
		prefEditor.putString("account_type_id", "");
		prefEditor.putString("fullname", "");
		prefEditor.putString("firstname", "");
		prefEditor.putString("user_email", "");
		prefEditor.putString("app_install_count", "");
		prefEditor.putString("app_share_count", "");
		prefEditor.putString("referral_count", "");
		prefEditor.putString("contact_count", "");
		prefEditor.putString("has_fb_account_connect", "");
		prefEditor.putString("has_social_connect", "");
		prefEditor.putString("has_twitter_account_connect", "");
		prefEditor.putString("has_linkedin_account_connect", "");
		prefEditor.putString("facebook_subscribed", "");
		prefEditor.putString("twitter_subscribed", "");
		prefEditor.putString("linkedin_subscribed", "");
		prefEditor.putString("show_schedule", "");
		
		// Clears app_install_0 through app_install_10 and app_share_0 through app_share_10, eleven
		// of each.
		for(int i=0;i<11;i++){
			prefEditor.putString("app_install_"+i, "");
			prefEditor.putString("app_share_"+i, "");
		}
		
		prefEditor.commit();
		// Read after the commit; these two keys are not cleared above, so they survive logout.
		String forceLogin = pref.getString("client_login_require", "");
		String clientLinktValue = pref.getString("is_clientlinkt_app", "");

		// With forceLogin "1" the user goes to ClientSignUp; the list and agent keys are cleared
		// always in offline mode, otherwise only for a clientlinkt app. Any other forceLogin value
		// opens tabActivity with those keys kept.
		if(forceLogin.equalsIgnoreCase("1")){
			if(ApiEndpoints.offlineModeEnabled){
				SharedPreferences.Editor prefEditor2 = pref.edit();
				prefEditor2.putString("list_id", "");
				prefEditor2.putString("agent_id", "");
				prefEditor2.putString("agent_office_id", "");
				prefEditor2.putString("agent_account_type", "");
				prefEditor2.commit();
			}
			else{
				if(clientLinktValue.equalsIgnoreCase("1")){
					SharedPreferences.Editor prefEditor2 = pref.edit();
					prefEditor2.putString("list_id", "");
					prefEditor2.putString("agent_id", "");
					prefEditor2.putString("agent_office_id", "");
					prefEditor2.putString("agent_account_type", "");
					prefEditor2.commit();
				}
			}
			Intent mainIntent = new Intent(SettingsActivity.this, ClientSignUp.class);
			// NEW_TASK with CLEAR_TASK drops the whole back stack, this activity included, so Back
			// cannot return to the logged-out settings screen.
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);
		}
		else{
			Intent mainIntent = new Intent(SettingsActivity.this, tabActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainIntent);
		}
	}

	public void scheduleRefresh(){
		// A Handler made here is bound to the calling thread's looper, so the caller needs one, as
		// the main thread has; the resize runs 100 ms later on that thread.
		Handler layoutHandler = new Handler();
		layoutHandler.postDelayed(new ResizeSettingsOptionsRunnable(SettingsActivity.this), 100);
		analytics.runGarbageCollection();
	}

	public void openPendingInvites(){
		Intent inviteListIntent = new Intent(this, PendingInvites.class);
		inviteListIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request codes differ per screen (9 here), but onActivityResult ignores them and reloads
		// the same way for all.
		startActivityForResult(inviteListIntent, 9);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);
	}

	public void openWeeklySchedule(){
		Intent weeklyScheduleIntent = new Intent(this, WeeklySchedule.class);
		weeklyScheduleIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(weeklyScheduleIntent, 8);
	}

	public void openAdminProfile(){
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		Intent profileIntent = new Intent(this, AgentProfileEdit.class);
		profileIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		profileIntent.putExtra("vendor_id", prefs.getString("user_id", ""));
		profileIntent.putExtra("office_id", prefs.getString("office_id", ""));
		profileIntent.putExtra("officeProfile", "0");
		// adminProfile "1" with officeProfile "0" opens the editor in admin mode; openProfile
		// sends the other combinations.
		profileIntent.putExtra("adminProfile", "1");
		startActivityForResult(profileIntent, 1);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);
	}

	public void openOfficeAdmin(){
		// Uses the same officeList cache as openProfile; only the flag passed to the adapter or
		// load task differs.
		showOfficePicker("1");
	}

	public void openConnectSocial(){
		Intent socialIntent = new Intent(this, ConnectSocial.class);
		socialIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		socialIntent.putExtra("weeklyPost", "1");
		startActivityForResult(socialIntent, 4);
	}

	public void openProfile(){
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Three cases: clients open ClientProfile, type ids "7" and "11" open the office profile,
		// "10" opens the office picker, and all others open their own agent profile.
		if(prefs.getString("account_type", "").equalsIgnoreCase("client")){
			Intent profileIntent = new Intent(this, ClientProfile.class);
			profileIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			profileIntent.putExtra("vendor_id", prefs.getString("user_id", ""));
			startActivityForResult(profileIntent, 1);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);
		}
		else{
			if(prefs.getString("account_type_id", "").equalsIgnoreCase("7") || prefs.getString("account_type_id", "").equalsIgnoreCase("11")){
				//Open office profile
				Intent profileIntent = new Intent(this, AgentProfileEdit.class);
				profileIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				profileIntent.putExtra("vendor_id", prefs.getString("user_id", ""));
				profileIntent.putExtra("office_id", prefs.getString("office_id", ""));
				profileIntent.putExtra("officeProfile", "1");
				profileIntent.putExtra("adminProfile", "0");
				startActivityForResult(profileIntent, 1);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);
			}
			else if(prefs.getString("account_type_id", "").equalsIgnoreCase("10")){
				//Open office select list
				showOfficePicker("0");
			}
			else{
				Intent profileIntent = new Intent(this, AgentProfileEdit.class);
				profileIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				profileIntent.putExtra("vendor_id", prefs.getString("user_id", ""));
				profileIntent.putExtra("office_id", prefs.getString("office_id", ""));
				profileIntent.putExtra("officeProfile", "0");
				profileIntent.putExtra("adminProfile", "0");
				startActivityForResult(profileIntent, 1);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);
			}
		}
	}

	public void openResetPassword(){
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		// Clients are sent to the login screen with viewShowing "3"; other accounts run the reset
		// task, and only if the internet check (which may alert) passes.
		if(prefs.getString("account_type", "").equalsIgnoreCase("client")){
			Intent loginIntent = new Intent(this, UserLogin.class);
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			loginIntent.putExtra("viewShowing", "3");
			startActivityForResult(loginIntent, 1);
		}
		else if(analytics.checkInternetWithAlert()){
			PasswordResetTask loginTask=new PasswordResetTask(SettingsActivity.this);
			loginTask.execute(new String[0]);
		}
	}

	public void openSupport(){
		Intent supportIntent = new Intent(Intent.ACTION_VIEW);
		supportIntent.setData(Uri.parse("http://support.vendor.example/hc/en-us/categories/200289820"));
		// Opens the support page in an outside viewer; returning from it also triggers the menu
		// reload.
		startActivityForResult(supportIntent, 5);
	}

	public void confirmLogout(){
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage("Are you sure you want to log out?");
		b.setCancelable(true);
		// The Cancel listener does nothing; the dialog closes on its own, and setCancelable lets
		// Back dismiss it too. Only the positive button logs out.
		b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		b.setPositiveButton("Log out", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				logout();
			}
		});
		AlertDialog alertDialog = b.create();
		alertDialog.show();
	}

	public void openLogin(){
		Intent loginIntent = new Intent(this, UserLogin.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(loginIntent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// requestCode and resultCode are only logged; every returning screen gets the same full
		// reload.
		super.onActivityResult(requestCode, resultCode, data);
		analytics.runGarbageCollection();
		DebugLog.logError("onActivityResult", "resultCode " + resultCode + " requestCode " + requestCode);
		reloadAccountData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.options_layout);

		analytics=new Analytics(SettingsActivity.this);
		analytics.runGarbageCollection();

		// The database has to be initialized before getInstance is called below for
		// profileEditable.
		LocalDatabase.initializeInstance(new DatabaseHelper(this));
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		String sectionBarColor = prefs.getString("primary_color", "");
		RelativeLayout topLayout=(RelativeLayout)findViewById(R.id.top_bar);
		// primary_color must hold a string Color.parseColor accepts, such as "#RRGGBB".
		topLayout.setBackgroundColor(Color.parseColor(sectionBarColor));
		// optionsList, sectionDialog and dialogList are all set here, before reloadAccountData
		// builds the menu into them.
		optionsList=(ListView)findViewById(R.id.listOptions);
		optionsList.setFocusable(false);

		sectionDialog = new Dialog(this);
		sectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sectionDialog.setContentView(R.layout.multi_section_dialog);
		sectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		sectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		sectionDialog.setCanceledOnTouchOutside(true);
		dialogList = (ListView) sectionDialog.findViewById(R.id.listItems);

		String userId = prefs.getString("user_id", "");
		analytics.startSessionAndSync(userId, prefs.getString("id", ""), "app_general", "View Menu Screen", "");

		profileEditable = LocalDatabase.getInstance().getProfileEditable(ApiEndpoints.appBuildNumber);
		
		//Reload profile data
		if(prefs.getString("user_email", "")!=null && prefs.getString("user_email", "").length()>0){
			SettingsVendorProfileTask settingsLoad=new SettingsVendorProfileTask(SettingsActivity.this);
			settingsLoad.execute(new String[0]);
		}
		
		reloadAccountData();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		DebugLog.logError("onResume", "in settings screen");
	}

	public void openNotifications(){
		Intent notificationIntent = new Intent(this, Notification.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 6; like every code here, its result leads to the same reload.
		startActivityForResult(notificationIntent, 6);
	}

	public void openPromoteApp(){
		Intent promoteAppIntent = new Intent(this, PromoteApp.class);
		promoteAppIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 7; no menu entry built in buildMenuSections names this screen.
		startActivityForResult(promoteAppIntent, 7);
	}

}
