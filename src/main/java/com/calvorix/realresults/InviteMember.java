/*
 * Collects an invitee email for a list. onCreate copies the vendor, list, account, office and
 * ownership values from the intent extras, tints the top bar and invite button with the stored
 * primary colour, and hides the edit-permission toggle when business is "1" or owner is "0".
 * Tapping invite rejects a blank address with an alert; otherwise, when a connection is available,
 * it starts an InviteMemberTask bound to this activity. Back returns RESULT_OK.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.calvorix.ConnectU.R;

/**
 * One onClick serves both the back image and the invite button, told apart by view id.
 */
public class InviteMember extends Activity implements View.OnClickListener {
	ToggleButton allowEditToggle;
	EditText inviteeEmail;
	Analytics screenController;
	ProgressDialog progressDialog = null;
	
	/**
	 * These stay "" only when the intent has no extras; Bundle.getString returns null for an
	 * absent key.
	 */
	String vendorId = "";
	String accountType = "";
	String officeId = "";
	String listId = "";
	String owner = "";
	String business = "";
	String shareAppEmailSubject = "";
	String shareAppEmail = "";
	
	
	public void hideKeyboard() {
		
		InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(inviteeEmail.getWindowToken(), 0);
	}
	
	@Override
	public void onClick(View v) {
		
		Intent backStroke;
		
		switch(v.getId()) {
			case R.id.back:
				hideKeyboard();
				backStroke = new Intent();
				setResult(Activity.RESULT_OK, backStroke);
				finish();
				break;
			case R.id.invite_btn:
				hideKeyboard();
				
				String inviteeText = inviteeEmail.getEditableText().toString().trim();
				// Trimming first means an address of only spaces counts as empty.
				if (inviteeText.length() == 0) {
					
					AlertDialog.Builder dlgAlertOption = new AlertDialog.Builder(InviteMember.this);
					dlgAlertOption.setTitle("");
					dlgAlertOption.setMessage("Please enter invitee email.");
					
					dlgAlertOption.setNeutralButton("Ok", null);
				
					dlgAlertOption.show();
				} else {
					
					// When checkInternetWithAlert returns false, no request is started.
					Boolean connected = screenController.checkInternetWithAlert();
					if (connected) {
						new InviteMemberTask(this).execute();
					}
				}
				break;
			}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.invite_member);
    	
    	screenController = new Analytics(this);
    	screenController.runGarbageCollection();
    	
    	Bundle bundle = getIntent().getExtras();
    	if (bundle!=null) {
    		
    		vendorId = bundle.getString("vendor_id");
    		listId = bundle.getString("list_id");
    		accountType = bundle.getString("account_type");
    		officeId = bundle.getString("office_id");
    		owner  = bundle.getString("owner");
    		business  = bundle.getString("business");
    		shareAppEmailSubject  = bundle.getString("share_app_email_subject");
    		shareAppEmail  = bundle.getString("share_app_email");
    	}
    	
    	DebugLog.logError("error", "vendor_id="+this.vendorId);
    	DebugLog.logError("error", "list_id="+this.listId);
    	DebugLog.logError("error", "account_type="+this.accountType);
    	DebugLog.logError("error", "office_id="+this.officeId);
    	DebugLog.logError("error", "owner="+this.owner);
    	DebugLog.logError("error", "business="+this.business);
    	
        RelativeLayout topBar = (RelativeLayout)findViewById(R.id.top_bar);

        ImageView backBtn = (ImageView)findViewById(R.id.back);
        allowEditToggle = (ToggleButton)findViewById(R.id.allowEditCheck);


        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
        String primary_color = prefs.getString("primary_color", "");
        // An empty or malformed primary_color makes Color.parseColor throw before the screen
        // finishes setting up.
        topBar.setBackgroundColor(Color.parseColor(primary_color));
        Button inviteBtn = (Button)findViewById(R.id.invite_btn);
        Drawable drawable = inviteBtn.getBackground();
		// mutate gives this button its own drawable state, so the colour filter does not tint
		// other views that share the same background resource.
		drawable.mutate();
		drawable.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);
		inviteBtn.setBackgroundDrawable(drawable);
		inviteBtn.setOnClickListener(this);
		
		backBtn.setOnClickListener(this);

		inviteeEmail = (EditText) findViewById(R.id.invitee_email);
        
        String id = prefs.getString("user_id", "");
		String uid = prefs.getString("id", "");
		screenController.startSessionAndSync(id, uid, "app_general", "Invite Member Screen", "");
		
		// Either condition hides the toggle and forces it off, so its value is false whatever the
		// layout's default.
		if (business.equalsIgnoreCase("1") || owner.equalsIgnoreCase("0")) {
			
			RelativeLayout toogleView = (RelativeLayout)findViewById(R.id.toogleView);
			toogleView.setVisibility(View.GONE );

			allowEditToggle.setChecked(false);
		}
    }
}
