/*
 * Confirmation screen shown before a list is deleted. onCreate reads the list, vendor, account
 * type, office and business values from the intent extras, tints the top bar and confirm button
 * with the stored colors, and changes the warning for client accounts deleting a non-business
 * list. The back and confirm actions go to separate listener classes that receive this activity,
 * and ConnectionStatsTask is started last with an empty argument array.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

public class DeleteList extends Activity {
	Analytics tracker;
	ProgressDialog progressDialog = null;
	EditText confirmEdit;
	TextView connectionText,advertiserText,memberText;
	/**
	 * These keep their "" defaults only when the intent has no extras at all; otherwise each is
	 * replaced by the matching extra.
	 */
	String listId = "",business="";
	String vendorId = "";
	String accountType = "";
	String officeId = "";

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(confirmEdit.getWindowToken(), 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_list);
		tracker=new Analytics(this);
		tracker.runGarbageCollection();

		
		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		ImageView back = (ImageView) findViewById(R.id.back);
		Button confirmBtn = (Button) findViewById(R.id.confirmBtn);

		SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String primary_color = prefs.getString("primary_color", "");
		String secondary_color = prefs.getString("secondary_color", "");
		top_bar.setBackgroundColor(Color.parseColor(primary_color));
		// Both primary_color and secondary_color must be strings that Color.parseColor accepts, or
		// it throws.
		confirmBtn.getBackground().setColorFilter(Color.parseColor(secondary_color), PorterDuff.Mode.SRC_ATOP);


		Bundle dateBundle = getIntent().getExtras();
		if (dateBundle!=null) {
			listId = dateBundle.getString("list_id");
			vendorId = dateBundle.getString("vendor_id");
			accountType = dateBundle.getString("account_type");
			officeId = dateBundle.getString("office_id");
			business=dateBundle.getString("business");
		}

		confirmEdit = (EditText) findViewById(R.id.confirm_edit);
		connectionText = (TextView) findViewById(R.id.connectionText);
		advertiserText = (TextView) findViewById(R.id.advertiserText);
		memberText = (TextView) findViewById(R.id.memberText);
		
		String account_type = prefs.getString("account_type", "");
		TextView warningText = (TextView) findViewById(R.id.warningText);
		// Only a business value of "0" together with a "client" account hides the advertiser count
		// and shows the shorter warning.
		if (business.equalsIgnoreCase("0") && account_type.equalsIgnoreCase("client")) {
			advertiserText.setVisibility(View.GONE);
			warningText.setText("Deleting this list deletes all connections added. All list members will lose access to your list");
		}		

		String user_id=prefs.getString("user_id", "");
		String app_user_id=prefs.getString("id", "");
		tracker.startSessionAndSync(user_id, app_user_id, "app_general", "Confirm Delete List Screen", "");


		back.setOnClickListener(new DeleteListBackListener(this));
		confirmBtn.setOnClickListener(new DeleteConfirmListener(this));

		// Started after the text views are looked up and the listeners are attached.
		ConnectionStatsTask connectionStatsTask =new ConnectionStatsTask(this);
		connectionStatsTask.execute(new String[0]);
	}

}
