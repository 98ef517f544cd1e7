package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.util.ArrayList;
import java.util.HashMap;

//
// This manages an activity for searching agent lists
// It pops up a list of items containing search results
//
public class SearchList extends Activity {

	// the list of items
	ListView optionList;
	// text view
	TextView instructionText;
	//the arraylist of items
	ArrayList<HashMap<String, String>> items = new ArrayList();

	// progress dialog
	ProgressDialog progressDialog = null;
	// database object
	Analytics dataLoader;

	// the search view
	SearchView searchView;

	// function to clear search view focus to hide keyboard
	public void clearSearchFocus(){
		// Clearing focus from the search view hides the soft keyboard.
		this.searchView.clearFocus();
	}

	// listener for list item click 
	public void onItemClicked(final int position) {

		// The position is passed to the task as text, e.g. 3 becomes "3".
		DebugLog.logError("click", "on index " + position);
		
		// run the task for the clicked index
		SearchListAddTask addTask = new SearchListAddTask(SearchList.this, position+"");
		addTask.execute();
	}

	// helper method to manage display of list
	public void updateEmptyState(){

		// set the empty view if item count is 0
		if (items.size() == 0){
			// hide options and text view
			optionList.setVisibility(View.GONE);
			instructionText.setVisibility(View.VISIBLE);
		}
		else {
			// hide text
			optionList.setVisibility(View.VISIBLE);
			instructionText.setVisibility(View.GONE);
		}
	}

	// load items on a background thread
	public void loadItemsInBackground(){
		// Image caching runs on a plain worker thread; any view changes it makes have to be posted
		// back to the UI thread.
		CacheImagesRunnable imageCaching = new CacheImagesRunnable(SearchList.this);
		Thread cacheThread = new Thread(imageCaching);
		cacheThread.start();

	}

	//////////////////////////////////////////////////
	////    HANDLE ACTIVITY LIFECYCLE FUNCTIONS    ///
	/////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.search_list);

		dataLoader = new Analytics(SearchList.this);		
		dataLoader.runGarbageCollection();

		instructionText = (TextView)findViewById(R.id.instructionText);
		
		searchView = (SearchView)findViewById(R.id.searchView);		
		// items is still empty here, so updateEmptyState below shows the instruction text until
		// items are loaded.
		optionList = (ListView)findViewById(R.id.listOptions);
		// The list does not take focus, so the search field keeps it and its keyboard.
		optionList.setFocusable(false);

		// read app settings and customize the GUI
		SharedPreferences settings = SearchList.this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String defaultBrandColor = settings.getString("primary_color", "");
		
		// customize the top view bar
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_bar);
		// parseColor throws on "" or an invalid value, so "primary_color" must hold a valid
		// colour.
		topLayout.setBackgroundColor(Color.parseColor(defaultBrandColor));
		// set back button listener
		ImageView backBtn = (ImageView) findViewById(R.id.back);
		backBtn.setOnClickListener( new SearchListBackListener(SearchList.this));

		// get the stored user id created after device init			
		String user_id = settings.getString("user_id", "");
		String device_id =  settings.getString("id", "");
		String checkpoint = "app_general";
		String label = "Search Lists Remote Screen";
		String value = "";
		dataLoader.startSessionAndSync(user_id, device_id, checkpoint, label, value);

		// update layout and manage empty state view
		updateEmptyState();
		
		///////////////////////////////////////////////////////////
		//// HANDLE TEXT FOCUS     /////////////////////////////////////	
		///////////////////////////////////////////////////////////		
		final AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
		
		// A missing internal text view yields null, and the styling is skipped.
		if (searchTextView != null){
		    searchTextView.setTextSize(17);
		    searchTextView.setGravity(Gravity.CENTER_VERTICAL);
		    // The top padding is 9dp in pixels, e.g. 27 px at density 3.0.
		    searchTextView.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()), 0, 0);  
		}
		
		// focus the search field
		searchView.requestFocusFromTouch();
		// The search view stays expanded as an editable field.
		searchView.setIconifiedByDefault(false);
		searchView.setFocusable(true);
		
		
		//////////////////////////////////////////////////////////
		/////// HANDLE CLOSE BUTTON LISTENER    ////////////////
		/////////////////////////////////////////////////////////	
		OnCloseListener closeListener = new SearchListCloseListener(SearchList.this);
		
		searchView.setOnCloseListener( closeListener );


		//////////////////////////////////////////////////////////
		/////// HANDLE SEARCH RUNNER ////////////////////////////
		/////////////////////////////////////////////////////////

		OnQueryTextListener queryTextListener = new SearchListQueryListener(SearchList.this);
				
		searchView.setOnQueryTextListener(queryTextListener);
	}

}
