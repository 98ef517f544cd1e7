package com.calvorix.realresults;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.BackendStub;

import com.calvorix.ConnectU.R;
import com.facebook.share.widget.ShareDialog;
import com.norlator.api.ApiEndpoints;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

	@BeforeClass
	public static void server() {
		BackendStub.connect();
	}

	SharedPreferences prefs;

	/** Anna (user 101, an agent) owns list 2 "Anna's Pros"; a fresh stand-in for each test. */
	@Before
	public void signedIn() {
		BackendStub.connect();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		prefs.edit().putString("user_id", "101").putString("id", "1").putString("account_type", "agent")
				.putString("user_email", "anna@office.example").putString("primary_color", "#202930")
				.putString("secondary_color", "#3A7BD5").putString("app_name", "RealResults")
				.putString("screen", "list_dashboard").putInt("max_public_lists", 5).putInt("max_private_lists", 5)
				.commit();
		LocalDatabase.initializeInstance(new DatabaseHelper(RuntimeEnvironment.getApplication()));
	}

	/** Runs the main looper until done holds; tasks and threads do real HTTP to the stand-in. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListView list, int i) {
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	/** A finger on the activity's window: down on the middle of the shown part of from, held for
	 *  holdMs, moved by dy in ten steps and lifted. */
	static void finger(Activity a, View from, float dy, long holdMs) {
		Rect r = new Rect();
		from.getGlobalVisibleRect(r);
		long down = SystemClock.uptimeMillis();
		for (int i = -1; i <= 11; i++) {
			int action = i < 0 ? MotionEvent.ACTION_DOWN : i > 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float y = r.exactCenterY() + dy * Math.max(0, Math.min(i, 10)) / 10;
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, r.exactCenterX(), y, 0);
			a.getWindow().getDecorView().dispatchTouchEvent(e);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < 0 ? holdMs : 10));
		}
	}

	/** Runs the main looper until the list's rows go half a second without a rebuild, which would
	 *  cut a press short. */
	static void settle(RecyclerView list) {
		View first;
		do {
			first = list.getChildAt(0);
			for (int i = 0; i < 10; i++) {
				try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
		} while (first != list.getChildAt(0));
	}

	static void longPressAndDrop(Activity a, View from, View onto) {
		Rect f = new Rect(), o = new Rect();
		from.getGlobalVisibleRect(f);
		onto.getGlobalVisibleRect(o);
		finger(a, from, o.exactCenterY() - f.exactCenterY(), ViewConfiguration.getLongPressTimeout() + 100);
	}

	/** Swipes the list's rows up (dy < 0) or down until they stop; returns the swipes that moved them. */
	static int swipeToEnd(Activity a, RecyclerView list, int dy) {
		for (int moved = 0; ; moved++) {
			int before = list.getScrollY();
			finger(a, list, dy, 10);
			if (list.getScrollY() == before) return moved;
		}
	}

	static AlertDialog latestAlert() { return (AlertDialog) ShadowAlertDialog.getLatestDialog(); }

	/** A message dialog (not the "Please Wait" progress dialog) is showing. */
	static boolean alertShowing() {
		return latestAlert() != null && latestAlert().isShowing() && !(latestAlert() instanceof ProgressDialog);
	}

	static String alertText() { return shadowOf(latestAlert()).getMessage().toString(); }

	static String buttonText(int which) { return latestAlert().getButton(which).getText().toString(); }

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	static Intent intent(Class<?> screen, String... kv) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		return i;
	}

	/** A gallery image: a PNG the content resolver serves at a content Uri. */
	static Uri pngUri(String name) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/" + name);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		return uri;
	}

	static Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> r : BackendStub.table(table)) if (value.equals(r.get(key))) return r;
		return null;
	}

	/** The stand-in's membership row of user in list, after joining when vendorId is given. */
	static Map<String, String> member(String userId, String listId, String... vendorId) {
		if (vendorId.length > 0) BackendStub.table("members").add(new HashMap<>(Map.of("user_business_list_id", "9",
				"user_id", userId, "list_id", listId, "vendor_id", vendorId[0], "active", "1", "editable", "0", "sort", "1",
				"add_date", "2024-02-02")));
		for (Map<String, String> m : BackendStub.table("members")) {
			if (m.get("user_id").equals(userId) && m.get("list_id").equals(listId)) return m;
		}
		return null;
	}

	/** The ListSettings screen of a list Anna owns (list 2) or has added, as the list dashboard opens it. */
	static Intent settingsOf(String listId, String owner, String independent, String canBeRemoved) {
		return intent(ListSettings.class, "vendor_id", "1".equals(owner) ? "101" : "102", "office_id", "1", "account_type", "agent",
				"list_id", listId, "list_name", "Anna's Pros", "list_description", "Providers Anna trusts", "list_share", "1",
				"list_create", "2024-01-01", "list_added", "", "user_business_list_id", "9", "owner", owner,
				"business", "1", "listOption", "", "show_refer", "0", "invite_code", "ANNA",
				"independent_list", independent, "reward", "", "can_be_remove", canBeRemoved, "email", "");
	}

	/** The settings of a public list Anna creates in CreateList, opened from its dashboard as the app does. */
	ListSettings createdListSettings() {
		CreateList create = Robolectric.buildActivity(CreateList.class).setup().get();
		create.listNameEdit.setText("Open House");
		create.publicCheck.setChecked(true);
		create.findViewById(R.id.saveBtn).performClick();
		waitFor(create::isFinishing);
		String listId = find("lists", "list_name", "Open House").get("list_id");
		prefs.edit().putString("agent_id", "101").putString("list_id", listId).commit();
		BackendStub.table("installs").add(new HashMap<>(Map.of("id", "1", "list_id", listId))); // as once the Lists tab has shown it
		AgentDashboard dashboard = Robolectric.buildActivity(AgentDashboard.class).setup().get();
		waitFor(() -> "1".equals(dashboard.agentStatus));
		dashboard.findViewById(R.id.settingBtn).performClick();
		waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
		return Robolectric.buildActivity(ListSettings.class, shadowOf(dashboard).getNextStartedActivityForResult().intent).setup().get();
	}

	/** The share screen of Anna's list 2, as a business list ("1") or a personal one ("0"). */
	static ShareList shareList(String business) {
		return Robolectric.buildActivity(ShareList.class, intent(ShareList.class, "vendor_id", "101", "account_type", "agent",
				"office_id", "1", "list_id", "2", "list_name", "Anna's Pros", "list_description", "",
				"share_app_sms", "Get the app", "share_app_email_subject", "Try this app",
				"share_app_email", "Get the app at http://www.app.example", "share_app_facebook_link", "http://www.app.example",
				"share_app_facebook", "Get the app", "share_app_twitter", "Get the app", "owner", "1", "business", business))
				.setup().get();
	}

	/** The screen a row of the share screen opens, started from the intent it sent. */
	static <T extends Activity> T openFromShare(ShareList share, int row, int requestCode, Class<T> screen) {
		row(share.optionsList, row).performClick();
		ShadowActivity.IntentForResult open = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(requestCode, open.requestCode);
		return Robolectric.buildActivity(screen, open.intent).setup().get();
	}

	static InviteMember inviteMember(String business) {
		return Robolectric.buildActivity(InviteMember.class, intent(InviteMember.class, "vendor_id", "101", "list_id", "2",
				"account_type", "agent", "office_id", "1", "owner", "1", "business", business,
				"share_app_email_subject", "Join my list", "share_app_email", "Have a look")).setup().get();
	}

	static HashMap<String, String> office(String id, String name, String userId, String listId) {
		return new HashMap<>(Map.of("office_id", id, "display_name", name, "user_id", userId, "list_id", listId,
				"account_type", "7"));
	}

	/** L1: the lists come from the server, a drag saves the new order, a tap opens the list. */
	@Test
	public void myListsShowsTheServerListsAndSavesADrag() {
		member("101", "3", "102");
		BackendStub.table("requests").add(new HashMap<>(Map.of("request_id", "1", "list_id", "1", "vendor_id", "100",
				"email", "anna@office.example", "editable", "0", "requesting_user_name", "Harbour Realty")));
		Lists lists = Robolectric.buildActivity(Lists.class).setup().get();
		waitFor(() -> lists.listItems.size() == 2 && lists.dragListView.getRecyclerView().getChildCount() == 2);
		waitFor(() -> lists.pendingIcon.getVisibility() == View.VISIBLE);
		assertEquals("Anna's Pros", lists.listItems.get(0).get("list_name"));
		assertEquals(View.VISIBLE, lists.addButton.getVisibility());

		lists.dragListView.dragItem(0, 1);
		waitFor(() -> "0".equals(member("101", "3").get("sort")));
		assertEquals("1", member("101", "2").get("sort"));
		assertEquals("Ben's Pros", lists.listItems.get(0).get("list_name"));

		waitFor(() -> lists.dragListView.getRecyclerView().getChildCount() == 2);
		lists.dragListView.getRecyclerView().getChildAt(1).performClick();
		Intent next = shadowOf(lists).getNextStartedActivity();
		assertEquals(AgentDashboard.class.getName(), next.getComponent().getClassName());
		assertEquals("2", prefs.getString("list_id", ""));
		assertEquals("101", prefs.getString("agent_id", ""));
		Robolectric.buildActivity(AgentDashboard.class, next).setup(); // its dashboard re-reads the user's status
		waitFor(() -> prefs.contains("list_count"));
		assertEquals("101", prefs.getString("agent_id", ""));
	}

	/** L1 by finger: three lists run past the list's edge; swipes bring the last one into view, a
	 *  long press on it and a drop on the row above swap them and save the order, a tap opens it. */
	@Test
	public void myListsScrollByFingerAndTheLastRowIsDraggedAndOpened() {
		member("101", "3", "102");
		BackendStub.table("lists").add(new HashMap<>(Map.of("list_id", "4", "vendor_id", "101", "list_name", "Porch Painters",
				"public", "1", "list_create", "2024-01-05 09:00:00")));
		member("101", "4", "101").put("sort", "2");
		Lists lists = Robolectric.buildActivity(Lists.class).setup().get();
		RecyclerView rows = lists.dragListView.getRecyclerView();
		waitFor(() -> rows.getChildCount() == 3);
		settle(rows);
		assertTrue(swipeToEnd(lists, rows, -120) > 0);
		assertEquals(rows.getHeight(), rows.getChildAt(2).getBottom() - rows.getScrollY()); // last row fully shown
		assertNull(shadowOf(lists).getNextStartedActivity()); // a swipe is no tap

		ListsAdapter shown = lists.listAdapter;
		longPressAndDrop(lists, rows.getChildAt(2), rows.getChildAt(1));
		waitFor(() -> "1".equals(member("101", "4").get("sort")) && lists.listAdapter != shown); // saved and synced
		assertEquals("2", member("101", "3").get("sort"));
		assertEquals("Porch Painters", lists.listItems.get(1).get("list_name"));

		settle(rows);
		finger(lists, rows.getChildAt(2), 0, 10);
		assertEquals(AgentDashboard.class.getName(), shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
		assertEquals("3", prefs.getString("list_id", ""));
	}

	/** L2: a named list with a gallery photo is created and its image uploaded. */
	@Test
	public void createListSendsTheFormAndThePhoto() {
		CreateList create = Robolectric.buildActivity(CreateList.class).setup().get();
		create.listNameEdit.setText(" Open House ");
		create.listDescriptionEdit.setText("Weekend pros");
		create.findViewById(R.id.image_view).performClick();
		create.photoPopup.getContentView().findViewById(R.id.btn1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(4, pick.requestCode);
		shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pngUri("7")));
		assertTrue(create.getFileStreamPath("select.png").exists());

		create.findViewById(R.id.saveBtn).performClick();
		waitFor(create::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		assertEquals("1", shadowOf(create).getResultIntent().getStringExtra("added"));
		Map<String, String> made = find("lists", "list_name", "Open House");
		assertEquals("Weekend pros", made.get("list_description"));
		assertEquals("101", made.get("vendor_id"));
		assertNotNull(made.get("list_image_url"));
	}

	/** L2: a gallery pick that is no picture leaves the image unchecked; the list is created without one. */
	@Test
	public void createListWithAnUnreadablePhotoSavesTheListWithoutIt() {
		CreateList create = Robolectric.buildActivity(CreateList.class).setup().get();
		create.listNameEdit.setText("Open House");
		create.findViewById(R.id.image_view).performClick();
		create.photoPopup.getContentView().findViewById(R.id.btn1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from text
		Uri text = Uri.parse("content://media/external/images/media/9");
		shadowOf(create.getContentResolver()).registerInputStreamSupplier(text, () -> new ByteArrayInputStream("not a picture".getBytes()));
		shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(text));
		assertFalse(create.imageCheck.isChecked());

		create.findViewById(R.id.saveBtn).performClick();
		waitFor(create::isFinishing);
		assertEquals("1", shadowOf(create).getResultIntent().getStringExtra("added"));
		assertNull(find("lists", "list_name", "Open House").get("list_image_url"));
	}

	/** L3: "+" on a clientlinkt app opens AddList; an invite code joins its list and returns "added". */
	@Test
	public void addListByInviteCodeJoinsTheList() {
		prefs.edit().putString("is_clientlinkt_app", "1").commit();
		Lists lists = Robolectric.buildActivity(Lists.class).setup().get();
		lists.addButton.performClick();
		ShadowActivity.IntentForResult open = shadowOf(lists).getNextStartedActivityForResult();
		assertEquals(2, open.requestCode);
		AddList add = Robolectric.buildActivity(AddList.class, open.intent).setup().get();
		waitFor(() -> add.options.size() == 3);
		row(add.optionsList, 1).performClick();
		assertEquals("expand", add.options.get(2));
		View codeRow = row(add.optionsList, 2);
		((EditText) codeRow.findViewById(R.id.invite_code)).setText("BEN");
		codeRow.findViewById(R.id.invite_code_btn).performClick();
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("1", shadowOf(add).getResultIntent().getStringExtra("added"));
		assertEquals("3", prefs.getString("list_id", ""));
		assertEquals("102", prefs.getString("agent_id", ""));
		assertNotNull(member("101", "3"));
	}

	/** L3 search: a public list found by name is added after the confirmation and leaves the results. */
	@Test
	public void searchListAddsTheConfirmedList() {
		SearchList search = Robolectric.buildActivity(SearchList.class).setup().get();
		search.searchView.setQuery(" Ben ", true);
		waitFor(() -> search.items.size() == 1);
		assertEquals("Ben's Pros", search.items.get(0).get("list_name"));
		row(search.optionList, 0).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Would you like to add Ben's Pros?", shadowOf(confirm).getMessage().toString());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> search.items.isEmpty());
		assertNotNull(member("101", "3"));
		assertEquals("The list Ben's Pros was added.", alertText());
		assertEquals(View.VISIBLE, search.instructionText.getVisibility());
	}

	/** L4: rename and describe the list in NewList, then change its image from the gallery. */
	@Test
	public void listSettingsRenamesTheListAndChangesItsImage() {
		member("101", "3", "102").put("sort", "-1"); // Anna keeps Ben's list on top
		prefs.edit().putString("agent_id", "101").putString("list_id", "2").commit(); // opened from list 2's dashboard
		ListSettings settings = Robolectric.buildActivity(ListSettings.class, settingsOf("2", "1", "1", "0")).setup().get();
		assertEquals("Change Image", settings.optionNames.get(1));
		row(settings.optionsView, 1).performClick();
		settings.photoPopup.getContentView().findViewById(R.id.btn1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pngUri("8")));
		waitFor(() -> find("lists", "list_id", "2").containsKey("list_image_url"));
		assertTrue(settings.getFileStreamPath("list_id2.png").exists());

		row(settings.optionsView, 0).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(5, edit.requestCode);
		NewList newList = Robolectric.buildActivity(NewList.class, edit.intent).setup().get();
		assertEquals("Anna's Pros", newList.listName.getText().toString());
		newList.listName.setText("Anna's Best");
		newList.listDescription.setText("Top picks");
		newList.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> alertShowing());
		assertEquals("The list was updated.", alertText());
		press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(newList.isFinishing());
		assertEquals("1", prefs.getString("edited", ""));
		assertEquals("Top picks", find("lists", "list_id", "2").get("list_description"));
		assertEquals("Anna's Best", find("lists", "list_id", "2").get("list_name"));

		shadowOf(settings).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(newList).getResultIntent());
		assertTrue(settings.isFinishing());
		waitFor(() -> prefs.contains("list_count")); // the settings re-read the user's status
		assertEquals("2", prefs.getString("list_id", "")); // the dashboard shows the renamed list again
	}

	/** L5: a list created public shows its settings; the public, referral and reward settings are saved
	 *  and the rows follow them. */
	@Test
	public void listSettingsTogglesArePostedAndTheRowsFollow() {
		ListSettings settings = createdListSettings();
		Map<String, String> list = find("lists", "list_id", settings.listId);
		assertEquals("Date Created: " + list.get("list_create"), settings.dateView.getText().toString());
		assertEquals("[Update List Name & Description, Change Image, Empty, View Statistics, List is Public, Enable Referrals,"
				+ " Empty, Mortgage Calculator, Empty, Delete List]", settings.optionNames.toString());
		assertEquals("List is Public", ((TextView) row(settings.optionsView, 4).findViewById(R.id.cellText)).getText().toString());
		assertEquals(View.VISIBLE, row(settings.optionsView, 4).findViewById(R.id.publicCheck).getVisibility());
		row(settings.optionsView, 4).findViewById(R.id.publicCheck).performClick();
		waitFor(() -> "0".equals(settings.business));
		assertEquals("0", list.get("public"));
		assertEquals("List is Private", ((TextView) row(settings.optionsView, 4).findViewById(R.id.cellText)).getText().toString());
		waitFor(() -> prefs.getInt("private_list_count", 0) == 1);

		row(settings.optionsView, 5).findViewById(R.id.allowReferralCheck).performClick();
		waitFor(() -> settings.optionNames.contains("Reward"));
		assertEquals("1", list.get("enable_referral"));

		EditText reward = row(settings.optionsView, 6).findViewById(R.id.rewardEditText);
		reward.setText("$50 gift card");
		reward.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> "$50 gift card".equals(settings.reward));
		assertEquals("$50 gift card", list.get("reward"));

		String url = ApiEndpoints.saveListRewardUrl;
		ApiEndpoints.saveListRewardUrl = "http://127.0.0.1:1/closed.php"; // nothing listens there
		try {
			reward.setText("$80 gift card");
			reward.onEditorAction(EditorInfo.IME_ACTION_DONE);
			waitFor(() -> "Unable to save the reward.".equals(alertText()));
			assertEquals("$50 gift card", settings.reward);
		} finally {
			ApiEndpoints.saveListRewardUrl = url;
		}
	}

	/** L6: an owner deletes a list made in the app after typing DELETE; the tabs restart. */
	@Test
	public void deleteListNeedsDeleteTypedAndRemovesTheList() {
		ListSettings settings = createdListSettings();
		String id = settings.listId;
		BackendStub.table("providers").add(new HashMap<>(Map.of("id", "9", "list_id", id, "vendor_id", "101",
				"company", "Open Movers", "category_id", "4", "discount_on", "1")));
		row(settings.optionsView, settings.optionNames.indexOf("Delete List")).performClick();
		ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(7, open.requestCode);
		DeleteList delete = Robolectric.buildActivity(DeleteList.class, open.intent).setup().get();
		waitFor(() -> delete.connectionText.getText().toString().equals("Number of connections: 1"));
		assertEquals("Number of advertisers: 1", delete.advertiserText.getText().toString());

		delete.confirmEdit.setText(" delete ");
		delete.findViewById(R.id.confirmBtn).performClick();
		assertEquals("Please enter DELETE", alertText());
		assertNotNull(find("lists", "list_id", id));

		delete.confirmEdit.setText(" DELETE ");
		delete.findViewById(R.id.confirmBtn).performClick();
		waitFor(() -> find("lists", "list_id", id) == null && alertShowing());
		assertEquals("The list was deleted.", alertText());
		press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		Intent tabs = shadowOf(delete).getNextStartedActivity();
		assertEquals(tabActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tabs.getFlags());
	}

	/** L6 remove: a member leaves a list it added; settings closes with "deleted". */
	@Test
	public void removeListLeavesAnAddedList() {
		member("101", "3", "102");
		ListSettings settings = Robolectric.buildActivity(ListSettings.class, settingsOf("3", "0", "0", "1")).setup().get();
		assertEquals("Remove List", settings.optionNames.get(2));
		row(settings.optionsView, 2).performClick();
		waitFor(() -> member("101", "3") == null && alertShowing());
		assertEquals("The list was removed.", alertText());
		press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(settings.isFinishing());
		assertEquals("1", shadowOf(settings).getResultIntent().getStringExtra("deleted"));
	}

	/** L7: text message and Facebook shares of a business list, and the list's "Allow to Share" setting. */
	@Test
	public void shareListOpensTheChosenChannelAndRecordsIt() {
		ShareList share = shareList("1");
		assertEquals("[Email, Send To Contacts, OTHER SHARING OPTION:, Text Message, Facebook, Twitter]",
				share.sections.toString());
		row(share.optionsList, 3).performClick();
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals("Get the app", sms.getStringExtra("sms_body"));
		waitFor(() -> find("share_activities", "activity", "share_app_by_sms") != null);
		assertEquals("2", find("share_activities", "activity", "share_app_by_sms").get("list_ids"));

		row(share.optionsList, 4).performClick();
		assertEquals("http://www.app.example", ShareDialog.lastShown.contentUrl.toString());
		assertEquals("Get the app", ShareDialog.lastShown.contentDescription);

		row(share.optionsList, 5).performClick();
		assertEquals("Your device hasn't installed Twitter app.", alertText());

		Intent settingsIntent = settingsOf("2", "1", "0", "0").putExtra("listOption", "Allow to Share");
		ListSettings settings = Robolectric.buildActivity(ListSettings.class, settingsIntent).setup().get();
		int allow = settings.optionNames.indexOf("Allow to Share");
		row(settings.optionsView, allow).findViewById(R.id.allowShareCheck).performClick();
		waitFor(() -> "0".equals(find("lists", "list_id", "2").get("share")));
	}

	@Test
	public void shareListWithNoAppForEmailOrSmsSaysSoAndRecordsNothing() {
		ShareList share = shareList("1");
		share.owner = "0"; // as for a list the user doesn't own: Email mails the app
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes either intent
		row(share.optionsList, 0).performClick();
		assertEquals("No email app is available.", ShadowToast.getTextOfLatestToast());
		row(share.optionsList, 3).performClick();
		assertEquals("No messaging app is available.", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		row(share.optionsList, 3).performClick(); // a share that opens is recorded, after any earlier one
		waitFor(() -> find("share_activities", "activity", "share_app_by_sms") != null);
		assertEquals(1, BackendStub.table("share_activities").size());
	}

	/** L8: from the share screen, the owner of a personal list invites an email with edit rights; the
	 *  invitation is mailed. */
	@Test
	public void inviteMemberSendsTheInvitation() {
		prefs.edit().putString("client_login_require", "1").commit();
		ShareList share = shareList("0");
		assertEquals("[Invite Member, List Members]", share.sections.toString());
		InviteMember invite = openFromShare(share, 0, 4, InviteMember.class);
		invite.inviteeEmail.setText(" ben@office.example ");
		invite.allowEditToggle.setChecked(true);
		invite.findViewById(R.id.invite_btn).performClick();
		waitFor(ListJobsTest::alertShowing);
		assertEquals("An invitation was sent to ben@office.example.", alertText());
		Map<String, String> request = find("requests", "email", "ben@office.example");
		assertEquals("1", request.get("editable"));
		assertEquals("2", request.get("list_id"));
		Map<String, String> mail = BackendStub.outbox().get(BackendStub.outbox().size() - 1);
		assertTrue(mail.toString().contains("Try this app"));
		press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(invite.isFinishing());
	}

	/** L9: from the share screen, the owner sees the list's members, opens one and deactivates them;
	 *  the list reloads. */
	@Test
	public void listMembersDeactivatesAMember() {
		member("102", "2", "101");
		prefs.edit().putString("client_login_require", "1").commit();
		ShareList share = shareList("1");
		ListMembers members = openFromShare(share, share.sections.indexOf("List Members"), 5, ListMembers.class);
		waitFor(() -> members.members.size() == 1);
		row(members.membersList, 0).performClick();
		ShadowActivity.IntentForResult details = shadowOf(members).getNextStartedActivityForResult();
		assertEquals("Ben Broker", details.intent.getStringExtra("fullname"));
		assertNotNull(members.getPackageManager().resolveActivity(details.intent, 0)); // declared
		MemberDetails member = Robolectric.buildActivity(MemberDetails.class, details.intent).setup().get();
		member.findViewById(R.id.deactivateText).performClick();
		assertEquals("Are you sure you'd like to deactivate this member from your list?",
				alertText());
		press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "0".equals(member("102", "2").get("active")) && alertShowing());
		assertEquals("The member is inactive.", alertText());
		press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(member.isFinishing());

		shadowOf(members).receiveResult(details.intent, Activity.RESULT_OK, shadowOf(member).getResultIntent());
		waitFor(() -> "0".equals(((Map<?, ?>) members.members.get(0)).get("active")));
	}

	@Test
	public void listMembersThatCannotReachTheServerKeepTheStoredMembers() {
		member("102", "2", "101");
		prefs.edit().putString("client_login_require", "1").commit();
		ShareList share = shareList("1");
		ListMembers first = openFromShare(share, share.sections.indexOf("List Members"), 5, ListMembers.class);
		waitFor(() -> first.members.size() == 1 && LocalDatabase.getInstance().getListMembersJson("101", "2").contains("102"));
		String url = ApiEndpoints.listMembersUrl;
		ApiEndpoints.listMembersUrl = "http://127.0.0.1:1/closed.php"; // nothing listens there
		try {
			ListMembers again = openFromShare(share, share.sections.indexOf("List Members"), 5, ListMembers.class);
			waitFor(() -> again.progressDialog == null || !again.progressDialog.isShowing());
			assertEquals(1, again.members.size());
			assertTrue(LocalDatabase.getInstance().getListMembersJson("101", "2").contains("102"));
		} finally {
			ApiEndpoints.listMembersUrl = url;
		}
	}

	/** Q1: the agent's providers are synced, searched as the text changes, and a result opens its profile. */
	@Test
	public void searchFindsStoredProvidersAndOpensOne() {
		prefs.edit().putString("screen", "agent_dashboard").putString("agent_id", "101").putString("list_id", "2").commit();
		member("101", "3", "102").put("sort", "-1"); // Anna keeps Ben's list on top
		Robolectric.buildActivity(AgentDashboard.class).setup(); // the Search tab opens once the dashboard has loaded
		waitFor(() -> prefs.contains("list_count"));
		assertEquals("101", prefs.getString("agent_id", ""));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		waitFor(() -> LocalDatabase.getInstance().searchProviders("101", "2", "").size() == 2);
		search.searchView.setQuery("i", false);
		assertEquals(View.VISIBLE, search.instructionText.getVisibility());
		search.searchView.setQuery(" Inspect", false);
		assertEquals(View.VISIBLE, search.discountList.getVisibility());
		assertEquals(2, search.searchResults.size());
		assertEquals("0", search.searchResults.get(0).get("is_provider"));
		assertEquals("Solid Inspections", search.searchResults.get(1).get("company"));
		row(search.discountList, 1).performClick();
		Intent profile = shadowOf(search).getNextStartedActivity();
		assertEquals(AgentProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("id"));
	}

	/** Q2: after the Lists tab has stored the lists, their discounts are fetched, filtered by the
	 *  search text, and a discount opens its provider. */
	@Test
	public void discountsAreFetchedFilteredAndOpenTheirProvider() {
		Robolectric.buildActivity(Lists.class).setup();
		waitFor(() -> LocalDatabase.getInstance().getLists("101").size() == 1);
		DiscountList discounts = Robolectric.buildActivity(DiscountList.class).setup().get();
		// Two loads fill the list (the stored discounts, then the synced ones): wait until the sync is
		// done and the rows stay put with nothing left for the main looper.
		BooleanSupplier shown = () -> Boolean.TRUE.equals(discounts.remoteUpdated) && discounts.discounts.size() == 2
				&& discounts.discountList.getAdapter() != null && discounts.discountList.getAdapter().getCount() == 2
				&& shadowOf(Looper.getMainLooper()).isIdle();
		do {
			waitFor(shown);
			try { Thread.sleep(300); } catch (InterruptedException e) { throw new RuntimeException(e); }
		} while (!shown.getAsBoolean());
		assertEquals("0", discounts.discounts.get(0).get("is_provider"));
		assertEquals("10% off", discounts.discounts.get(1).get("discount_title"));
		discounts.searchView.setQuery(" MOVERS", false);
		assertEquals(0, discounts.filteredDiscounts.size());
		discounts.searchView.setQuery("first inspection", false);
		assertEquals(2, discounts.filteredDiscounts.size());
		row(discounts.discountList, 1).performClick();
		Intent profile = shadowOf(discounts).getNextStartedActivity();
		assertEquals(AgentProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("id"));

		// The agent dashboard's Discount tab shows the server's reply itself.
		prefs.edit().putString("screen", "agent_dashboard").putString("agent_id", "101").putString("list_id", "2").commit();
		DiscountList agent = Robolectric.buildActivity(DiscountList.class).setup().get();
		waitFor(() -> agent.listLoaded && agent.discounts.size() == 2);
		assertEquals("Solid Inspections", ((TextView) row(agent.discountList, 1).findViewById(R.id.companyText)).getText().toString());
	}

	/** Q2 office picker: a multi-office admin offline picks another of the stored offices, which
	 *  becomes the agent and list whose discounts are shown. */
	@Test
	public void discountOfficePickerSelectsTheOffice() {
		prefs.edit().putString("screen", "agent_dashboard").putString("account_type_id", "10")
				.putString("agent_id", "100").putString("agent_office_id", "1").commit();
		ArrayList<HashMap<String, String>> stored = new ArrayList<>(List.of(office("1", "Harbour Realty", "100", "1"),
				office("2", "Bay Realty", "102", "3")));
		LocalDatabase.getInstance().saveOffices(stored, ApiEndpoints.appBuildNumber);
		offline();
		DiscountList discounts = Robolectric.buildActivity(DiscountList.class).setup().get();
		assertEquals(View.VISIBLE, discounts.findViewById(R.id.selectionView).getVisibility());
		assertEquals("Harbour Realty", discounts.officeButton.getText().toString());
		discounts.officeButton.performClick();
		assertTrue(discounts.officeDialog.isShowing());
		row(discounts.officeDialogList, 2).performClick();
		assertFalse(discounts.officeDialog.isShowing());
		assertEquals("Bay Realty", discounts.officeButton.getText().toString());
		assertEquals("102", prefs.getString("agent_id", ""));
		assertEquals("3", prefs.getString("list_id", ""));
		assertEquals("2", prefs.getString("agent_office_id", ""));
	}

	/** L1 quotas: with both quotas used "+" is hidden; otherwise it opens CreateList, and the return
	 *  re-reads the quotas from the server. */
	@Test
	public void listsAddButtonFollowsTheQuotas() {
		prefs.edit().putInt("public_list_count", 5).putInt("private_list_count", 5).commit();
		assertEquals(View.GONE, Robolectric.buildActivity(Lists.class).setup().get().addButton.getVisibility());
		prefs.edit().putInt("private_list_count", 4).commit();
		Lists lists = Robolectric.buildActivity(Lists.class).setup().get();
		lists.addButton.performClick();
		ShadowActivity.IntentForResult open = shadowOf(lists).getNextStartedActivityForResult();
		assertEquals(CreateList.class.getName(), open.intent.getComponent().getClassName());
		assertEquals(3, open.requestCode);
		shadowOf(lists).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> prefs.getInt("public_list_count", 0) == 1 && prefs.getInt("private_list_count", 9) == 0);
		assertEquals(View.VISIBLE, lists.addButton.getVisibility());
	}

	/** L2 checks: a blank name is refused, a full quota forces the list type, the server's refusal is shown. */
	@Test
	public void createListChecksTheNameTheQuotasAndTheServer() {
		prefs.edit().putInt("private_list_count", 5).putString("user_id", "999").commit();
		CreateList create = Robolectric.buildActivity(CreateList.class).setup().get();
		assertTrue(create.publicCheck.isChecked());
		assertEquals(View.GONE, create.publicView.getVisibility());
		create.listNameEdit.setText("  ");
		create.findViewById(R.id.saveBtn).performClick();
		assertEquals("Please enter List Name.", alertText());
		create.listNameEdit.setText("Open House");
		create.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> alertText().equals("Please log in to create a list."));
		assertFalse(create.isFinishing());

		prefs.edit().putInt("private_list_count", 0).putInt("public_list_count", 5).commit();
		create = Robolectric.buildActivity(CreateList.class).setup().get();
		assertFalse(create.publicCheck.isChecked());
		assertEquals("List is Private", ((TextView) create.findViewById(R.id.public_static_text)).getText().toString());
	}

	/** L2 checks: when the server can't be reached, the form stays open and says so. */
	@Test
	public void createListTellsTheUserWhenTheServerCannotBeReached() {
		String url = ApiEndpoints.createListUrl;
		ApiEndpoints.createListUrl = "http://127.0.0.1:1/closed.php"; // nothing listens there
		try {
			CreateList create = Robolectric.buildActivity(CreateList.class).setup().get();
			create.listNameEdit.setText("Open House");
			create.findViewById(R.id.saveBtn).performClick();
			waitFor(() -> !create.createProgressDialog.isShowing());
			assertEquals("Could not reach the server. Please try again.", alertText());
			assertFalse(create.isFinishing());
		} finally {
			ApiEndpoints.createListUrl = url;
		}
	}

	/** L3 checks: an empty or wrong invite code keeps AddList open; a list created from it returns "added". */
	@Test
	public void addListChecksTheInviteCodeAndPassesACreatedList() {
		AddList add = Robolectric.buildActivity(AddList.class).setup().get();
		waitFor(() -> add.options.size() == 3);
		row(add.optionsList, 1).performClick();
		View codeRow = row(add.optionsList, 2);
		codeRow.findViewById(R.id.invite_code_btn).performClick();
		assertEquals("Please enter invite code.", alertText());
		((EditText) codeRow.findViewById(R.id.invite_code)).setText("NOPE");
		codeRow.findViewById(R.id.invite_code_btn).performClick();
		waitFor(() -> alertText().equals("The invite code you entered is not valid."));
		assertEquals("Try Again", buttonText(AlertDialog.BUTTON_POSITIVE));
		assertFalse(add.isFinishing());

		row(add.optionsList, 0).performClick();
		assertEquals(3, add.options.size());
		ShadowActivity.IntentForResult create = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(CreateList.class.getName(), create.intent.getComponent().getClassName());
		shadowOf(add).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("added", "1"));
		assertTrue(add.isFinishing());
		assertEquals("1", shadowOf(add).getResultIntent().getStringExtra("added"));
	}

	/** L4 checks: a member edits only the name, and a blank name is refused. */
	@Test
	public void newListShowsMembersOnlyTheNameAndRefusesABlankOne() {
		NewList edit = Robolectric.buildActivity(NewList.class, intent(NewList.class, "vendor_id", "102", "list_id", "3",
				"owner", "0", "list_name", "Ben's Pros", "list_description", "", "user_business_list_id", "9")).setup().get();
		assertEquals(View.GONE, edit.listDescription.getVisibility());
		assertEquals("Name", ((TextView) edit.findViewById(R.id.titleText)).getText().toString());
		edit.listName.setText(" ");
		edit.findViewById(R.id.saveBtn).performClick();
		assertEquals("Please enter List Name.", alertText());
	}

	/** L5 checks: the public toggle is hidden for a list that is not independent; offline, a toggle sends nothing. */
	@Test
	public void listSettingsHidesThePublicToggleAndSendsNothingOffline() {
		ListSettings settings = Robolectric.buildActivity(ListSettings.class, settingsOf("2", "1", "0", "0")).setup().get();
		assertEquals(View.GONE, row(settings.optionsView, 4).findViewById(R.id.publicCheck).getVisibility());
		offline();
		row(settings.optionsView, 5).findViewById(R.id.allowReferralCheck).performClick();
		waitFor(ListJobsTest::alertShowing);
		assertEquals("Please check your internet connection.", alertText());
		assertNull(find("lists", "list_id", "2").get("enable_referral"));
		assertEquals("0", settings.showRefer);
	}

	/** L8 checks: a business list hides the edit toggle; an empty email is refused, a bad one is the server's. */
	@Test
	public void inviteMemberChecksTheEmail() {
		InviteMember invite = inviteMember("1");
		assertEquals(View.GONE, invite.findViewById(R.id.toogleView).getVisibility());
		assertFalse(invite.allowEditToggle.isChecked());
		invite.findViewById(R.id.invite_btn).performClick();
		assertEquals("Please enter invitee email.", alertText());
		invite.inviteeEmail.setText("ben at office");
		invite.findViewById(R.id.invite_btn).performClick();
		waitFor(() -> alertText().equals("Please enter a valid email address."));
		assertEquals("Try Again", buttonText(AlertDialog.BUTTON_POSITIVE));
		assertNull(find("requests", "email", "ben at office"));
	}

	/** L9: an inactive member is offered activation, which the server records. */
	@Test
	public void memberDetailsActivatesAnInactiveMember() {
		member("102", "2", "101").put("active", "0");
		Intent open = intent(MemberDetails.class, "vendor_id", "101", "list_id", "2", "business", "1", "user_id", "102",
				"user_business_list_id", "9", "fullname", "Ben Broker", "active", "0", "editable", "0");
		for (String k : "company phone sms email website address city state country zip description add_date".split(" ")) {
			open.putExtra(k, "");
		}
		MemberDetails details = Robolectric.buildActivity(MemberDetails.class, open).setup().get();
		assertEquals(View.GONE, details.findViewById(R.id.deactivateText).getVisibility());
		details.findViewById(R.id.activateText).performClick();
		waitFor(() -> "1".equals(member("102", "2").get("active")) && alertShowing());
		assertEquals("The member is active.", alertText());
	}

	/** Q1 office picker: a multi-office admin offline picks another stored office for the search. */
	@Test
	public void searchOfficePickerSelectsTheOffice() {
		prefs.edit().putString("screen", "agent_dashboard").putString("account_type_id", "10")
				.putString("agent_id", "100").putString("agent_office_id", "1").commit();
		LocalDatabase.getInstance().saveOffices(new ArrayList<>(List.of(office("1", "Harbour Realty", "100", "1"),
				office("2", "Bay Realty", "102", "3"))), ApiEndpoints.appBuildNumber);
		offline();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals("Harbour Realty", search.officeButton.getText().toString());
		search.officeButton.performClick();
		row(search.itemList, 2).performClick();
		assertFalse(search.sectionDialog.isShowing());
		assertEquals("Bay Realty", search.officeButton.getText().toString());
		assertEquals("102", prefs.getString("agent_id", ""));
		assertEquals("3", prefs.getString("list_id", ""));
	}
}
