/*
 * Drives the office dashboard, where users search for people by name or browse their office.
 * onCreate styles the screen from stored preferences, wires the search field and buttons to
 * onClick, and starts an OfficeLookupTask at once when enable_browse_agent is "0". searchAgents
 * posts the query and stores the raw reply in response together with status and message.
 * populateAgents and populateOfficeData then read that same response into the agents and
 * officeAgents lists of string maps. openDashboard moves on either through AgentRequestTask or by
 * saving screen=agent_dashboard and starting tabActivity in a fresh task.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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

public class OfficeDashboard extends Activity implements View.OnClickListener {
	RelativeLayout topBar, searchLayout, browseOfficeLayout;
	ImageView logoView;
	ListView agentList, dialogList;
	EditText agentName;
	Button searchAgentButton;
	TextView noAgentText;
	Analytics session;
	Dialog searchDialog;
	/**
	 * Raw reply from searchAgents; both populate methods parse it, so it must hold a JSON body
	 * with an agents array before they run.
	 */
	String response;
	/**
	 * Maps built by populateAgents, one per person, keyed by names such as vendor_id, fullname and
	 * location.
	 */
	ArrayList agents = new ArrayList();
	/**
	 * Maps built by populateOfficeData with a smaller key set: user_id, display_name,
	 * account_type, office_id and list_id.
	 */
	ArrayList officeAgents = new ArrayList();
	/**
	 * Inner status value from the last searchAgents reply; empty when that call failed or the
	 * reply could not be read.
	 */
	String status = "";
	String statusDetail = "";
	String message = "";
	ProgressDialog loadingDialog = null;
	ProgressDialog browseOfficeLoadingDialog = null;
	ProgressDialog searchLoadingDialog = null;
	Button browseOffice, cancelButton;

	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search field's window token, so agentName must already have been found in
		// onCreate.
		inputManager.hideSoftInputFromWindow(agentName.getWindowToken(), 0);
	}

	/**
	 * Posts the trimmed text of agentName as "agent" and query as "search", and sends isOfficeOnly
	 * as given. Stores the raw body in response, plus status and message. status is cleared first,
	 * so it stays empty when the request fails or the reply has no readable status. On a network
	 * error response and message keep their previous values.
	 */
	public void searchAgents(String isOfficeOnly, String query) {
		DefaultHttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();

		/** Build the data to be posted to the server */
		HttpPost httppost = new HttpPost(ApiEndpoints.searchOfficeAgentsUrl);
		status = "";

		try {
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);

			// The initial capacity of 2 is only a size hint; the list grows to hold all seven
			// fields.
			List nameValuePairs = new ArrayList(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			// Trimmed, so surrounding spaces do not change the search; an all-space entry goes out
			// as an empty agent value.
			nameValuePairs.add(new BasicNameValuePair("agent", "" + agentName.getEditableText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("office_only", isOfficeOnly));
			// agent_only and office_id are sent empty on every search.
			nameValuePairs.add(new BasicNameValuePair("agent_only", ""));
			nameValuePairs.add(new BasicNameValuePair("office_id", ""));
			nameValuePairs.add(new BasicNameValuePair("search", query));
			nameValuePairs.add(new BasicNameValuePair("user_id", settings.getString("user_id", "")));

			DebugLog.logError("nameValuePairs", "" + nameValuePairs);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response2 = client.execute(httppost);

			response = session.readStream(response2.getEntity().getContent()).toString();

			DebugLog.logError("search result ", response);

			try {
				if (response != null && response.length() > 0) {
					/** Starting the JSON Parsing */
					JSONObject jObj = new JSONObject(response);

					// status arrives as a JSON string that is parsed again to read the inner
					// status.
					String statusObject = jObj.getString("status");
					JSONObject statusObj = new JSONObject(statusObject);
					/** Fetch the json element status */
					status = statusObj.getString("status");
					/** Fetch the json element message */
					message = jObj.getString("message");
					DebugLog.logError("search status", status);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void openDashboard() {
		/** When Active network is available */
		if (session.checkInternetWithAlert()) {
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);

			// The AgentLoadRunnable thread runs in parallel with the branch below; nothing here
			// waits for it.
			Thread mThread = new Thread(new AgentLoadRunnable(OfficeDashboard.this, settings));
			mThread.start();

			// When client_login_require is "1" the next step is left to AgentRequestTask; any
			// other value goes straight to the tab screen.
			if (settings.getString("client_login_require", "").equalsIgnoreCase("1")) {
				AgentRequestTask mAgentRequestTask = new AgentRequestTask (OfficeDashboard.this);
				mAgentRequestTask.execute();
			} else {

				SharedPreferences.Editor editor = settings.edit();
				// PendingInvites.finishWithResult checks for this screen value before taking its
				// network path.
				editor.putString("screen", "agent_dashboard");
				editor.commit();

				Intent intent = new Intent(OfficeDashboard.this, tabActivity.class);
				// NEW_TASK with CLEAR_TASK clears the existing task, so back does not return to
				// this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}
	}

	public void populateAgents() throws JSONException {
		// A single clear() empties the list, so this loop runs at most once.
		while (agents.size() > 0) {
			agents.clear();
		}
		/** Starting the JSON Parsing */
		JSONObject jObj = new JSONObject(response);
		// getString throws JSONException for any missing key, so one incomplete entry stops
		// parsing and leaves only the earlier entries in agents.
		JSONArray arr = jObj.getJSONArray("agents");

		for (int i = 0; i < arr.length(); i++) {

			JSONObject obj = arr.getJSONObject(i);
			String vendor_id = obj.getString("vendor_id");

			String fullname = obj.getString("fullname");
			String firstname = obj.getString("firstname");
			String picturemd5 = obj.getString("picturemd5");
			String pictureurl = obj.getString("pictureurl");
			String vendor_account = obj.getString("vendor_account");
			String office_id = obj.getString("office_id");
			String list_id = obj.getString("list_id");
			String agent_active = obj.getString("agent_active");
			String loc = "";
			String city = obj.getString("City");
			String state = obj.getString("State");
			String country = obj.getString("Country");
			String company = obj.getString("Company");
			String industryName = obj.getString("industry_title");

			// Builds "City, State": Austin and TX give "Austin, TX"; Austin with no state gives
			// "Austin, ", which the next check trims to "Austin"; no city gives just the state.
			if (city.length() > 0) {
				loc = city + ", ";
			}

			if (state.length() > 0) {
				loc = loc + state + "";
			}

			// The length test keeps substring in range; only the trailing comma and space left by
			// a missing state are removed.
			if (loc.length() > 2 && ((loc.substring((loc.length() - 2), loc.length())).equalsIgnoreCase(", "))) {
				loc = loc.substring(0, loc.length() - 2);
			}

			// This hashmap stores the information no your listing
			HashMap agentHashmap = new HashMap();
			// adding each child node to HashMap key => value
			agentHashmap.put("vendor_id", vendor_id);
			agentHashmap.put("list_id", list_id);
			agentHashmap.put("agent_active", agent_active);
			agentHashmap.put("fullname", fullname);
			agentHashmap.put("firstname", firstname);
			agentHashmap.put("picturemd5", picturemd5);
			agentHashmap.put("pictureurl", pictureurl);
			// vendor_account is stored under account_type, the same key officeAgents uses.
			agentHashmap.put("account_type", vendor_account);
			agentHashmap.put("office_id", office_id);
			agentHashmap.put("location", loc);
			agentHashmap.put("company", company);
			agentHashmap.put("city", city);
			agentHashmap.put("state", state);
			agentHashmap.put("country", country);
			agentHashmap.put("industry_title", industryName);

			agents.add(agentHashmap);

		}

		DebugLog.logError("showListOfItems", "" + agents);

	}

	public void populateOfficeData() throws JSONException {
		while (officeAgents.size() > 0) {
			officeAgents.clear();
		}
		/** Starting the JSON Parsing */
		JSONObject jObj = new JSONObject(response);
		JSONArray arr = jObj.getJSONArray("agents");

		for (int i = 0; i < arr.length(); i++) {

			JSONObject obj = arr.getJSONObject(i);
			String vendor_id = obj.getString("vendor_id");

			String fullname = obj.getString("fullname");
			String accountType = obj.getString("vendor_account");
			String office_id = obj.getString("office_id");
			String list_id = obj.getString("list_id");
			// This hashmap stores the information of offices of an agent
			HashMap dataHashmap = new HashMap();
			// adding each child node to HashMap key => value
			dataHashmap.put("user_id", vendor_id);
			// The vendor id is stored as user_id and fullname as display_name; these keys differ
			// from those in populateAgents.
			dataHashmap.put("display_name", fullname);
			dataHashmap.put("account_type", accountType);
			dataHashmap.put("office_id", office_id);
			dataHashmap.put("list_id", list_id);

			officeAgents.add(dataHashmap);

		}

		DebugLog.logError("OfficeData", "" + officeAgents);

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, then the home intent brings up the launcher.
		super.onBackPressed();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.office_dashboard);
		DebugLog.logError("in office dashboard", "true");
		session = new Analytics(OfficeDashboard.this);
		session.runGarbageCollection();
		// Sets up the LocalDatabase singleton with a DatabaseHelper bound to this activity.
		LocalDatabase.initializeInstance(new DatabaseHelper(OfficeDashboard.this));

		session = new Analytics(OfficeDashboard.this);

		logoView = (ImageView) findViewById(R.id.logo);
		topBar = (RelativeLayout) this.findViewById(R.id.top_bar);
		searchLayout = (RelativeLayout) this.findViewById(R.id.SearchMain);
		browseOfficeLayout = (RelativeLayout) this.findViewById(R.id.browseOfficeMain);
		agentList = (ListView) this.findViewById(R.id.listAgent);
		agentList.setFocusable(false);
		
		agentName = (EditText) this.findViewById(R.id.agentName);
		searchAgentButton = (Button) this.findViewById(R.id.searchbutton);
		noAgentText = (TextView) this.findViewById(R.id.noAgentText);
		TextView staticText = (TextView) this.findViewById(R.id.noteStaticText);

		searchDialog = new Dialog(OfficeDashboard.this);
		searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchDialog.setContentView(R.layout.multi_section_dialog);
		searchDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The transparent window background leaves only the layout's own drawing visible; a tap
		// outside closes the dialog.
		searchDialog.setCanceledOnTouchOutside(true);
		dialogList = (ListView) searchDialog.findViewById(R.id.listItems);

		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);

		DebugLog.logError("filename", "logo.png");
		// The logo is loaded only when logo.png exists in this app's private files; otherwise the
		// layout's image stays.
		if (getFileStreamPath("logo.png").exists()) {

			DebugLog.logError("filename", "image exist");

			ImageDownloader mLogoTask = new ImageDownloader();
			Bitmap d = mLogoTask.loadBitmap(OfficeDashboard.this, "logo.png");

			logoView.setImageBitmap(d);
		}

		String primaryColor = settings.getString("primary_color", "");
		String secondaryColor = settings.getString("secondary_color", "");

		// industry_title fills the labels, e.g. "Agent" gives "No Agents found.", "Search for your
		// Agent below" and the hint "Agent Name".
		noAgentText.setText("No " + settings.getString("industry_title", "") + "s found.");
		staticText.setText("Search for your " + settings.getString("industry_title", "") + " below");
		agentName.setHint(settings.getString("industry_title", "") + " Name");

		// The top bar turns white when isWhite ends up "1": the default comes from
		// ApiEndpoints.loggingEnabled, and a non-empty is_background_white overrides it.
		String isWhite = "0";

		if (ApiEndpoints.loggingEnabled) {
			isWhite = "1";
		} else {
			isWhite = "0";
		}

		if (settings.getString("is_background_white", "") != null && settings.getString("is_background_white", "").length() > 0) {
			isWhite = settings.getString("is_background_white", "");
		}

		if (isWhite.equalsIgnoreCase("1")) {
			topBar.setBackgroundColor(Color.WHITE);
		} else {
			// primary_color must be a valid Color.parseColor string whenever the bar is not white,
			// and secondary_color must be valid in every case; an empty value makes parseColor
			// throw.
			topBar.setBackgroundColor(Color.parseColor(primaryColor));
		}

		// show_office_bar and enable_browse_agent each need "1", in any letter case, to show their
		// section; any other value hides it.
		if (settings.getString("show_office_bar", "").equalsIgnoreCase("1")) {
			browseOfficeLayout.setVisibility(View.VISIBLE);
		} else {
			browseOfficeLayout.setVisibility(View.GONE);
		}

		if (settings.getString("enable_browse_agent", "").equalsIgnoreCase("1")) {
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			searchLayout.setVisibility(View.GONE);
		}

		searchLayout.setBackgroundColor(Color.parseColor(secondaryColor));

		browseOfficeLayout.setBackgroundColor(Color.parseColor(secondaryColor));
		// Replaces the initial list with a fresh empty one before any search fills it.
		agents = new ArrayList();

		searchAgentButton.setOnClickListener(this);

		/** Called when user presses office bar */
		browseOfficeLayout.setOnClickListener(this);

		browseOffice = (Button) this.findViewById(R.id.browseOffice);
		browseOffice.setOnClickListener(this);

		cancelButton = (Button) this.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);

		agentName.setInputType(InputType.TYPE_CLASS_TEXT);
		agentName.requestFocus();

		// Key presses and text changes on the search field go to MortgageSearchKeyListener and
		// SearchFieldWatcher, both bound to this activity.
		agentName.setOnKeyListener(new MortgageSearchKeyListener(OfficeDashboard.this));

		agentName.addTextChangedListener(new SearchFieldWatcher(OfficeDashboard.this));

        String userId = settings.getString("user_id", "");
        String aiVendorId = settings.getString("id", "");
        session.startSessionAndSync(userId, aiVendorId,"app_general","Office Dashboard Screen","");
        
        // Only an exact "0" (any case) starts the lookup right away with ("0", "0"); an empty or
        // missing value does not.
        if(settings.getString("enable_browse_agent", "").equalsIgnoreCase("0")){
        	OfficeLookupTask mOfficeLookupTask = new OfficeLookupTask (OfficeDashboard.this, "0", "0");
            mOfficeLookupTask.execute();
        }
        
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchbutton:
			noAgentText.setVisibility(View.GONE);
			agentList.setVisibility(View.VISIBLE);
			hideKeyboard();
			while (agents.size() > 0) {
				agents.clear();
			}

			// An empty search sets a fresh AgentCellAdapter after agents was cleared and sends no
			// request.
			if (agentName.getEditableText().toString().trim().length() == 0) {
				agentList.setAdapter(new AgentCellAdapter(OfficeDashboard.this));
				break;
			} else if (session.checkInternetWithAlert()) {
				/** Fetch the list of agents */
				OfficeLookupTask mOfficeLookupTask = new OfficeLookupTask (OfficeDashboard.this, "0", "1");
				mOfficeLookupTask.execute();

			}
			break;
		// The office bar and the browseOffice button take the same path: they clear the search
		// text and load with ("1", "1").
		case R.id.browseOfficeMain:
			agentName.setText("");
			agentList.setVisibility(View.VISIBLE);
			noAgentText.setVisibility(View.GONE);

			if (session.checkInternetWithAlert()) {

				/** Fetch the list of your office employees */
				OfficeLookupTask mOfficeLookupTask = new OfficeLookupTask (OfficeDashboard.this, "1", "1");
				mOfficeLookupTask.execute();

			}
			break;
		case R.id.browseOffice:
			agentName.setText("");
			agentList.setVisibility(View.VISIBLE);
			noAgentText.setVisibility(View.GONE);

			if (session.checkInternetWithAlert()) {
				/** Fetch the list of your office employees */
				OfficeLookupTask mOfficeLookupTask = new OfficeLookupTask (OfficeDashboard.this, "1", "1");
				mOfficeLookupTask.execute();
			}
			break;
		case R.id.cancelButton:
			agentName.setText("");
			// Cancel shows the browseOffice button again, hides itself and resets the list to an
			// empty adapter.
			browseOffice.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			while (agents.size() > 0) {
				agents.clear();
			}

			agentList.setAdapter(new AgentCellAdapter(OfficeDashboard.this));
			noAgentText.setVisibility(View.GONE);
			break;
		}

	}

}
