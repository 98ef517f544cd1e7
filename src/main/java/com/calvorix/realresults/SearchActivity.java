package com.calvorix.realresults;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

//
// This manages an activity for searching agent lists
// It pops up a list of items containing search results
//
public class SearchActivity  extends Activity {

	// general variables
	Analytics dataLoader;
	
	// the search view
	SearchView searchView;
	// the list of search results
	ListView discountList;
	// text view
	TextView instructionText;
	
	// instruction elements
	Button officeButton;
	
	// additional pop up views
	Dialog sectionDialog;
	
	// list of items
    ListView itemList;
    
	// arraylist to contain list of search results
	ArrayList<HashMap<String, String>> searchResults = new ArrayList();
	
	// flag to track whether search query exists
	Boolean hasQuery = false;
	/**
	 * performSearch reads its own local query from the search view, so this field does not change
	 * what is searched there.
	 */
	String query = "";
	
	// progress dialog
	ProgressDialog progressDialog = null;
	
	// office view items
	int selectedOfficeIndex = -1;
	/**
	 * Each entry is read as a HashMap<String, String> with "office_id" and "display_name" keys;
	 * any other element type fails the cast in selectDefaultOffice.
	 */
	ArrayList<HashMap<String, String>> officeList = new ArrayList();
	
	// state flags
	Boolean isLoading = false;
	Boolean isReady = false;
	String pendingQuery = "";
	
    
    // update view based on search query
    public void updateVisibility(){
    	
		// toggle proper content view based on search contents
		if (hasQuery==true){
			// Exactly one of the result list and the instruction text is visible at a time, chosen
			// by hasQuery.
			discountList.setVisibility(View.VISIBLE);
			instructionText.setVisibility(View.GONE);
		}
		else {
			discountList.setVisibility(View.GONE);
			instructionText.setVisibility(View.VISIBLE);
		}

    }
	
	
	// method to run search in background without losing UI
	public void searchInBackground(String query){    		
		
		// start a new thread for the given query
		ProviderSyncTask syncTask = new ProviderSyncTask(SearchActivity.this, query);

		// ProviderSyncTask runs on a plain worker thread, so any view updates it makes have to be
		// posted back to the UI thread.
		Thread updateThread = new Thread(syncTask);
		updateThread.start();

	}
	
	// method to perform search
	public void performSearch(){

		// reset the list to be empty
		while (searchResults.size() >0) {
			searchResults.clear();
		}
		
		// get the query and remove case
		String query = searchView.getQuery().toString();
		// Lowercased and trimmed before the length check, so surrounding spaces don't count; " a "
		// becomes "a", length 1, and no search runs.
		query = query.toLowerCase().trim();

		// At least two characters are required. Empty or single-character input sets hasQuery
		// false and leaves the results cleared.
		if (query.length() > 1){

			hasQuery = true;
			
			// check screen type
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			// A missing "screen" value is "", which takes the per-list branch below.
			String screen = settings.getString("screen", "");
			
			if (screen.equalsIgnoreCase("list_dashboard")== true){
				searchResults = dataLoader.loadAgentLists(settings.getString("user_id", ""),  query);
			}
			else {
				// Missing ids reach the loader as "" rather than null.
				searchResults = dataLoader.loadAgentsForList(settings.getString("user_id", ""), settings.getString("agent_id", ""), settings.getString("list_id", ""), query);
			}
				
			DebugLog.logError("searchListOfItems cout",""+ searchResults.size());
		}
		else {
			hasQuery = false;
		}

	}

	///////////////////////////////////////////
	////    ADVANCED PROCESS FUNCTIONS    /////
	//////////////////////////////////////////
	
	// function to start the office fetch task
	public void runOfficeTask(Boolean enable){
	
		// enable is unboxed here, so a null Boolean throws instead of skipping the task.
		if (enable == true) {
			SearchOfficeFetchTask officeTask = new SearchOfficeFetchTask(SearchActivity.this);
			officeTask.execute();
		}
		
	}
	
	// function to start the list sync task
		public void runListSyncTask(Boolean enable){
		
			if (enable == true) {
				AgentDetailFetchTask detailTask = new AgentDetailFetchTask(SearchActivity.this);
				detailTask.execute();
			}
		}
	
