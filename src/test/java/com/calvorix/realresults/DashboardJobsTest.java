package com.calvorix.realresults;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.BackendStub;

import com.calvorix.ConnectU.R;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dashboards and providers against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DashboardJobsTest.DeviceGeocoder.class)
public class DashboardJobsTest {
	/** The device's geocoder: every place name is found, in Toronto. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			Address a = new Address(Locale.US);
			a.setLatitude(43.7);
			a.setLongitude(-79.4);
			return List.of(a);
		}
	}

	@BeforeClass
	public static void server() {
		BackendStub.connect();
	}

	/** A fresh copy of the stand-in's data, and the prefs the launcher leaves for a chosen agent (Anna, list 2). */
	@Before
	public void seed() throws Exception {
		BackendStub.connect();
		Field f = LocalDatabase.class.getDeclaredField("instance"); // outlives a test
		f.setAccessible(true);
		f.set(null, null);
		prefs().edit().putString("id", "1").putString("agent_id", "101").putString("list_id", "2")
				.putString("agent_office_id", "1").putString("primary_color", "#202930")
				.putString("secondary_color", "#3A7BD5").putString("industry_title", "Agent").commit();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
	}

	/** Runs the main looper, its clock keeping pace, while background work goes on: until done or 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		assertTrue("timed out", pump(done));
	}

	static boolean pump(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		return done.getAsBoolean();
	}

	static Intent next(Activity a) throws InterruptedException {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Waits for the alert with this message, then presses its positive button. */
	static void confirm(String message) throws InterruptedException {
		pump(() -> message.equals(alert()));
		assertEquals(message, alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Anna herself is signed in: the owner of list 2. */
	static void signInAnna() {
		prefs().edit().putString("user_id", "101").putString("account_type", "agent").commit();
	}

	static AgentDashboard dashboard() throws InterruptedException {
		AgentDashboard d = Robolectric.buildActivity(AgentDashboard.class).setup().get();
		waitFor(() -> d.visibleItems.size() > 0);
		return d;
	}

	static View row(AgentDashboard d, int i) {
		return d.providerList.getRecyclerView().getChildAt(i);
	}

	static String rowText(AgentDashboard d, int i) {
		return ((TextView) row(d, i).findViewById(R.id.categoryText)).getText().toString();
	}

	static Map<String, String> provider(String id) {
		for (Map<String, String> p : BackendStub.table("providers")) if (p.get("id").equals(id)) return p;
		return null;
	}

	// ---- office dashboard ----------------------------------------------------------------

	@Test
	public void officeSearchConfirmSetsAgentAndOpensTabs() throws Exception {
		OfficeDashboard o = open(OfficeDashboard.class, null);
		o.agentName.setText("anna");
		o.searchAgentButton.performClick();
		waitFor(() -> o.agentList.getAdapter() != null && o.agentList.getAdapter().getCount() == 1);
		o.agentList.getAdapter().getView(0, null, o.agentList).performClick();
		confirm("Would you like to set Anna Agent as your Agent?");
		assertEquals(tabActivity.class.getName(), next(o).getComponent().getClassName());
		assertEquals("101", prefs().getString("agent_id", ""));
		assertEquals("2", prefs().getString("list_id", ""));
		assertEquals("agent_dashboard", prefs().getString("screen", ""));
	}

	@Test
	public void officeBlankNameOnlyClearsAndNoMatchSaysSo() throws Exception {
		OfficeDashboard o = open(OfficeDashboard.class, null);
		o.agentName.setText("   ");
		o.searchAgentButton.performClick();
		assertNull(o.loadingDialog);
		assertEquals(0, o.agentList.getAdapter().getCount());
		o.agentName.setText("nobody");
		o.searchAgentButton.performClick();
		waitFor(() -> o.noAgentText.getVisibility() == View.VISIBLE);
		assertEquals("No Agents found.", o.noAgentText.getText().toString());
	}

	@Test
	public void officeBrowseThatFailsDoesNotPickTheLastSearchResult() throws Exception {
		OfficeDashboard o = open(OfficeDashboard.class, null);
		o.agentName.setText("ben");
		o.searchAgentButton.performClick();
		waitFor(() -> o.agentList.getAdapter() != null && o.agentList.getAdapter().getCount() == 1);
		String url = com.norlator.api.ApiEndpoints.searchOfficeAgentsUrl;
		com.norlator.api.ApiEndpoints.searchOfficeAgentsUrl = "http://127.0.0.1:1/search_office_agents.php"; // nothing listens there
		try {
			o.browseOffice.performClick();
			waitFor(() -> !o.loadingDialog.isShowing());
			assertNull(shadowOf(o).getNextStartedActivity());
			assertEquals("101", prefs().getString("agent_id", ""));
			assertEquals(View.VISIBLE, o.noAgentText.getVisibility());
		} finally {
			com.norlator.api.ApiEndpoints.searchOfficeAgentsUrl = url;
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void officeBrowseChoosesOneOfficeAtOnceAndOffersSeveralInAPicker() throws Exception {
		BackendStub.table("users").add(new HashMap<>(Map.of("user_id", "200", "account_type", "client", "fullname", "Cal Client")));
		BackendStub.table("installs").add(new HashMap<>(Map.of("id", "1", "agent_id", "", "user_id", "200")));
		prefs().edit().putString("agent_id", "").putString("client_login_require", "1").putString("user_id", "200")
				.putString("user_email", "cal@client.example").putString("account_type", "client").commit(); // signed in
		OfficeDashboard o = open(OfficeDashboard.class, null);
		o.browseOffice.performClick();
		// client_login_require: add_agent.php first, then the tabs.
		assertEquals(tabActivity.class.getName(), next(o).getComponent().getClassName());
		assertEquals("100", prefs().getString("agent_id", ""));
		assertEquals("1", prefs().getString("list_id", ""));
		((List<Object>) standInData().get("offices")).add(Map.of("id", "2", "office_name", "Bay Realty", "account_type", "7", "user_id", "102"));
		o.browseOffice.performClick();
		waitFor(() -> o.searchDialog.isShowing());
		ListView picker = o.dialogList;
		assertEquals(4, picker.getAdapter().getCount()); // "Select an Office", two offices, Cancel
		picker.getAdapter().getView(2, null, picker).performClick();
		assertEquals(tabActivity.class.getName(), next(o).getComponent().getClassName());
		assertEquals("102", prefs().getString("agent_id", ""));
		assertEquals("3", prefs().getString("list_id", ""));
		assertEquals("2", prefs().getString("agent_office_id", ""));
	}

	// ---- agent dashboard -----------------------------------------------------------------

	@Test
	public void dashboardShowsCategoriesThatExpandAndCollapse() throws Exception {
		Map<String, String> second = new HashMap<>(provider("1"));
		second.put("id", "9");
		second.put("company", "Second Inspections");
		BackendStub.table("providers").add(second);
		AgentDashboard d = dashboard();
		assertEquals("Home Inspection", rowText(d, 1));
		assertEquals("Mortgage", rowText(d, 2));
		assertEquals(3, d.providerList.getRecyclerView().getChildCount());
		row(d, 1).performClick();
		waitFor(() -> d.providerList.getRecyclerView().getChildCount() == 5);
		assertEquals("Sam Solid | Solid Inspections", rowText(d, 2));
		row(d, 1).performClick();
		waitFor(() -> d.providerList.getRecyclerView().getChildCount() == 3);
		assertEquals("Mortgage", rowText(d, 2));
		// The reply is cached: a new dashboard shows it before the server answers.
		LocalDatabase.initializeInstance(new DatabaseHelper(d));
		assertTrue(LocalDatabase.getInstance().fetchAgentDetails("101", "385", "2", "").contains("Second Inspections"));
	}

	/** Binding the last visible row loads more rows; the list that the adapter reads changes on the main thread only. */
	@Test
	public void loadingMoreRowsChangesTheListOnTheMainThread() throws Exception {
		AgentDashboard d = dashboard();
		List<Thread> writers = new CopyOnWriteArrayList<>();
		d.visibleItems = new ArrayList<HashMap<String, String>>(d.visibleItems.subList(0, 1)) {
			@Override
			public boolean add(HashMap<String, String> item) {
				writers.add(Thread.currentThread());
				return super.add(item);
			}
		};
		d.refreshListView(); // row 1 is the last visible one
		waitFor(() -> d.providerList.getRecyclerView().getChildCount() == 3);
		assertEquals("Mortgage", rowText(d, 2));
		assertTrue(writers.stream().allMatch(t -> t == Looper.getMainLooper().getThread()));
	}

	/** A row holder that showed an ad is bound again for a category, as when the list scrolls: its highlight goes. */
	@Test
	public void aRecycledAdRowLosesItsHighlight() throws Exception {
		Map<String, String> second = new HashMap<>(provider("1"));
		second.put("id", "9");
		BackendStub.table("providers").add(second);
		provider("1").put("ad", "1");
		AgentDashboard d = dashboard();
		row(d, 1).performClick();
		waitFor(() -> d.providerList.getRecyclerView().getChildCount() == 5);
		ProviderViewHolder holder = d.adapter.onCreateViewHolder(d.providerList.getRecyclerView(), 0);
		d.adapter.onBindViewHolder(holder, 2); // Solid Inspections, an ad
		assertEquals(0xFFB2D3EB, ((ColorDrawable) holder.providerSubRelative.getBackground()).getColor());
		d.adapter.onBindViewHolder(holder, 1); // Home Inspection
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) holder.providerSubRelative.getBackground()).getColor());
	}

	@Test
	public void dashboardRefreshThatFailsSaysSoAndKeepsTheCachedRowsWorking() throws Exception {
		dashboard();
		waitFor(() -> LocalDatabase.getInstance().fetchAgentDetails("101", "385", "2", "").contains("Solid Inspections"));
		String url = com.norlator.api.ApiEndpoints.viewVendorDetailsUrl;
		com.norlator.api.ApiEndpoints.viewVendorDetailsUrl = "http://127.0.0.1:1/view_vendor_details.php"; // nothing listens there
		try {
			AgentDashboard d = Robolectric.buildActivity(AgentDashboard.class).setup().get();
			assertEquals("Home Inspection", rowText(d, 1)); // from the cache
			confirm("Can't get business data, please pull down to refresh");
			row(d, 1).performClick(); // its one provider opens at once
			assertEquals("Solid Inspections", next(d).getStringExtra("company"));
		} finally {
			com.norlator.api.ApiEndpoints.viewVendorDetailsUrl = url;
		}
	}

	/** The stand-in's data file (one office), until the next reset. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> standInData() throws Exception {
		Field f = BackendStub.class.getDeclaredField("scripts");
		f.setAccessible(true);
		Object scripts = f.get(null);
		Field data = scripts.getClass().getDeclaredField("data");
		data.setAccessible(true);
		return (Map<String, Object>) data.get(scripts);
	}

	@Test
	public void dashboardBannerShowsAndOpensItsProvider() throws Exception {
		provider("2").put("banner_url", "{base}/images/logo.png");
		AgentDashboard d = dashboard();
		waitFor(() -> d.bannerImage.getDrawable() != null); // downloaded, then shown by the timer
		assertTrue(d.getFileStreamPath("provider_id2banner.png").exists());
		assertEquals(View.VISIBLE, d.bannerView.getVisibility());
		d.bannerView.performClick();
		Intent i = next(d);
		assertEquals("Maple Mortgages", i.getStringExtra("company"));
		assertFalse(i.getBooleanExtra("agentProfile", true));
	}

	@Test
	public void dashboardHeaderButtonsOpenTheirScreens() throws Exception {
		AgentDashboard d = dashboard();
		View header = row(d, 0);
		header.findViewById(R.id.calculatorBtn).performClick();
		assertEquals(MortgageCalculator.class.getName(), next(d).getComponent().getClassName());
		header.findViewById(R.id.referBtn).performClick();
		Intent refer = next(d);
		assertEquals(SubmitReferals.class.getName(), refer.getComponent().getClassName());
		assertEquals("101", refer.getStringExtra("id"));
		d.listingUrl = "listing.example/anna";
		header.findViewById(R.id.listingBtn).performClick();
		assertEquals("http://listing.example/anna", next(d).getDataString());
		header.performClick(); // the agent card
		Intent card = next(d);
		assertEquals(AgentProfile.class.getName(), card.getComponent().getClassName());
		assertTrue(card.getBooleanExtra("agentProfile", false));
		d.findViewById(R.id.myFAB).performClick();
		Intent add = next(d);
		assertEquals(EditProvider.class.getName(), add.getComponent().getClassName());
		assertEquals("1", add.getStringExtra("isAdd"));
		// The office's own dashboard: Browse Agents in place of Refer.
		prefs().edit().putString("agent_id", "100").putString("list_id", "1").commit();
		AgentDashboard office = Robolectric.buildActivity(AgentDashboard.class).setup().get();
		waitFor(() -> row(office, 0) != null && row(office, 0).findViewById(R.id.browseAgentBtn).isShown());
		TextView browse = row(office, 0).findViewById(R.id.browseAgentBtn);
		assertEquals("Browse Agents", browse.getText().toString());
		browse.performClick();
		assertEquals(AgentList.class.getName(), next(office).getComponent().getClassName());
		assertEquals(12, shadowOf(office).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void agentProfileReferIsNotRecordedAsAnEmailShare() throws Exception {
		for (Map<String, String> l : BackendStub.table("lists")) if (l.get("list_id").equals("2")) l.put("enable_referral", "1");
		AgentDashboard d = dashboard();
		row(d, 0).performClick(); // the agent card
		AgentProfile p = open(AgentProfile.class, next(d));
		p.findViewById(R.id.referBtn).performClick();
		Intent refer = shadowOf(p).getNextStartedActivity();
		assertEquals(SubmitReferals.class.getName(), refer.getComponent().getClassName());
		shadowOf(p).receiveResult(refer, Activity.RESULT_OK, new Intent());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BackendStub.table("share_activities").stream().anyMatch(r -> r.get("activity").startsWith("share_agent_profile_by_email")));
	}

	@Test
	public void dashboardForUnknownAgentClearsIt() throws Exception {
		prefs().edit().putString("agent_id", "999").commit();
		AgentDashboard d = Robolectric.buildActivity(AgentDashboard.class).setup().get();
		confirm("This business is no longer available.");
		waitFor(() -> prefs().getString("agent_id", "").isEmpty());
		assertEquals(0, d.visibleItems.size());
	}

	// ---- agent profile, office agents ---------------------------------------------------

	static AgentList agentList() throws InterruptedException {
		AgentList l = open(AgentList.class, null);
		waitFor(() -> l.localAgents.size() == 2 && l.agentList.getAdapter().getCount() == 2);
		return l;
	}

	@Test
	public void officeAgentsListSearchAndOpenOne() throws Exception {
		AgentList l = agentList();
		// Saved for the next opening, which shows them before the server answers.
		waitFor(() -> LocalDatabase.getInstance().getOfficeAgents("1").size() == 2);
		l.searchButton.performClick();
		l.searchView.setQuery("ben", true);
		assertEquals(1, l.agentList.getAdapter().getCount());
		l.agentList.getAdapter().getView(0, null, l.agentList).performClick();
		Intent profile = next(l);
		assertEquals(AgentProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals("102", profile.getStringExtra("id"));
		assertFalse(profile.getBooleanExtra("selected", true));
		l.searchView.setQuery("", false);
		l.searchView.setIconified(true); // closing the search shows everyone again
		assertEquals(View.VISIBLE, l.searchButton.getVisibility());
		assertEquals(2, l.agentList.getAdapter().getCount());
		l.findViewById(R.id.doneBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
	}

	@Test
	public void multiOfficeAppPicksTheOfficeFromAPicker() throws Exception {
		prefs().edit().putString("app_model", "multi-office").putString("agent_account_type", "7").commit();
		AgentList l = agentList();
		assertEquals("Harbour Realty", l.officeButton.getText().toString());
		l.officeButton.performClick();
		ListView picker = l.officeDialogList;
		assertEquals(3, picker.getAdapter().getCount()); // header, the office, Cancel
		picker.getAdapter().getView(1, null, picker).performClick();
		assertFalse(l.officeDialog.isShowing());
		waitFor(() -> l.localAgents.size() == 2);
	}

	@Test
	public void agentProfileSetAsMyAgent() throws Exception {
		AgentList l = agentList();
		l.loadAgentProfile("102", "3");
		AgentProfile p = open(AgentProfile.class, next(l));
		assertEquals(View.VISIBLE, p.findViewById(R.id.selectBtn).getVisibility());
		p.findViewById(R.id.phoneMain).performClick();
		Intent call = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555-0102", call.getDataString());
		p.findViewById(R.id.emailMain).performClick();
		Intent mail = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ben@office.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// Ben has no coordinates: the geocoded ones are shown, sent to update_lat_lng.php and mapped.
		waitFor(() -> "43.7".equals(BackendStub.table("users").get(2).get("latitude")));
		p.findViewById(R.id.addressMain).performClick();
		assertEquals("http://maps.google.com/maps?saddr=Current+Location&daddr=43.700000,-79.400000",
				shadowOf(p).getNextStartedActivity().getDataString());
		p.findViewById(R.id.shareMain).performClick();
		p.sharePopup.getContentView().findViewById(R.id.btn_sms).performClick();
		assertEquals("Meet my agent", shadowOf(p).getNextStartedActivity().getStringExtra("sms_body"));
		p.findViewById(R.id.selectBtn).performClick();
		confirm("Would you like to set Ben Broker as your Preferred Agent?");
		assertEquals(tabActivity.class.getName(), next(p).getComponent().getClassName());
		assertEquals("102", prefs().getString("agent_id", ""));
		assertEquals("3", prefs().getString("list_id", ""));
		prefs().edit().putString("client_login_require", "1").commit();
		p.findViewById(R.id.selectBtn).performClick();
		confirm("Would you like to set Ben Broker as your Preferred Agent?");
		// add_agent.php answers first; only its success opens the tabs.
		assertEquals(tabActivity.class.getName(), next(p).getComponent().getClassName());
	}

	@Test
	public void agentProfileSmsShareWithNoMessagingAppKeepsTheProfileOpen() throws Exception {
		AgentList l = agentList();
		l.loadAgentProfile("102", "3");
		AgentProfile p = open(AgentProfile.class, next(l));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the SMS intent
		p.findViewById(R.id.shareMain).performClick();
		p.sharePopup.getContentView().findViewById(R.id.btn_sms).performClick();
		assertNull(shadowOf(p).getNextStartedActivity());
		assertFalse(p.isFinishing());
	}

	// ---- reorder by drag -----------------------------------------------------------------

	@Test
	public void ownerDragsACategoryAndTheOrderIsSaved() throws Exception {
		signInAnna();
		AgentDashboard d = dashboard();
		waitFor(() -> d.dragEnabled); // refreshListView reads the owner that the previous updateUi parsed
		d.providerList.dragItem(2, 1);
		waitFor(() -> "Mortgage".equals(rowText(d, 1)));
		waitFor(() -> "2,1".equals(categoryOrder("2")));
		waitFor(() -> !d.progressDialog.isShowing()); // the save has answered, not in the next test
	}

	/** By finger: the owner swipes to the last category, drags it above the one before it, and
	 *  swipes back to the top without opening a screen. */
	@Test
	public void ownerScrollsToTheLastCategoryAndDragsItByFinger() throws Exception {
		signInAnna();
		AgentDashboard d = dashboard();
		waitFor(() -> d.dragEnabled);
		android.support.v7.widget.RecyclerView rows = d.providerList.getRecyclerView();
		ListJobsTest.settle(rows);
		assertTrue(ListJobsTest.swipeToEnd(d, rows, -100) > 0);
		assertEquals(rows.getHeight(), row(d, 2).getBottom() - rows.getScrollY());
		ListJobsTest.longPressAndDrop(d, row(d, 2), row(d, 1));
		waitFor(() -> "2,1".equals(categoryOrder("2")));
		waitFor(() -> !d.progressDialog.isShowing());
		ListJobsTest.swipeToEnd(d, rows, 100);
		assertEquals(0, rows.getScrollY());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	static String categoryOrder(String key) {
		for (Map<String, String> r : BackendStub.table("category_order")) if (r.get("key").equals(key)) return r.get("ids");
		return null;
	}

	// ---- provider profile ----------------------------------------------------------------

	@Test
	public void providerRowOpensItsProfileWithContacts() throws Exception {
		AgentDashboard d = dashboard();
		row(d, 1).performClick(); // a category of one opens its provider directly
		Intent i = next(d);
		assertFalse(i.getBooleanExtra("agentProfile", true));
		assertEquals("Solid Inspections", i.getStringExtra("company"));
		AgentProfile p = open(AgentProfile.class, i);
		p.findViewById(R.id.websiteMain).performClick();
		assertEquals("http://inspect.example", shadowOf(p).getNextStartedActivity().getDataString());
		p.findViewById(R.id.phoneMain).performClick();
		assertEquals("tel:555-0201", shadowOf(p).getNextStartedActivity().getDataString());
		assertEquals(View.GONE, p.findViewById(R.id.selectBtn).getVisibility());
	}

	@Test
	public void providerWithANonNumericLatitudeOpensItsProfile() throws Exception {
		provider("1").put("latitude", "null");
		AgentDashboard d = dashboard();
		row(d, 1).performClick();
		AgentProfile p = open(AgentProfile.class, next(d));
		assertEquals("null", p.latitudeText);
		assertFalse(p.isFinishing());
	}

	// ---- connections -------------------------------------------------------------------

	static EditProvider editor(Intent i) throws InterruptedException {
		EditProvider e = open(EditProvider.class, i);
		shadowOf(Looper.getMainLooper()).idle();
		return e;
	}

	static EditProvider addForm() throws InterruptedException {
		signInAnna();
		AgentDashboard d = dashboard();
		d.findViewById(R.id.myFAB).performClick();
		return editor(next(d));
	}

	@Test
	public void addConnectionFromTheFab() throws Exception {
		signInAnna();
		AgentDashboard d = dashboard();
		d.findViewById(R.id.myFAB).performClick();
		Intent add = next(d);
		EditProvider e = editor(add);
		e.companyField.requestFocus();
		e.companyField.setText("bright"); // typed: the Places stand-in suggests the places that hold it
		waitFor(() -> e.companyField.isPopupShowing());
		assertEquals(2, e.companyField.getAdapter().getCount());
		assertEquals("Bright Lawyers, Main Street, Dallas, Texas, United States", e.companyField.getAdapter().getItem(0));
		assertTrue(e.companyField.getAdapter().getItem(1).toString().startsWith("Bright Smile Dental, "));
		e.companyField.getOnItemClickListener().onItemClick(null, null, 0, 0); // picked: its details fill the form
		waitFor(() -> "United States".equals(e.countryField.getText().toString()));
		assertEquals("Bright Lawyers", e.companyField.getText().toString());
		assertEquals("1201 Main Street", e.addressField.getText().toString());
		assertEquals("Dallas", e.cityField.getText().toString());
		assertEquals("Texas", e.stateField.getText().toString());
		assertEquals("75202", e.zipField.getText().toString());
		e.findViewById(R.id.saveBtn).performClick();
		assertEquals("Please Enter a Category.", alert());
		waitFor(() -> e.industryCategories.size() == 4); // list_industry.php
		e.industryField.setText("law");
		assertEquals(1, e.filteredResults.size());
		e.industryField.setText("Lawyer"); // the drop-down's row, as a tap on it writes it
		e.industryField.getOnItemClickListener().onItemClick(null, null, 0, 0);
		e.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> provider("4") != null); // at once: no Places call left hanging (waitFor gives up after 10 s)
		assertEquals("Bright Lawyers", provider("4").get("company"));
		assertEquals("3", provider("4").get("category_id"));
		assertEquals("2", provider("4").get("list_id"));
		assertEquals("pl-bright-lawyers", provider("4").get("place_id"));
		assertEquals("2", provider("4").get("country_id"));
		assertEquals("43.7", provider("4").get("latitude")); // the device geocodes the form's address
		confirm("Bright Lawyers was added.");
		e.findViewById(R.id.back).performClick();
		// Back on the dashboard, the edit refetches the list (PageHost).
		shadowOf(d).receiveResult(add, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		waitFor(() -> d.providerList.getRecyclerView().getChildCount() == 4 && "Lawyer".equals(rowText(d, 3)));
	}

	@Test
	public void connectionFormChecks() throws Exception {
		EditProvider e = addForm();
		e.findViewById(R.id.saveBtn).performClick();
		assertEquals("You must enter either a company name or a contact name.", alert());
		e.nameField.setText("Pat");
		e.discountToggle.setChecked(true);
		e.findViewById(R.id.saveBtn).performClick();
		assertEquals("Please enter a Discount Title.", alert());
		e.discountTitleField.setText("5% off");
		e.findViewById(R.id.saveBtn).performClick();
		assertEquals("Please enter Discount Detail.", alert());
	}

	@Test
	public void ownerEditsThenDeletesAConnection() throws Exception {
		signInAnna();
		AgentDashboard d = dashboard();
		row(d, 2).performClick();
		AgentProfile p = open(AgentProfile.class, next(d));
		p.findViewById(R.id.editImage).performClick();
		Intent i = next(p);
		assertEquals("0", i.getStringExtra("isAdd"));
		EditProvider e = editor(i);
		e.websiteField.setText("http://maple.example");
		e.findViewById(R.id.saveBtn).performClick();
		confirm("The connection was updated.");
		assertEquals("http://maple.example", provider("2").get("website"));
		assertTrue(e.isFinishing());
		assertEquals("1", shadowOf(e).getResultIntent().getStringExtra("edited"));
		e = editor(i);
		e.findViewById(R.id.deleteBtn).performClick();
		confirm("Deleting this Connection means they'll no longer be shown in your list of Connections. Are you sure you'd like to Delete them?");
		waitFor(() -> provider("2") == null);
	}

	@Test
	public void ownerHidesAnOfficeConnectionAndAnOfficeLocksAnAd() throws Exception {
		provider("2").put("vendor_id", "100"); // added by the office
		provider("1").put("ad", "1");
		signInAnna();
		AgentDashboard d = dashboard();
		row(d, 2).performClick();
		AgentProfile p = open(AgentProfile.class, next(d));
		p.findViewById(R.id.editImage).performClick();
		EditProvider e = editor(next(p));
		assertEquals(View.VISIBLE, e.hideBtn.getVisibility());
		assertEquals(View.GONE, e.deleteBtn.getVisibility());
		e.hideBtn.performClick();
		confirm(" This Connection has been added by your office. Would you like to hide them from your list of Connections?");
		waitFor(() -> "1".equals(prefs().getString("edited", "")));
		dashboard(); // the next fetch brings Maple Mortgages back hidden
		waitFor(() -> LocalDatabase.getInstance().fetchAgentDetails("101", "385", "2", "").matches("(?s).*\"id\":\"2\"[^}]*\"show\":\"0\".*"));

		prefs().edit().putString("account_type_id", "7").commit();
		row(d, 1).performClick();
		p = open(AgentProfile.class, next(d));
		p.findViewById(R.id.editImage).performClick();
		e = editor(next(p));
		assertEquals(View.VISIBLE, e.lockView.getVisibility());
		e.lockView.performClick();
		e.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> "1".equals(provider("1").get("lock")));
	}

	// ---- providers and sorting -------------------------------------------------------------

	@Test
	public void providersAndSortProvidersWorkWhenStarted() throws Exception {
		signInAnna();
		Map<String, String> second = new HashMap<>(provider("1")); // sorted after Maple Mortgages, of another category
		second.put("id", "9");
		BackendStub.table("providers").add(second);
		Providers p = open(Providers.class, null);
		waitFor(() -> p.showItems.size() > 0);
		p.findViewById(R.id.add_btn).performClick();
		Intent i = next(p);
		assertEquals(SortProviders.class.getName(), i.getComponent().getClassName());
		SortProviders s = open(SortProviders.class, i);
		assertEquals(5, s.dataItems.size()); // both categories, each with its connections
		s.listView.dragAndDrop(1, 0);
		s.findViewById(R.id.Save).performClick();
		waitFor(() -> categoryOrder("user101") != null);
		assertEquals("2,1", categoryOrder("user101"));
	}
}
