/*
 * Lists the user's pending list invites and decides how the screen closes. onCreate colors the top
 * bar, wires the back image and, when the connectivity check passes, starts LoadInvitesTask;
 * parseInvites turns the JSON in response into the invites maps and updates the heading.
 * finishWithResult either starts BackToPreviousRunnable on a new thread or finishes with
 * RESULT_OK, carrying added=1 when addedFlag is "1". onBackPressed calls it before the default
 * back handling.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.slideview.ListViewCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingInvites extends Activity {
	
	ListViewCompat listView;
	TextView staticText;

	/**
	 * Raw JSON that parseInvites reads; it must contain a requests array.
	 */
	String response;
	ProgressDialog progress = null;
	ArrayList<HashMap<String, String>> invites = new ArrayList<HashMap<String, String>>();
	/**
	 * "1" puts an added extra in the result and also qualifies finishWithResult's network path
	 * even when invites remain.
	 */
	String addedFlag = "0";
	PendingInviteAdapter invitesAdapter;
	
	Analytics session;
	
	public void parseInvites() throws JSONException {

		/** Clear all previous invitations if any */
		while (invites.size() > 0) {
			// A single clear() empties the list, so the loop runs at most once.
			invites.clear();
		}
		
		JSONObject jObj = new JSONObject(response);
		// A missing key in any entry throws JSONException and leaves invites holding only the
		// earlier entries.
		JSONArray arr = jObj.getJSONArray("requests");

		for (int i = 0; i < arr.length(); i++) {

			JSONObject obj = arr.getJSONObject(i);
			String request_id = obj.getString("request_id");
			String requesting_user_name = obj.getString("requesting_user_name");
			String list_id = obj.getString("list_id");
			String company = obj.getString("company");
			String list_name = obj.getString("list_name");
			String category = obj.getString("category");
			String picturemd5 = obj.getString("picturemd5");
			String profileurl = obj.getString("profileurl");
			String vendor_id = obj.getString("vendor_id");
			String vendor_name = obj.getString("vendor_name");

			/** This hashmap stores the information no your listing */
			HashMap hashmap = new HashMap();
			/** adding each child node to HashMap key => value */
			hashmap.put("request_id", request_id);
			hashmap.put("requesting_user_name", requesting_user_name);
			hashmap.put("list_id", list_id);
			hashmap.put("company", company);
			hashmap.put("list_name", list_name);
			hashmap.put("category", category);
			hashmap.put("picturemd5", picturemd5);
			// profileurl is stored under the key pictureurl.
			hashmap.put("pictureurl", profileurl);
			hashmap.put("vendor_id", vendor_id);
			hashmap.put("vendor_name", vendor_name);

			invites.add(hashmap);
		}

		// The heading changes only when at least one invite was parsed; otherwise the layout's
		// text stays.
		if (invites.size() > 0) {
		
			staticText.setText("You have pending list invites.");
		}

	}

	public void adjustListLayout() {
		
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		float dpHeight = 350;

		Resources r = getResources();
		int listHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, r.getDisplayMetrics());
		
		// InviteListHeightAdjuster runs 100 ms later on the calling thread's looper.
		new Handler().postDelayed(new InviteListHeightAdjuster(PendingInvites.this), 100);

	}

	public void finishWithResult() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
		
		// The network path needs every one of: a network, screen equal to agent_dashboard (stored
		// by OfficeDashboard.openDashboard), non-empty user_email and user_id, and either
		// addedFlag "1" or no invites.
		if (session.isNetworkAvailable() && settings.getString("screen", "").equalsIgnoreCase("agent_dashboard") && settings.getString("user_email", "") != null
				&& settings.getString("user_email", "").length() > 0 && settings.getString("user_id", "").length() > 0 && (addedFlag.equalsIgnoreCase("1") || invites.size() == 0)) {
			if (session.checkInternetWithAlert()) {
				
				Thread mThread = new Thread (new BackToPreviousRunnable(PendingInvites.this,settings) );
		  		mThread.start();
	  	}
	  	else{
			 // Reached when checkInternetWithAlert fails after the first check; the screen closes
			 // the same way as the outer else branch.
			 Intent intent = new Intent();
			 if (addedFlag.equalsIgnoreCase("1")) {
					intent.putExtra("added", addedFlag);
				}
			 setResult(RESULT_OK, intent);
			 finish();
			 overridePendingTransition(R.anim.stay, R.anim.push_bottom_out);
		  	}
		}
		else{
			
			 Intent intent = new Intent();
			 if (addedFlag.equalsIgnoreCase("1")) {
					intent.putExtra("added", addedFlag);
				}
			 setResult(RESULT_OK, intent);
			 finish();
			 overridePendingTransition(R.anim.stay, R.anim.push_bottom_out);			
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pending_invites);

		session = new Analytics(PendingInvites.this);
		session.runGarbageCollection();

		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);

		String primaryColor = settings.getString("primary_color", "");
		
		RelativeLayout topBar = (RelativeLayout) this.findViewById(R.id.top_bar);
		ImageView backBtn = (ImageView) this.findViewById(R.id.back);
		// primary_color must be a string Color.parseColor accepts; an empty value makes it throw.
		topBar.setBackgroundColor(Color.parseColor(primaryColor));

		listView = (ListViewCompat) this.findViewById(R.id.list);
		staticText = (TextView) this.findViewById(R.id.staticText);
		
		backBtn.setOnClickListener(new InvitesClickListener (PendingInvites.this));
		
		if (session.checkInternetWithAlert()) {
			
			// The task starts only after checkInternetWithAlert passes; otherwise no invites are
			// loaded.
			LoadInvitesTask mLoadInvitesTask = new LoadInvitesTask (PendingInvites.this);
			mLoadInvitesTask.execute(new String[0]);
		}
		
        String userId = settings.getString("user_id", "");
        String aiVendorId = settings.getString("id", "");
        session.startSessionAndSync(userId, aiVendorId,"app_general","View Pending Invites Screen","");
	}
	
	@Override
	  public void onBackPressed() {
		
			// finishWithResult sets the result before super.onBackPressed finishes the screen.
		    finishWithResult();
			super.onBackPressed();
	  }
	
}