	// public method to fetch and refresh officess
	public void loadOffices(){
		
		// load offices from the local database
		officeList = LocalDatabase.getInstance().fetchOfficeData(ApiEndpoints.appBuildNumber);
		DebugLog.logError("db message: ", "local office list " + officeList);
		
		Boolean enable = true;
		// With cached offices the selection shows at once and the refresh runs silently only when
		// online. With an empty cache the user is alerted if there is no connection.
		if (officeList.size() > 0){
			// set the current office view
			refreshOfficeSelection();
			// override option to ask for refresh
			enable = dataLoader.isNetworkAvailable();
		}
		else {
			// otherwise make sure that we have powered up network
			enable = dataLoader.checkInternetWithAlert();
		}
		
		// manage refresh task with final enable flag
		runOfficeTask(enable);
	}
	
	/**
	 * Applies the default office to the button, then syncs agent details only while the network is
	 * available.
	 */
	public void refreshOfficeSelection(){
		
		// update the current button title from user default
        selectDefaultOffice();
        
        // check if we can sync users or not
        Boolean eligbible = dataLoader.isNetworkAvailable();
        runListSyncTask(eligbible);
	}
	
	public void scheduleDelayedInit() {

		// run the delayed task after a short pause
		final Handler handler = new Handler();
		// Handler() binds to the calling thread's Looper, so when called on the UI thread the
		// runnable runs there after 100 ms.
		handler.postDelayed(new SearchDiscountHeightAdjuster(SearchActivity.this), 100);
		
		
}

	// select users default office when offices are loaded from network
	public void selectDefaultOffice(){

		// make sure list is loaded
		if (officeList.size() > 0){
			
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			String officeId = settings.getString("agent_office_id", "");
			
			// The loop does not break, so the last office matching the stored id wins.
			// selectedOfficeIndex is never reset here, so an earlier selection stays when nothing
			// matches.
			for (int i=0; i<officeList.size(); i++){
				String currentId = ((HashMap<String, String>)officeList.get(i)).get("office_id");
				// Every entry needs an "office_id" value; a null id throws here.
				if (currentId.equalsIgnoreCase(officeId)==true){
					selectedOfficeIndex = i;
				}
			}
	
			// fall back to the first office
			if (selectedOfficeIndex <0){
				// With no match and no earlier selection, the first office is used, which is in
				// range because the list is non-empty.
				selectedOfficeIndex = 0;
			}
			
			// update button text
			officeButton.setText(((HashMap<String, String>)officeList.get(selectedOfficeIndex)).get("display_name"));
		}
	}

