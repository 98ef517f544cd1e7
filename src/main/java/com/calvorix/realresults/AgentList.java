package com.calvorix.realresults;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the agents of an office, opened from the dashboard with request code 12. Cached agents
 * from LocalDatabase show first, then browse_office_agents.php refreshes them. Multi-office apps
 * pick the office from localOffices. Tapping an agent opens its profile; Done closes with
 * RESULT_OK.
 */
public class AgentList extends Activity implements View.OnClickListener {
	ListView agentList;
	ListView officeDialogList;
	SearchView searchView;
	Button searchButton;
	Button officeButton;
	Dialog officeDialog;
	ProgressDialog loadingDialog = null;
	ProgressDialog syncDialog = null;
	Analytics analyticsHelper;
	ArrayList<HashMap<String, String>> localAgents = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> filteredAgents = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> localOffices = new ArrayList<HashMap<String, String>>();
	int selectedOfficeIndex = -1;
	String responseJson = "";
	String status = "";
	boolean isFiltering;
	boolean isSearchOpened;
	boolean isLoading;

	/**
	 * Shows the cached agents of the current office, then refreshes them from the server. With
	 * cached agents the network is checked quietly; without them the user is told.
	 */
	public void loadAgents() {
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
		String officeId = prefs.getString("agent_office_id", "");
		if (prefs.getString("app_model", "").equalsIgnoreCase("multi-office")) {
			officeId = localOffices.get(selectedOfficeIndex).get("office_id");
		}
		localAgents = LocalDatabase.getInstance().getOfficeAgents(officeId);
		showAgentList();
		if (localAgents.size() > 0 ? analyticsHelper.isNetworkAvailable() : analyticsHelper.checkInternetWithAlert()) {
			reloadOffice();
		}
	}

	public void reloadOffice() {
		new AgentListLoadTask(this).execute(new String[0]);
	}

	public void startSync() {
		new Thread(new AgentImagePrefetcher(this)).start();
	}

