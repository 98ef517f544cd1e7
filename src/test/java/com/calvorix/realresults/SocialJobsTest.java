package com.calvorix.realresults;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import backendstub.BackendStub;
import com.calvorix.ConnectU.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** Profiles and social jobs F1-F2, G1-G6 (issue 8), run against the backend and social stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	@Before
	public void setUp() throws Exception {
		BackendStub.connect();
		Field f = LocalDatabase.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
	}

	static void seed(String... kv) {
		SharedPreferences.Editor e = prefs().edit().putString("id", "1").putString("app_name", "RealResults")
				.putString("primary_color", "#202930").putString("secondary_color", "#3A7BD5");
		for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
		e.commit();
		LocalDatabase.initializeInstance(new DatabaseHelper(RuntimeEnvironment.getApplication()));
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static String alertText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the Menu tab and clicks the row with this label; returns the intent it starts. */
	static Intent menu(String label) {
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		int row = s.sections.indexOf(label);
		assertTrue(label + " in " + s.sections, row >= 0);
		s.optionsList.getAdapter().getView(row, null, s.optionsList).performClick();
		return shadowOf(s).getNextStartedActivity();
	}

	static Map<String, String> user(String id) {
		for (Map<String, String> u : BackendStub.table("users")) if (u.get("user_id").equals(id)) return u;
		return null;
	}

	/** Clicks row `row` of the dialog list the pickers share. */
	static void pick(ListView list, int row) {
		list.getAdapter().getView(row, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's geocoder: Robolectric's answers only the listener form, the app calls the blocking one. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			Address a = new Address(Locale.US);
			a.setLatitude(40.7);
			a.setLongitude(-74.0);
			return name.contains("New York") ? List.of(a) : List.of();
		}
	}

	// ---- F1 client profile -----------------------------------------------------------------

	static ClientProfile clientProfile() throws Exception {
		Map<String, String> c = new HashMap<>(user("102"));
		c.put("user_id", "150"); c.put("account_type", "client"); c.put("email", "cleo@client.example");
		c.put("firstname", "Cleo"); c.put("lastname", "Client");
		BackendStub.table("users").add(c);
		seed("user_id", "150", "user_email", "cleo@client.example", "account_type", "client");
		Intent i = menu("Profile");
		assertEquals(ClientProfile.class.getName(), i.getComponent().getClassName());
		ClientProfile p = Robolectric.buildActivity(ClientProfile.class, i).setup().get();
		waitFor(() -> "Cleo".equals(p.firstNameField.getText().toString()));
		return p;
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void f1ClientEditsProfileWithCountryStateAndPhoto() throws Exception {
		ClientProfile p = clientProfile();
		assertEquals("Canada", p.countryField.getText().toString());
		assertEquals("1", p.countryId);
		p.countryField.performClick();
		waitFor(() -> p.selectionDialog.isShowing());
		pick(p.listView, 2); // header, Canada, United States, Cancel
		assertEquals("United States", p.countryField.getText().toString());
		assertEquals("", p.stateField.getText().toString());
		p.stateField.performClick();
		waitFor(() -> p.listView.getAdapter().getCount() == 6 && p.selectionDialog.isShowing());
		pick(p.listView, 2);
		assertEquals("New York", p.stateField.getText().toString());
		p.companyField.setText("  Cleo   Co ");
		p.findViewById(R.id.profileVendorSave).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alertText().equals("Updated Successfully"));
		Map<String, String> u = user("150");
		assertEquals("United States", u.get("Country"));
		assertEquals("2", u.get("CountryNo"));
		assertEquals("New York", u.get("State"));
		assertEquals("1", u.get("StateNo"));
		assertEquals("Cleo Co", u.get("Company"));
		assertEquals("40.7", u.get("latitude"));
		ok();
		assertTrue(p.isFinishing());
	}

}