	// method to hide keyboard
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
	}
	
	//////////////////////////////////////////////////
	////    HANDLE ACTIVITY LIFECYCLE FUNCTIONS    ///
	/////////////////////////////////////////////////

	// run garbage collection when returning from a child activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		dataLoader.runGarbageCollection();
	}

	// handle back button press
	@Override
	public void onBackPressed() {

		// reset previous result to pass back
		Intent returnIntent = new Intent();

		// Both branches are identical: the caller always receives RESULT_OK with an empty intent.
		if (hasQuery == true) {
			
			setResult(RESULT_OK, returnIntent);
			finish();
			super.onBackPressed();
			
		}
		else {

			// end the activity and go back
			setResult(RESULT_OK, returnIntent);
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.search_layout);

		dataLoader = new Analytics(SearchActivity.this);		
		dataLoader.runGarbageCollection();

		// manage api init
		DatabaseHelper initCallback = new DatabaseHelper(SearchActivity.this);			
		// Initialises the local database before loadOffices below calls LocalDatabase.getInstance.
		LocalDatabase.initializeInstance(initCallback);
				
		// read app settings and customize the GUI
		SharedPreferences settings = SearchActivity.this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String defaultBrandColor = settings.getString("primary_color", "");
		
		// customize the top view bar
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);				
		// Color.parseColor throws IllegalArgumentException on "" or an unrecognised value, so
		// "primary_color" must hold a valid colour such as "#RRGGBB".
		topBar.setBackgroundColor(Color.parseColor(defaultBrandColor));

		instructionText = (TextView) findViewById(R.id.instructionText);
		
		searchView = (SearchView)findViewById(R.id.searchView);	
		discountList = (ListView)findViewById(R.id.listDiscounts);
		// The list does not take focus, so the search field keeps it.
		discountList.setFocusable(false);

		// set listener for button
		officeButton = (Button)findViewById(R.id.officeBtn);
		OnClickListener btnListener = new OfficeButtonClickListener(SearchActivity.this);
		officeButton.setOnClickListener(btnListener);

		// initiate dialog for section selection view
						sectionDialog = new Dialog(SearchActivity.this);
						// As for the activity, this must precede the dialog's setContentView.
						sectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						sectionDialog.setContentView(R.layout.multi_section_dialog);
						sectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
						// A transparent window background leaves only the dialog layout's own
						// drawing visible.
						sectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						sectionDialog.setCanceledOnTouchOutside(true);
						
						// Looked up in the dialog's view tree, not the activity's.
						itemList = (ListView)sectionDialog.findViewById(R.id.listItems);

		
		RelativeLayout selectionView  = (RelativeLayout) findViewById(R.id.selectionView);
		
		// The office selector shows only for non-client accounts whose type id is "10". The same
		// test below decides whether offices are loaded.
		if ( (!settings.getString("account_type", "").equalsIgnoreCase("client")) && (settings.getString("account_type_id", "").equalsIgnoreCase("10"))) {
			
			selectionView.setVisibility(View.VISIBLE);
		}
		else {
			selectionView.setVisibility(View.GONE);
		}
		
		// check screen type and manage sync tasks
		String screen = settings.getString("screen", "");
		
		// The list dashboard starts neither the office load nor the agent sync.
		if (screen.equalsIgnoreCase("list_dashboard")== true){
			// nothing to sync on the list dashboard
		}
		else {

			// manage offices
			if ( (!settings.getString("account_type", "").equalsIgnoreCase("client")) && (settings.getString("account_type_id", "").equalsIgnoreCase("10"))) {
				// load offices and auto choose the default office if its available
				loadOffices();	
			}
			else {
				// check if we can sync users or not
		        Boolean eligbible = dataLoader.isNetworkAvailable();
		        runListSyncTask(eligbible);
			}
			
		}

		// get the stored user id created after device init			
		String user_id = settings.getString("user_id", "");
		String device_id =  settings.getString("id", "");
		String checkpoint = "app_general";
		String label = "Search Lists Screen";
		String value = "";
		
		dataLoader.startSessionAndSync(user_id, device_id, checkpoint, label, value);
		
		///////////////////////////////////////////////////////////
		//// HANDLE TEXT FOCUS     /////////////////////////////////////	
		///////////////////////////////////////////////////////////		
		final AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
		
		// getIdentifier returns 0 when the internal id is absent, and findViewById then returns
		// null, so styling is skipped rather than crashing.
		if (searchTextView != null){
		    searchTextView.setTextSize(17);
		    searchTextView.setGravity(Gravity.CENTER_VERTICAL);
		    // The top padding is 9dp converted to pixels, e.g. 18 px at density 2.0; the cast
		    // truncates any fraction.
		    searchTextView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()), 0, 0);  
		}
		
		// focus the search field
		searchView.requestFocusFromTouch();
		// The search view stays expanded as a field instead of collapsing to an icon.
		searchView.setIconifiedByDefault(false);
		searchView.setFocusable(true);
		
		
		//////////////////////////////////////////////////////////
		/////// HANDLE CLOSE BUTTON LISTENER    ////////////////
		/////////////////////////////////////////////////////////	
		OnCloseListener closeListener = new SearchActivityCloseListener(SearchActivity.this);
		
		searchView.setOnCloseListener( closeListener );


		//////////////////////////////////////////////////////////
		/////// HANDLE SEARCH RUNNER ////////////////////////////
		/////////////////////////////////////////////////////////

		OnQueryTextListener queryTextListener = new SearchActivityQueryListener(SearchActivity.this);
				
		searchView.setOnQueryTextListener(queryTextListener);
	}


	@Override
	public void onPause() {
		// Always call the superclass method first
		super.onPause();
				
	}

	@Override
	public void onDestroy() {
		// Always call the superclass method first
		super.onDestroy();

		DebugLog.logError("onDestroy", "in search screen");
		Runtime afterLife = Runtime.getRuntime();
		afterLife.gc();
		System.gc();

	}


	@Override
	public void onResume() {
		// Always call the superclass method first
		super.onResume();

		DebugLog.logError("onResume", "in search screen");
	}

	    
}
