package com.calvorix.realresults;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import backendstub.BackendStub;
import com.calvorix.ConnectU.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import org.robolectric.shadows.ShadowActivity;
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
		assertTrue("timed out" + (ShadowAlertDialog.getLatestAlertDialog() == null ? "" : ", last alert: " + alertText()), done.getAsBoolean());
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

	@Test
	public void f1ChecksEmailAndCountryThenUploadsGalleryPhoto() throws Exception {
		ClientProfile p = clientProfile();
		p.emailField.setText(" ");
		p.findViewById(R.id.profileVendorSave).performClick();
		assertEquals("Please enter email.", alertText());
		p.countryField.setText("");
		p.stateField.performClick();
		assertEquals("Select country first.", alertText());
		p.findViewById(R.id.imageContainer).performClick();
		p.photoPopup.getContentView().findViewById(R.id.btn1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri image = Uri.parse("content://media/external/images/media/7");
		Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(p.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		waitFor(() -> user("150").get("pictureurl") != null && "1".equals(prefs().getString("refresh", "")));
		assertTrue(p.getFileStreamPath("id150.png").exists());
	}
	// ---- F2 agent or office profile ----------------------------------------------------------

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void f2MyAccountSavesTheOfficeAdminsNameAndEmail() throws Exception {
		seed("user_id", "100", "user_email", "office@office.example", "account_type", "7", "account_type_id", "7",
				"office_id", "1");
		Intent i = menu("My Account");
		assertEquals("1", i.getStringExtra("adminProfile"));
		AgentProfileEdit e = Robolectric.buildActivity(AgentProfileEdit.class, i).setup().get();
		waitFor(() -> "Harbour".equals(e.firstNameField.getText().toString()));
		assertEquals(View.VISIBLE, e.emailEditLayout.getVisibility());
		assertEquals(View.GONE, e.phoneEditLayout.getVisibility());
		e.firstNameField.setText("  Harbour   Main ");
		e.emailEditText.setText("admin@office.example");
		e.findViewById(R.id.saveText).performClick();
		assertEquals("Harbour Main", e.firstNameField.getText().toString());
		waitFor(() -> "Profile updated successfully".equals(alertText()));
		assertEquals("Harbour Main", user("100").get("firstname"));
		assertEquals("admin@office.example", user("100").get("email"));
		assertEquals("admin@office.example", prefs().getString("user_email", ""));
		ok();
		assertTrue(e.isFinishing());
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void f2AgentProfileChecksFormatsPhonesAndSaves() throws Exception {
		seed("user_id", "101", "user_email", "anna@office.example", "account_type", "agent", "account_type_id", "2",
				"office_id", "1");
		AgentProfileEdit e = Robolectric.buildActivity(AgentProfileEdit.class, menu("Profile")).setup().get();
		waitFor(() -> "Anna".equals(e.firstNameField.getText().toString()));
		e.findViewById(R.id.editText).performClick();
		assertEquals(View.VISIBLE, e.smsLayout.getVisibility());
		e.lastNameField.setText("");
		e.findViewById(R.id.saveText).performClick();
		assertEquals("Please enter your name.", alertText());
		e.lastNameField.setText("Agent");
		e.phoneEditText.setText("5551234567"); // not a real US number: the mask
		assertEquals("(555) 123-4567", e.phoneEditText.getText().toString());
		e.smsEditText.setText("");
		e.findViewById(R.id.saveText).performClick();
		assertEquals("Please enter your cell.", alertText());
		shadowOf(e.getSystemService(TelephonyManager.class)).setSimCountryIso("gb");
		e.smsEditText.setText("02079460000"); // valid in the SIM's country: its national format
		assertEquals("020 7946 0000", e.smsEditText.getText().toString());
		e.zipEditText.setText("");
		e.findViewById(R.id.saveText).performClick();
		assertEquals("Please enter your full address, including city, country, state and postal.", alertText());
		e.zipEditText.setText("M5V 1A1");
		e.addressEditText.setText("1 Bay St");
		e.companyField.setText("Harbour   Realty");
		e.findViewById(R.id.saveText).performClick();
		waitFor(() -> "Profile updated successfully".equals(alertText()));
		assertEquals("(555) 123-4567", user("101").get("Phone"));
		assertEquals("020 7946 0000", user("101").get("sms"));
		assertEquals("Harbour Realty", user("101").get("Company"));
	}
	@Test
	public void f2ListingUrlMustBeAWebAddress() throws Exception {
		user("101").put("show_listing", "1");
		seed("user_id", "101", "user_email", "anna@office.example", "account_type", "agent", "account_type_id", "2");
		AgentProfileEdit e = Robolectric.buildActivity(AgentProfileEdit.class, menu("Profile")).setup().get();
		waitFor(() -> "Anna".equals(e.firstNameField.getText().toString()));
		e.findViewById(R.id.editText).performClick();
		assertEquals(View.VISIBLE, e.listingLayout.getVisibility());
		e.listingEditText.setText("www.listings.example");
		e.findViewById(R.id.saveText).performClick();
		assertEquals("Make sure the Listings URL is valid and starts with http:// or https://.", alertText());
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void f2ProfileEditStartedByIntentChecksInviteCodeAndSaves() throws Exception {
		seed("user_id", "101", "user_email", "anna@office.example", "account_type", "agent", "is_clientlinkt_app", "1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProfileEdit.class).putExtra("vendor_id", "101")
				.putExtra("office_id", "1").putExtra("officeProfile", "0").putExtra("adminProfile", "0");
		ProfileEdit e = Robolectric.buildActivity(ProfileEdit.class, i).setup().get();
		waitFor(() -> "Anna".equals(e.firstNameField.getText().toString()));
		e.findViewById(R.id.profileVendorEdit).performClick();
		String[][] codes = {{"", "Please enter your invite code."}, {"ab12", "Invite code must between 6 - 20 characters."},
				{"ab 123", "Invite code must not contain space."}};
		for (String[] c : codes) {
			e.inviteCodeField.setText(c[0]);
			e.findViewById(R.id.profileVendorSave).performClick();
			assertEquals(c[1], alertText());
		}
		e.inviteCodeField.setText("ANNA2024-TOO-LONG-CODE");
		assertEquals("ANNA2024-TOO-LONG-CO", e.inviteCodeField.getText().toString());
		e.smsField.setText("5550101");
		e.addressField.setText("1 Bay St");
		e.zipField.setText("M5V 1A1");
		e.findViewById(R.id.profileVendorSave).performClick();
		waitFor(() -> "Updated Successfully".equals(alertText()));
		assertEquals("ANNA2024-TOO-LONG-CO", user("101").get("invite_code"));
		ok();
		assertTrue(e.isFinishing());
	}
}