	/**
	 * Rebuilds localAgents from the "agents" array of responseJson, with the keys getOfficeAgents
	 * gives.
	 */
	public void parseAgents() throws JSONException {
		localAgents = new ArrayList<HashMap<String, String>>();
		JSONArray agents = new JSONObject(responseJson).getJSONArray("agents");
		for (int i = 0; i < agents.length(); i++) {
			JSONObject agent = agents.getJSONObject(i);
			String location = agent.getString("City");
			if (agent.getString("State").length() > 0) {
				location = location.length() > 0 ? location + ", " + agent.getString("State") : agent.getString("State");
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vendor_id", agent.getString("vendor_id"));
			map.put("list_id", agent.getString("list_id"));
			map.put("fullname", agent.getString("fullname"));
			map.put("firstname", agent.getString("firstname"));
			map.put("picturemd5", agent.getString("picturemd5"));
			map.put("pictureurl", agent.getString("pictureurl"));
			map.put("account_type", agent.getString("vendor_account"));
			map.put("office_id", agent.getString("office_id"));
			map.put("location", location);
			localAgents.add(map);
		}
	}

	public void showAgentList() {
		agentList.setAdapter(new AgentListAdapter(this));
		// Waits 100 ms so the new adapter is in place before the list height is set.
		new Handler().postDelayed(new ListHeightAdjuster(this), 100L);
	}

	/**
	 * Keeps the agents whose full name contains the search text, ignoring case. Blank text turns
	 * filtering off.
	 */
	public void filterAgents() {
		filteredAgents = new ArrayList<HashMap<String, String>>();
		String query = searchView.getQuery().toString().trim().toLowerCase();
		isFiltering = query.length() > 0;
		for (HashMap<String, String> agent : localAgents) {
			if (agent.get("fullname").toLowerCase().contains(query)) {
				filteredAgents.add(agent);
			}
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
	}

	/**
	 * Selects the office stored as agent_office_id, or the first one, and shows its name.
	 */
	public void updateOfficeButton() {
		if (localOffices.size() > 0) {
			String officeId = getSharedPreferences("MyPrefsFile", 0).getString("agent_office_id", "");
			for (int i = 0; i < localOffices.size(); i++) {
				if (localOffices.get(i).get("office_id").equalsIgnoreCase(officeId))
					selectedOfficeIndex = i;
			}
			if (selectedOfficeIndex < 0) selectedOfficeIndex = 0;
			officeButton.setText(localOffices.get(selectedOfficeIndex).get("display_name"));
		}
	}

	public void loadAgentProfile(String vendorId, String listId) {
		if (analyticsHelper.checkInternetWithAlert()) {
			new AgentProfileTask(this, vendorId, listId).execute(new String[0]);
		}
	}

	/**
	 * Opens AgentProfile for the first "vendor" entry of a view_vendor_details.php reply, with the
	 * extras AgentProfileLoader gives for the dashboard's agent.
	 */
	public void showAgentProfile(String json) {
		try {
			JSONObject jo = new JSONObject(json).getJSONArray("vendor").getJSONObject(0);
			String location = "";
			for (String key : new String[] { "Address", "City", "State", "Country", "zip" }) {
				if (jo.getString(key).length() > 0) {
					location += (location.length() > 0 ? ", " : "") + jo.getString(key);
				}
			}
			Intent i = new Intent(this, AgentProfile.class);
			i.putExtra("id", jo.getString("id"));
			i.putExtra("office_id", jo.getString("office_id"));
			i.putExtra("list_id", jo.getString("list_id"));
			i.putExtra("show_refer", jo.getString("show_refer"));
			i.putExtra("show_name", jo.getString("show_name"));
			i.putExtra("business_list", jo.getString("business_list"));
			i.putExtra("secondary_phone", jo.getString("secondary_phone"));
			i.putExtra("share_agent_sms", jo.getString("share_agent_sms"));
			i.putExtra("share_agent_email", jo.getString("share_agent_email"));
			i.putExtra("account_type", jo.getString("account_type"));
			i.putExtra("company", jo.getString("Company"));
			i.putExtra("fullname", jo.getString("fullname"));
			i.putExtra("firstname", jo.getString("firstname"));
			i.putExtra("category", jo.getString("category_name"));
			i.putExtra("givereward", jo.getString("give_reward"));
			i.putExtra("getreward", jo.getString("reward"));
			i.putExtra("programtype", jo.getString("program_type"));
			i.putExtra("isPro", jo.getString("isPro"));
			i.putExtra("location", location);
			i.putExtra("phone", jo.getString("primary_phone"));
			i.putExtra("website", jo.getString("Website"));
			i.putExtra("email", jo.getString("email"));
			i.putExtra("latitude", jo.getString("latitude"));
			i.putExtra("longitude", jo.getString("longitude"));
			i.putExtra("agent_title", jo.getString("title"));
			i.putExtra("description", jo.getString("description"));
			i.putExtra("agentProfile", true);
			// The agent already chosen shows Refer; any other shows "Set as My ...".
			i.putExtra("selected", jo.getString("id").equalsIgnoreCase(getSharedPreferences("MyPrefsFile", 0).getString("agent_id", "")));
			i.putExtra("show_map", jo.getString("show_map"));
			i.putExtra("show_address", jo.getString("show_address"));
			i.putExtra("share_agent_facebook", jo.getString("share_agent_facebook"));
			i.putExtra("share_agent_twitter", jo.getString("share_agent_twitter"));
			i.putExtra("agent_profile_link", jo.getString("agent_profile_link"));
			startActivityForResult(i, 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtn:
			isSearchOpened = true;
			searchButton.setVisibility(View.GONE);
			searchView.setVisibility(View.VISIBLE);
			searchView.setIconified(false);
			break;
		case R.id.officeBtn:
			// Rows: the header, one per office, then Cancel, as OfficeItemClickListener expects.
			SectionedListAdapter adapter = new SectionedListAdapter(this);
			adapter.addSeparator("Select an Office", " ");
			for (int i = 0; i < localOffices.size(); i++) {
				adapter.addItem(localOffices.get(i).get("display_name"));
			}
			adapter.addItem("Cancel");
			officeDialogList.setAdapter(adapter);
			officeDialog.show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agent_list);
		analyticsHelper = new Analytics(this);
		LocalDatabase.initializeInstance(new DatabaseHelper(this));

		agentList = (ListView) findViewById(R.id.listAgents);
		searchView = (SearchView) findViewById(R.id.searchView);
		searchButton = (Button) findViewById(R.id.searchBtn);
		officeButton = (Button) findViewById(R.id.officeBtn);
		findViewById(R.id.doneBtn).setOnClickListener(new DoneClickListener(this));
		searchButton.setOnClickListener(this);
		officeButton.setOnClickListener(this);
		searchView.setOnQueryTextListener(new SearchQueryListener(this));
		searchView.setOnCloseListener(new SearchCloseListener(this));

		officeDialog = new Dialog(this);
		officeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		officeDialog.setContentView(R.layout.multi_section_dialog);
		officeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		officeDialog.setCanceledOnTouchOutside(true);
		officeDialogList = (ListView) officeDialog.findViewById(R.id.listItems);

		// Multi-office apps show the cached offices at once and refresh them; OfficeListTask then
		// loads the agents if none are shown. Other apps list the agent's own office.
		if (getSharedPreferences("MyPrefsFile", 0).getString("app_model", "").equalsIgnoreCase("multi-office")) {
			localOffices = LocalDatabase.getInstance().fetchOfficeData(ApiEndpoints.appBuildNumber);
			if (localOffices.size() > 0) {
				updateOfficeButton();
				loadAgents();
			}
			if (analyticsHelper.isNetworkAvailable()) {
				new OfficeListTask(this).execute(new String[0]);
			}
		} else {
			officeButton.setVisibility(View.GONE);
			loadAgents();
		}
	}
}
