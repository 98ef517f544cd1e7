package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvorix.ConnectU.R;

import java.util.ArrayList;

/**
 * Add a list: create a new one, enter an invite code (the "expand" row) or search the lists.
 */
public class AddList extends Activity implements View.OnClickListener {

	// the menu rows; "expand" is the invite-code input row
	ArrayList<String> options = new ArrayList<String>();
	ListView optionsList;
	// the invite-code field of the expand row
	EditText searchInput;
	ProgressDialog progressDialog = null;
	Analytics analyticsHelper;

	// rebuild the menu, with the invite-code row open when expanded is "1"
	public void loadList(String expanded) {
		options = new ArrayList<String>();
		options.add("Create New List");
		options.add("Enter Invite Code");
		if (expanded.equalsIgnoreCase("1")) {
			options.add("expand");
		}
		options.add("Search");
		optionsList.setAdapter(new AddListAdapter(this));
		new Handler().post(new AddListHeightUpdater(this));
	}

	public void setExpandedState(String expanded) {
		dismissKeyboard();
		loadList(expanded);
	}

	public void collapseMenu() {
		if (options.contains("expand")) {
			setExpandedState("0");
		}
	}

	public void dismissKeyboard() {
		if (searchInput != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		new Thread(new AddListRefresher(this)).start();
		// A list created here goes back to Lists with its "added" extra.
		if (resultCode == RESULT_OK && data != null && data.hasExtra("added")) {
			setResult(RESULT_OK, data);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.push_bottom_out);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			dismissKeyboard();
			setResult(RESULT_CANCELED, new Intent());
			finish();
			overridePendingTransition(R.anim.stay, R.anim.push_bottom_out);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_list);

		analyticsHelper = new Analytics(this);
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		topBar.setBackgroundColor(Color.parseColor(settings.getString("primary_color", "")));
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		optionsList = (ListView) findViewById(R.id.optionsList);

		analyticsHelper.startSessionAndSync(settings.getString("user_id", ""), settings.getString("id", ""),
				"app_general", "Add List Screen", "");
		new Thread(new AddListLoader(this)).start();
	}
}
