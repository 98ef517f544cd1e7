package com.calvorix.realresults;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;


import backendstub.BackendStub;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

	@BeforeClass
	public static void server() {
		BackendStub.connect();
	}

	SharedPreferences prefs;

	/** Anna (user 101, an agent) owns list 2 "Anna's Pros". */
	@Before
	public void signedIn() {
		BackendStub.connect();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		prefs.edit().putString("user_id", "101").putString("id", "1").putString("account_type", "agent")
				.putString("user_email", "anna@office.example").putString("primary_color", "#202930")
				.putString("secondary_color", "#3A7BD5").putString("app_name", "RealResults")
				.putString("screen", "list_dashboard").putInt("max_public_lists", 5).putInt("max_private_lists", 5)
				.commit();
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Map<String, String> member(String userId, String listId) {
		for (Map<String, String> m : BackendStub.table("members")) {
			if (m.get("user_id").equals(userId) && m.get("list_id").equals(listId)) return m;
		}
		return null;
	}

	/** L1: the lists come from the server, a drag saves the new order, a tap opens the list. */
	@Test
	public void myListsShowsTheServerListsAndSavesADrag() {
		BackendStub.table("members").add(new HashMap<>(Map.of("user_business_list_id", "9", "user_id", "101",
				"list_id", "3", "vendor_id", "102", "active", "1", "editable", "0", "sort", "1", "add_date", "")));
		Lists lists = Robolectric.buildActivity(Lists.class).setup().get();
		waitFor(() -> lists.listItems.size() == 2 && lists.dragListView.getRecyclerView().getChildCount() == 2);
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
	}
}
