/*
 * Lists the members of one list, identified by the vendor_id and list_id extras. loadMembers first
 * shows cached member JSON from LocalDatabase when its nested status is "1" and it has users, and
 * starts a picture-caching thread. It then starts FetchListMembersTask when a connection is found.
 * It runs from onCreate and again after every activity result, whatever the request or result
 * code. parseMembers rebuilds the members list and switches between the list and the no-members
 * text.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListMembers extends Activity implements View.OnClickListener {
	
	TextView noMemberText;
	ListView membersList;
	
	ProgressDialog progressDialog = null;
	
	Analytics screenController;
	
	String vendorId = "";
	String listId = "";
	String business = "";
	/**
	 * Each entry maps a user object's keys to string values.
	 */
	ArrayList members = new ArrayList();
	/**
	 * Holds the inner status of the cached JSON after loadMembers parses it.
	 */
	String status = "";
	
	
	public void loadMembers() {
		
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
		
		// local database
		LocalDatabase db = LocalDatabase.getInstance();
		String result = db.getListMembersJson(this.vendorId, this.listId);
		
		DebugLog.logError("db message: ", "local list members "+result);

		// If any JSON step throws, this initial true remains and the network fetch still starts.
		Boolean connected = true;
		try {
			if (result!=null) {
				
				if (result.length()>0) {
					JSONObject jsonObject = new JSONObject(result);
			        String subResult = jsonObject.getString("status");
					
			        // The outer status is parsed again as its own object, e.g.
			        // {"status":{"status":"1"},"users":[...]} yields "1".
			        subResult = new JSONObject(subResult).getString("status");
			        status = subResult;
			        
			        if (status.equalsIgnoreCase("1")) {
			        	
				        //check for users...
				        JSONArray users = jsonObject.getJSONArray("users");
				        
				        if (users.length()>0) {
				        	
				        	try {
								parseMembers(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
				        	
				        	membersList.setAdapter(new MemberListAdapter(this));
				        	scheduleListLayout();
				        	screenController.runGarbageCollection();
				        	
				        	// With cached members on screen, isNetworkAvailable is used; every
				        	// branch without displayable members uses checkInternetWithAlert
				        	// instead.
				        	connected = screenController.isNetworkAvailable();
				        	
				        	startMembersThread();
				        } else {

				        	connected = screenController.checkInternetWithAlert();
						}
			        } else {

			        	connected = screenController.checkInternetWithAlert();
					}
				} else {

					connected = screenController.checkInternetWithAlert();
				}
			} else {

				connected = screenController.checkInternetWithAlert();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
    	screenController.runGarbageCollection();
		startMembersTaskIf(connected);
	}
	
	public void startMembersTaskIf(Boolean connected) {
		if (connected) {
			new FetchListMembersTask(this).execute();
		}
	}
	
	/**
	 * Touches views, so it must run on the UI thread; members is emptied first, so a JSONException
	 * partway leaves only the users parsed so far.
	 */
	public void parseMembers(String jsonStr) throws JSONException {
		
		while (members.size()>0) members.clear();
		
		JSONObject jsonObject = new JSONObject(jsonStr);
        
		JSONArray users = jsonObject.getJSONArray("users");
		
		if (users.length()>0) {
			for (int i = 0; i < users.length(); i++) {
				
				JSONObject obj = users.getJSONObject(i);
				
				HashMap member = new HashMap();
				
				Iterator<String> iter = obj.keys();
			    while (iter.hasNext()) {
			        String key = iter.next();
			        // getString turns every value into text, e.g. 3 becomes "3".
			        member.put(key, obj.getString(key));
			    }
			    
			    members.add(member);
			}
		}
		
		// No users shows noMemberText and hides the list; otherwise the reverse.
		if (members.size()==0) {
			
			noMemberText.setVisibility(View.VISIBLE);
			membersList.setVisibility(View.GONE);
		} else {

			noMemberText.setVisibility(View.GONE);
			membersList.setVisibility(View.VISIBLE);
		}
	}
	
	public void startMembersThread() {
		// A new thread is started on each call, without waiting for it.
		new Thread(new CacheMemberPicturesRunnable(this)).start();
	}
	
	public void scheduleListLayout() {
		
		android.view.ViewGroup.LayoutParams lp = membersList.getLayoutParams();
		int viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350f, getResources().getDisplayMetrics());
		
	    // The Handler uses the calling thread's Looper; ResizeListRunnable is posted to run after
	    // 100 ms.
	    Handler h = new Handler(); 
	    h.postDelayed(new ResizeListRunnable(this), 100); 
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		screenController.runGarbageCollection();
		
		
		// The reload below runs for every result, so the members refresh after any screen started
		// from here returns.
		DebugLog.logError("onActivityResult", "in list members screen");
		DebugLog.logError("resultCode", ""+resultCode);
			
		// refresh my list
		loadMembers();
	}
	
	@Override
	public void onClick(View v) {
		
		Intent backStroke;
		
		switch(v.getId()) {
			case R.id.back:
				backStroke = new Intent();
				setResult(Activity.RESULT_OK, backStroke);
				finish();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.list_members);
    	
    	screenController = new Analytics(this);
    	screenController.runGarbageCollection();
    	
    	noMemberText = (TextView) findViewById(R.id.noMemberText);
    	
    	RelativeLayout topBar = (RelativeLayout)findViewById(R.id.top_bar);
        ImageView backBtn = (ImageView)findViewById(R.id.back);

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
        String primary_color = prefs.getString("primary_color", "");
        topBar.setBackgroundColor(Color.parseColor(primary_color));
        
        membersList   = (ListView) findViewById(R.id.listOptions);
        membersList.setFocusable(false);
        
        backBtn.setOnClickListener(this);
    	
    	Bundle bundle = getIntent().getExtras();
    	// Missing extras leave the fields at ""; a present Bundle without a key gives null.
    	if (bundle!=null) {
    		
    		vendorId = bundle.getString("vendor_id");
    		listId = bundle.getString("list_id");
    		business = bundle.getString("business");
    	}
    	
    	DebugLog.logError("error", "vendor_id="+this.vendorId);
    	DebugLog.logError("error", "list_id="+this.listId);
    	DebugLog.logError("error", "business="+this.business);
    	
        String id = prefs.getString("user_id", "");
        String uid = prefs.getString("id", "");
		screenController.startSessionAndSync(id, uid, "app_general", "View List Members Screen", "");
    	
		loadMembers();
    }
}
