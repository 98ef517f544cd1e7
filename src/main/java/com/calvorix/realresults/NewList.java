/*
 * Edits a list's name and, for the owner only, its description, starting from values passed in the
 * intent. Save hides the keyboard and requires a non-blank name and a working connection before
 * launching SaveListTask. Back hides the keyboard and returns RESULT_OK.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

public class NewList extends Activity implements View.OnClickListener {
	
	Analytics analytics;
	EditText listName, listDescription;
	ProgressDialog progressDialog = null;
	
	String vendorId = "", listId = "", listNameStr = "", listDescriptionStr = "", businessListId = "", owner = "";	
	
	/**
	 * Called before leaving the screen or saving, so the soft keyboard does not stay up over a
	 * dialog or the previous screen.
	 */
	public void hideKeyboard() {   
		InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(listName.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(listDescription.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				hideKeyboard();
				setResult(RESULT_OK, new Intent());
				finish();
				break;
			case R.id.saveBtn:
				hideKeyboard();
				// This trimmed local copy is used only for the emptiness check and shadows the
				// field of the same name; a name made only of spaces counts as empty.
				String listNameStr = listName.getEditableText().toString().trim();
				if (listNameStr.length()==0) {
					new AlertDialog.Builder(NewList.this)
						.setTitle("")
						.setMessage("Please enter List Name.")
						.setNeutralButton("Ok", null)
						.show();
				} else {
					// Nothing is saved when checkInternetWithAlert returns false.
					if (analytics.checkInternetWithAlert()) new SaveListTask(NewList.this).execute(new String[0]);
				}				
				break;
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_list);
        
        analytics = new Analytics(this);
		analytics.runGarbageCollection();
        
        // Without extras the fields stay empty, so owner is not "1" and the description field is
        // hidden below.
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.vendorId = extras.getString("vendor_id");
			this.listId = extras.getString("list_id");
			this.owner  = extras.getString("owner");
			this.listNameStr = extras.getString("list_name");
			this.listDescriptionStr = extras.getString("list_description");
			this.businessListId = extras.getString("user_business_list_id");
		}
		
		DebugLog.logError("error", "vendor_id=" + vendorId);
		DebugLog.logError("error", "list_id=" + listId);
		DebugLog.logError("error", "owner=" + owner);
		DebugLog.logError("error", "list_name=" + listNameStr);
		DebugLog.logError("error", "list_description=" + listDescriptionStr);
		DebugLog.logError("error", "user_business_list_id=" + businessListId);
        
        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);	
		ImageView backButton = (ImageView) findViewById(R.id.back);
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
		topBar.setBackgroundColor(Color.parseColor(settings.getString("primary_color","")));	
		
		TextView titleText = (TextView) findViewById(R.id.titleText);	
		TextView saveButton = (TextView) findViewById(R.id.saveBtn);
		
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		listName = (EditText) findViewById(R.id.list_name_edit);
		this.listDescription = (EditText) findViewById(R.id.list_description_edit);		
		
		String userId = settings.getString("user_id", "");
		String appUserId =  settings.getString("id", "");
		analytics.startSessionAndSync(userId, appUserId, "app_general", "Change List Name or Description Screen", "");
		
		listName.setText(this.listNameStr);
		listDescription.setText(this.listDescriptionStr);
		
		// Non-owners edit only the name: the title changes, the name field's keyboard action
		// becomes Done because no second field follows, and the description is hidden.
		if (!this.owner.equalsIgnoreCase("1")) {
			titleText.setText("Name");
			listName.setImeOptions(EditorInfo.IME_ACTION_DONE);
			listDescription.setVisibility(View.GONE);
		}
	}
}
