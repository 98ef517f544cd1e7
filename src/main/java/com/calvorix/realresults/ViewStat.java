/*
 * Shows statistics for one list: four counts and two monthly line charts for installs and shares.
 * onCreate reads the vendor, list and refer extras, wires the views, seeds both charts with a flat
 * twelve-month placeholder and then calls loadStats. loadStats reads cached JSON for listId from
 * LocalDatabase and, if its status is "1", populateStats fills the counts and redraws both charts
 * through drawInstallChart and drawShareChart. fetchRemoteStats then starts ViewStatLoadTask
 * unless the device is offline. drawShareChart labels its x-axis with the monthLabels that
 * populateStats rebuilt from the install data, so the install array has to be parsed first.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewStat extends Activity implements View.OnClickListener {

	/**
	 * Filled from the launching intent's extras; if the intent carries no extras they keep their
	 * initial values.
	 */
	String vendorId = "", listId = "", showRefer = "";
	TextView appInstallCountText, appShareCountText, referralCountText, contactCountText;
	LineChartView appInstallChart, appShareChart;
	/**
	 * X-axis labels read by index in both draw methods; onCreate sets them to the twelve month
	 * abbreviations and populateStats replaces them with the date strings of app_install_month.
	 */
	ArrayList monthLabels = new ArrayList();

	// loading message box
	ProgressDialog loadingDialog = null, secondLoadingDialog = null;

	// local stat data
	String localStatJson = "";

	/**
	 * Created in onCreate before loadStats runs, because loadStats uses it for garbage collection
	 * and connectivity checks.
	 */
	Analytics tracker;
	
	/**
	 * Does nothing; the clickable views on this screen get their own listener objects in onCreate.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		// Hands RESULT_OK with an empty intent back to the launching activity before the screen
		// closes.
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();

		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Removing the action
														// bar
		setContentView(R.layout.view_stat);

		tracker = new Analytics(this);

		tracker.runGarbageCollection();

		// Init local database
		LocalDatabase.initializeInstance(new DatabaseHelper(this));

		// Get extra params //////////
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vendorId = extras.getString("vendor_id");
			listId = extras.getString("list_id");
			showRefer = extras.getString("show_refer");
		}

		// click set
		TextView websiteText = (TextView) findViewById(R.id.websiteText);
		websiteText.setOnClickListener(new ViewStatWebsiteListener(this));

		// hide refer if needed
		RelativeLayout referralMain = (RelativeLayout) findViewById(R.id.referralMain);
		RelativeLayout contactMain = (RelativeLayout) findViewById(R.id.contactMain);
		RelativeLayout emptyMain = (RelativeLayout) findViewById(R.id.emptyMain);
		// With show_refer "0" the referral panel is removed, the placeholder panel stays invisible
		// so it still takes up space, and the contact panel gets zero width with weight 0.1 so its
		// width comes from the weight share.
		if (showRefer.equalsIgnoreCase("0")) {
			referralMain.setVisibility(View.GONE);
			emptyMain.setVisibility(View.INVISIBLE);

			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0,
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 0.1f;
			params.setMargins(0, 0, 0, 0);
			contactMain.setLayoutParams(params);
		}

		// close button top
		ImageView backBtn = (ImageView) findViewById(R.id.back);
		backBtn.setOnClickListener(new ViewStatCloseClickListener(ViewStat.this));

		// Dialog for presenting multi section list
		listDialog = new Dialog(ViewStat.this);
		listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		listDialog.setContentView(R.layout.multi_section_dialog);
		listDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		listDialog.setCanceledOnTouchOutside(true);

		// The list view lives in the dialog's layout, so it is looked up on the dialog, not the
		// activity.
		itemListView = (ListView) listDialog.findViewById(R.id.listItems);

		// Init variables
		appInstallCountText = (TextView) findViewById(R.id.app_install_count_text);
		appShareCountText = (TextView) findViewById(R.id.app_share_count_text);
		referralCountText = (TextView) findViewById(R.id.referral_count_text);
		contactCountText = (TextView) findViewById(R.id.contact_count_text);

		// Resets the labels to twelve months for the placeholder chart built below.
		monthLabels = new ArrayList();
		monthLabels.add("Jan");
		monthLabels.add("Feb");
		monthLabels.add("Mar");
		monthLabels.add("Apr");
		monthLabels.add("May");
		monthLabels.add("Jun");
		monthLabels.add("Jul");
		monthLabels.add("Aug");
		monthLabels.add("Sep");
		monthLabels.add("Oct");
		monthLabels.add("Nov");
		monthLabels.add("Dec");

		appInstallChart = (LineChartView) findViewById(R.id.app_install_chart);
		appShareChart = (LineChartView) findViewById(R.id.app_share_chart);

		appInstallChart.setViewportCalculationEnabled(true);
		appInstallChart.setContainerScrollEnabled(false, null);
		appInstallChart.setZoomEnabled(false);
		appInstallChart.setOnValueTouchListener(new ChartSelectionListener(ViewStat.this));

		appShareChart.setViewportCalculationEnabled(true);
		appShareChart.setContainerScrollEnabled(false, null);
		appShareChart.setZoomEnabled(false);
		appShareChart.setOnValueTouchListener(new ChartSelectionListener(ViewStat.this));

		SharedPreferences pref = getSharedPreferences("MyPrefsFile", 0); // 0 -
																			// for
																			// private
		RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		// The stored primary_color must be a string Color.parseColor accepts, such as #RRGGBB, or
		// it throws IllegalArgumentException.
		top_bar.setBackgroundColor(Color.parseColor(pref.getString("primary_color", "")));

		// Init chart
		List axisValues = new ArrayList();

		// Placeholder: a flat line of twelve points at x = 0 to 11 and y = 0, shown until
		// populateStats draws real data.
		List points = new ArrayList();
		for (int i = 0; i < monthLabels.size(); i++) {
			points.add(new PointValue(i, 0.0f));
			axisValues.add(new AxisValue(i).setLabel((String) monthLabels.get(i)));
		}
		Line line = new Line(points);

		List lines = new ArrayList();
		lines.add(line);

		LineChartData data = new LineChartData(lines);

		appInstallChart.setLineChartData(data);

		// Both charts share this one LineChartData object until each draw method gives its chart
		// its own.
		appShareChart.setLineChartData(data);

		loadStats();

		// start analytics session tracker
		String userId = pref.getString("user_id", "");
		String appUserId = pref.getString("id", "");
		tracker.startSessionAndSync(userId, appUserId, "app_general", "View Statistics Screen", "");

		// Change static text from Member to client
		if (pref.getString("client_login_require", "").equalsIgnoreCase("1")) {
			((TextView) findViewById(R.id.app_install_static_text)).setText("Members");
			((TextView) findViewById(R.id.app_install_chart_tile)).setText("Members");

		} else {
			((TextView) findViewById(R.id.staticText))
					.setText("Get an Overview of App Downloads, List Shares & Connections Contacted.");
		}

	}

	/**
	 * Set true only when loadStats finds cached JSON whose status is "1"; reset to false at the
	 * start of each load.
	 */
	Boolean statusOk = false;
	Dialog listDialog;
	ListView itemListView;

	/**
	 * Shows cached stats first when usable, then decides whether to fetch fresh ones; the remote
	 * fetch is skipped only when the cache is not usable and checkInternetWithAlert returns false.
	 */
	public void loadStats() {
		statusOk = false;

		boolean loadRemote = true;
		SharedPreferences pref = getSharedPreferences("MyPrefsFile", 0); // 0 -
																			// for
																			// private

		// Load local results
		localStatJson = LocalDatabase.getInstance().fetchAppStatJson(listId);
		DebugLog.logError("db message: ", "local stat data " + localStatJson);

		try {
			// Only status "1" counts as usable cache; an empty cache and any other status fall
			// through to the connectivity check.
			if (localStatJson != null && localStatJson.length() > 0) {
				JSONObject json = new JSONObject(localStatJson);
				String status = json.getString("status");
				if (status.equalsIgnoreCase("1")) {
					// Populate UI with the json
					statusOk = true;
					// populateStats parses localStatJson again itself, so the field must already
					// hold the cached text.
					populateStats();
				} else {
					if (!tracker.checkInternetWithAlert()) {
						loadRemote = false;
					}
				}
			} else {
				if (!tracker.checkInternetWithAlert()) {
					loadRemote = false;
				}
			}
		} catch (JSONException e1) {
			// Malformed JSON or a missing status key lands here with loadRemote still true, so the
			// remote fetch below still runs.
			e1.printStackTrace();
		}
		tracker.runGarbageCollection();
		// A cache hit leaves loadRemote true, so cached data that was shown is always followed by
		// a remote load.
		fetchRemoteStats(loadRemote);
	}

	/**
	 * With false nothing happens; with true ViewStatLoadTask starts with an empty argument array.
	 */
	public void fetchRemoteStats(Boolean loadRemote) {

		if (loadRemote) {
			ViewStatLoadTask detailLoadTask = new ViewStatLoadTask(this);
			detailLoadTask.execute(new String[0]);
		}
	}

	/**
	 * Draws the given points as a filled grey line on the install chart, labelling x positions 0
	 * to n-1 from monthLabels; point x values must use the same indexes for the labels to line up.
	 */
	public void drawInstallChart(List points) {
		// Init chart
		List axisValues = new ArrayList();
		for (int i = 0; i < monthLabels.size(); i++) {
			axisValues.add(new AxisValue(i).setLabel((String) monthLabels.get(i)));
		}
		Line line = new Line(points);
		line.setColor(Color.parseColor("#aaaaaa")).setCubic(false);
		line.setAreaTransparency(100);
		line.setFilled(true);
		line.setStrokeWidth(2);

		List lines = new ArrayList();
		lines.add(line);

		LineChartData data = new LineChartData(lines);
		Axis xAxis = new Axis(axisValues).setHasLines(true).setTextColor(Color.parseColor("#565656"));
		// The y-axis reserves room for labels of up to three characters.
		Axis yAxis = new Axis().setHasLines(true).setMaxLabelChars(3).setTextColor(Color.parseColor("#565656"));

		data.setAxisXBottom(xAxis);
		data.setAxisYLeft(yAxis);

		appInstallChart.setLineChartData(data);
	}

	/**
	 * Fills the four count texts and both charts from localStatJson, doing nothing unless the text
	 * is non-empty and its status is "1".
	 */
	public void populateStats() {
		try {
			if (localStatJson != null && localStatJson.length() > 0) {
				JSONObject json = new JSONObject(localStatJson);
				String status = json.getString("status");
				if (status.equalsIgnoreCase("1")) {
					// Populate UI with the json
					appInstallCountText.setText(json.getString("app_install_count"));
					referralCountText.setText(json.getString("referral_count"));
					appShareCountText.setText(json.getString("app_share_count"));
					contactCountText.setText(json.getString("contact_count"));

					// app install chart
					List points = new ArrayList();
					int index = 0;
					// Labels now come from each install entry's date, in array order; e.g. entries
					// {date "Jan", count "5"} and {date "Feb", count "8"} give points (0,5) and
					// (1,8) labelled Jan and Feb.
					monthLabels = new ArrayList();

					JSONArray appInstallMonth = json.getJSONArray("app_install_month");
					for (int i = 0; i < appInstallMonth.length(); i++) {
						JSONObject cnt = appInstallMonth.getJSONObject(i);
						int amount = Integer.valueOf(cnt.getString("count"));
						points.add(new PointValue(index, amount));
						monthLabels.add(cnt.getString("date"));
						index++;
					}
					drawInstallChart(points);

					// share chart
					List points2 = new ArrayList();
					JSONArray appShareMonth = json.getJSONArray("app_share_month");
					for (int i = 0; i < appShareMonth.length(); i++) {
						JSONObject cnt = appShareMonth.getJSONObject(i);
						int amount = Integer.valueOf(cnt.getString("count"));
						// Share points use their array index as x and borrow the install labels,
						// so share entry i is labelled with install entry i's date; extra share
						// entries get no label.
						points2.add(new PointValue(i, amount));
					}
					drawShareChart(points2);

				}
			}
		} catch (JSONException e1) {
			// A JSONException stops the rest of the fill, e.g. a missing app_share_month leaves
			// the counts and install chart updated but the share chart unchanged.
			e1.printStackTrace();
		}
	}

	/**
	 * Same styling as drawInstallChart, applied to the share chart; it reads monthLabels, so it
	 * expects populateStats to have rebuilt them first.
	 */
	public void drawShareChart(List points) {
		// Init chart
		List axisValues = new ArrayList();
		for (int i = 0; i < monthLabels.size(); i++) {
			axisValues.add(new AxisValue(i).setLabel((String) monthLabels.get(i)));
		}
		Line line = new Line(points);
		line.setColor(Color.parseColor("#aaaaaa")).setCubic(false);
		line.setAreaTransparency(100);
		line.setFilled(true);
		line.setStrokeWidth(2);

		List lines = new ArrayList();
		lines.add(line);

		LineChartData data = new LineChartData(lines);
		Axis xAxis = new Axis(axisValues).setHasLines(true).setTextColor(Color.parseColor("#565656"));
		Axis yAxis = new Axis().setHasLines(true).setMaxLabelChars(3).setTextColor(Color.parseColor("#565656"));

		data.setAxisXBottom(xAxis);
		data.setAxisYLeft(yAxis);

		appShareChart.setLineChartData(data);
	}

	@Override
	public void onPause() {
		super.onPause();

	}
}
