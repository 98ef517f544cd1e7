package com.calvorix.realresults;

import static com.calvorix.realresults.SessionJobsTest.prefs;
import static com.calvorix.realresults.SessionJobsTest.seed;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.*;

import backendstub.BackendStub;
import com.calvorix.ConnectU.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.share.widget.ShareDialog;
import twitterstub.TwitterStub;
import webstub.LinkedinStub;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** Profiles and social jobs, run against the backend and social stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	@Before
	public void setUp() throws Exception {
		BackendStub.connect();
		// The Facebook pages list fetches the user's picture from graph.facebook.com itself. No test
		// may reach an outside host: https through java.net goes to a closed loopback proxy and fails.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "1");
		Field f = LocalDatabase.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void tearDown() {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	static void seedAgent(String... kv) {
		seed("user_id", "101", "user_email", "anna@office.example", "account_type", "agent", "account_type_id", "2",
				"show_schedule", "1");
		seed(kv);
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

	/** The backend stand-in's app settings, as its replies copy them. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> backendApp() throws Exception {
		Field f = BackendStub.class.getDeclaredField("scripts");
		f.setAccessible(true);
		Object scripts = f.get(null);
		Field d = scripts.getClass().getDeclaredField("data");
		d.setAccessible(true);
		return (Map<String, Object>) ((Map<String, Object>) d.get(scripts)).get("app");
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

	// ---- client profile -----------------------------------------------------------------

	/** Picks "gallery" in the photo popup and returns a 600x400 picture as the gallery's result. */
	static void pickFromGallery(Activity a, PopupWindow popup) {
		popup.getContentView().findViewById(R.id.btn1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri image = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(a.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
	}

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
	public void clientEditsProfileWithCountryAndState() throws Exception {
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
	public void checksEmailAndCountryThenUploadsGalleryPhoto() throws Exception {
		ClientProfile p = clientProfile();
		p.emailField.setText(" ");
		p.findViewById(R.id.profileVendorSave).performClick();
		assertEquals("Please enter email.", alertText());
		p.countryField.setText("");
		p.stateField.performClick();
		assertEquals("Select country first.", alertText());
		p.findViewById(R.id.imageContainer).performClick();
		pickFromGallery(p, p.photoPopup);
		waitFor(() -> user("150").get("pictureurl") != null && "1".equals(prefs().getString("refresh", "")));
		assertTrue(p.getFileStreamPath("id150.png").exists());
	}

	/** A camera that hands back only a thumbnail, with no picture Uri, leaves the profile photo as it was. */
	@Test
	public void cameraResultWithoutAPictureUriKeepsTheProfileOpen() throws Exception {
		ClientProfile p = clientProfile();
		p.findViewById(R.id.imageContainer).performClick();
		p.photoPopup.getContentView().findViewById(R.id.btn0).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(p).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", shot.intent.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		shadowOf(p).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		assertFalse(p.getFileStreamPath("id150.png").exists());
		assertFalse(p.isFinishing());
	}
	// ---- agent or office profile ----------------------------------------------------------

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void myAccountSavesTheOfficeAdminsNameAndEmail() throws Exception {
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
	public void agentProfileChecksFormatsPhonesAndSaves() throws Exception {
		user("101").put("show_listing", "1");
		seedAgent();
		AgentProfileEdit e = Robolectric.buildActivity(AgentProfileEdit.class, menu("Profile")).setup().get();
		waitFor(() -> "Anna".equals(e.firstNameField.getText().toString()));
		e.findViewById(R.id.editText).performClick();
		assertEquals(View.VISIBLE, e.smsLayout.getVisibility());
		e.listingEditText.setText("www.listings.example");
		e.findViewById(R.id.saveText).performClick();
		assertEquals("Make sure the Listings URL is valid and starts with http:// or https://.", alertText());
		e.listingEditText.setText("https://www.listings.example/anna");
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
		assertEquals("https://www.listings.example/anna", user("101").get("listing_url"));
		e.findViewById(R.id.imageContainer).performClick();
		pickFromGallery(e, e.photoPopup);
		waitFor(() -> user("101").get("pictureurl") != null);
	}

	@Test
	public void profileLockedAtLaunchCannotBeEdited() throws Exception {
		seedAgent();
		ContentValues appInfo = new ContentValues(); // as the launch stores a profile_editable of "0"
		appInfo.put("app_id", "385");
		appInfo.put("profile_editable", "0");
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("AppInfo", null, appInfo);
		AgentProfileEdit e = Robolectric.buildActivity(AgentProfileEdit.class, menu("Profile")).setup().get();
		waitFor(() -> "0".equals(e.loginStatus));
		for (int view : new int[] {R.id.editText, R.id.imageContainer}) {
			e.findViewById(view).performClick();
			assertEquals("Login to Homebase to Update Your Profile.", alertText());
		}
		assertEquals(View.GONE, e.editDetailLayout.getVisibility());
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void profileEditStartedByIntentChecksInviteCodeAndSaves() throws Exception {
		seedAgent("is_clientlinkt_app", "1");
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
	// ---- social hub ------------------------------------------------------------------------


	static Map<String, String> tokens(String... kv) {
		Map<String, String> t = new HashMap<>(Map.of("user_id", "101", "fb", "", "twitter", "", "linkedin", "",
				"facebook_subscribed", "0", "twitter_subscribed", "0", "linkedin_subscribed", "0"));
		for (int i = 0; i < kv.length; i += 2) t.put(kv[i], kv[i + 1]);
		BackendStub.table("tokens").add(t);
		return t;
	}

	static ConnectSocial socialHub() throws Exception {
		Intent i = menu("Manage Social");
		assertEquals("1", i.getStringExtra("weeklyPost"));
		return Robolectric.buildActivity(ConnectSocial.class, i).setup().get();
	}

	/** Clicks a button and returns the intent of the screen it starts for a result, with its request code. */
	static ShadowActivity.IntentForResult open(Activity a, int button) {
		a.findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void hubShowsConnectedAccountsAndOpensEachScreen() throws Exception {
		seedAgent();
		tokens("twitter", "4242");
		ConnectSocial hub = socialHub();
		waitFor(() -> "Edit Twitter Account".equals(hub.twitterBtn.getText().toString()));
		assertEquals("Connect Facebook", hub.facebookBtn.getText().toString());
		assertEquals("Connect Linkedin", hub.linkedinBtn.getText().toString());
		assertEquals("1", prefs().getString("has_social_connect", ""));
		Class<?>[] screens = {ManageFacebook.class, ManageTwitter.class, ManageLinkedin.class};
		int[] buttons = {R.id.facebook_btn, R.id.twitter_btn, R.id.linkedin_btn};
		for (int k = 0; k < 3; k++) {
			ShadowActivity.IntentForResult r = open(hub, buttons[k]);
			assertEquals(screens[k].getName(), r.intent.getComponent().getClassName());
			assertEquals(k + 1, r.requestCode);
			assertEquals("1", r.intent.getStringExtra("weeklyPost"));
		}
		BackendStub.table("tokens").get(0).put("linkedin", "li-7"); // connected on the LinkedIn screen
		shadowOf(hub).receiveResult(new Intent(hub, ManageLinkedin.class), Activity.RESULT_CANCELED, null);
		waitFor(() -> "Edit Linkedin Account".equals(hub.linkedinBtn.getText().toString()));
	}

	// ---- Facebook ---------------------------------------------------------------------------

	static final Set<String> PAGE_PERMISSIONS = Set.of("manage_pages", "publish_pages", "publish_actions");

	static ManageFacebook facebookScreen() throws Exception {
		ConnectSocial hub = socialHub();
		ManageFacebook fb = Robolectric.buildActivity(ManageFacebook.class, open(hub, R.id.facebook_btn).intent).setup().get();
		waitFor(() -> !fb.loadingDialog.isShowing());
		return fb;
	}

	@Test
	public void facebookSignInListsPagesAndSavesTheChosenOnes() throws Exception {
		seedAgent();
		AccessToken.setCurrentAccessToken(null);
		ManageFacebook fb = facebookScreen();
		assertEquals(PAGE_PERMISSIONS, new HashSet<>(com.facebook.login.LoginManager.getInstance().requestedPermissions));
		assertEquals(View.VISIBLE, fb.connectButton.getVisibility());
		// Facebook's sign-in answers: a token with the page permissions, the user, the user's pages
		AccessToken.setCurrentAccessToken(new AccessToken("fb-user-token", PAGE_PERMISSIONS));
		GraphRequest.queuedResponses.add(new JSONObject("{\"id\":\"fb-9\",\"name\":\"Anna Agent\"}"));
		GraphRequest.queuedResponses.add(new JSONObject("{\"data\":[{\"id\":\"pg-1\",\"name\":\"Anna Realty\","
				+ "\"access_token\":\"pg-token\",\"category\":\"Real Estate\",\"perms\":[\"CREATE_CONTENT\"]}]}"));
		com.facebook.login.LoginManager.getInstance().callback.onSuccess(new com.facebook.login.LoginResult());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/fb-9/accounts", GraphRequest.executed.get(GraphRequest.executed.size() - 1).graphPath);
		assertEquals(2, fb.pages.length());
		assertEquals(View.VISIBLE, fb.saveButton.getVisibility());
		ListView list = fb.pagesList;
		((CheckBox) list.getAdapter().getView(3, null, list).findViewById(R.id.pageCheck)).setChecked(true);
		assertEquals("1", fb.pages.getJSONObject(1).getString("selected"));
		fb.findViewById(R.id.saveBtn).performClick();
		waitFor(() -> "Facebook is connected.".equals(alertText()));
		assertEquals("pg-1", BackendStub.table("tokens").get(0).get("fb")); // the chosen page only
		assertTrue(BackendStub.table("tokens").get(0).get("fb_token").contains("\"selected\":\"1\""));
		assertEquals("1", prefs().getString("has_fb_account_connect", ""));
		ok();
		assertTrue(fb.isFinishing());
	}

	@Test
	public void facebookMissingPermissionsAndDisconnect() throws Exception {
		seedAgent();
		tokens("fb", "fb-9");
		AccessToken.setCurrentAccessToken(new AccessToken("fb-user-token", Set.of("public_profile")));
		ManageFacebook fb = facebookScreen();
		com.facebook.login.LoginManager.getInstance().callback.onSuccess(new com.facebook.login.LoginResult()); // signed in without the page permissions
		assertEquals("We need your permission to post on Facebook, please click \"Connect to Facebook\" to try again.", alertText());
		com.facebook.login.LoginManager.getInstance().callback.onError(new com.facebook.FacebookException("cancelled"));
		assertEquals("We need your permission to post on Facebook, please click \"Connect to Facebook\" to try again.", alertText());
		assertEquals(View.VISIBLE, fb.cancelButton.getVisibility());
		fb.findViewById(R.id.cancelBtn).performClick();
		waitFor(() -> "Facebook was disconnected.".equals(alertText()));
		assertEquals("", BackendStub.table("tokens").get(0).get("fb"));
		assertEquals("0", prefs().getString("has_fb_account_connect", ""));
		assertNull(AccessToken.getCurrentAccessToken());
	}
	// ---- Twitter ----------------------------------------------------------------------------

	/** The browser: opens the app's authenticate URL on the Twitter stand-in and returns the
	 *  callback intent it is redirected to. */
	static Intent signInInBrowser(Intent view) throws Exception {
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		HttpURLConnection c = (HttpURLConnection) new URL(view.getDataString()).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location")));
	}

	@Test
	public void twitterSignInThroughTheBrowserCallbackAndSave() throws Exception {
		String twitter = TwitterStub.start();
		seedAgent();
		ConnectSocial hub = socialHub();
		ActivityController<ManageTwitter> c = Robolectric.buildActivity(ManageTwitter.class, open(hub, R.id.twitter_btn).intent);
		ManageTwitter tw = c.setup().get(); // the hub's intent for this screen stays on the started list, under the browser's
		waitFor(() -> shadowOf(tw).peekNextStartedActivity().getData() != null);
		Intent browser = shadowOf(tw).getNextStartedActivity();
		assertTrue(browser.getDataString().startsWith(twitter + "/oauth/authenticate?oauth_token="));
		Intent callback = signInInBrowser(browser);
		assertTrue(callback.getDataString().startsWith("oauth://" + tw.getPackageName() + "?"));
		assertEquals(ManageTwitter.class.getName(), tw.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
		c.newIntent(callback);
		waitFor(() -> "4242".equals(BackendStub.table("tokens").get(0).get("twitter")));
		assertEquals("4242-stub-access-token", BackendStub.table("tokens").get(0).get("twitter_token"));
		waitFor(() -> "1".equals(prefs().getString("has_twitter_account_connect", "")));
		assertEquals(TwitterStub.NAME, prefs().getString("4242name", ""));
		assertEquals(View.VISIBLE, tw.disconnectButton.getVisibility());
		assertEquals(1, tw.twitterList.getAdapter().getCount());
	}

	@Test
	public void twitterRefusedVerifierConnectedAccountAndDisconnect() throws Exception {
		TwitterStub.start();
		seedAgent();
		ManageTwitter tw = Robolectric.buildActivity(ManageTwitter.class).setup().get();
		waitFor(() -> shadowOf(tw).peekNextStartedActivity() != null);
		tw.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(tw.callbackUrl + "?oauth_token=stub-request-token&oauth_verifier=forged")));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& alertText().equals("We need your permission to post on Twitter, please click \"Connect to Twitter\" to try again."));
		assertTrue(BackendStub.table("tokens").isEmpty());
		tokens("twitter", "4242");
		seed("has_twitter_account_connect", "1", "4242name", TwitterStub.NAME);
		ManageTwitter again = Robolectric.buildActivity(ManageTwitter.class).setup().get(); // already connected: no sign-in
		waitFor(() -> again.twitterList.getAdapter() != null);
		assertEquals(View.VISIBLE, again.disconnectButton.getVisibility());
		again.findViewById(R.id.cancelBtn).performClick();
		waitFor(() -> "Twitter was disconnected.".equals(alertText()));
		assertEquals("", BackendStub.table("tokens").get(0).get("twitter"));
		assertEquals("0", prefs().getString("has_twitter_account_connect", ""));
	}

	// ---- LinkedIn ---------------------------------------------------------------------------

	static WebView linkedinSignIn(ManageLinkedin li) {
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.linkedin.com/uas/oauth2/authorization?"));
		return web;
	}

	/** The state the sign-in page was asked to send back. */
	static String state(WebView web) {
		return Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("state");
	}

	@Test
	public void linkedinSignInExchangesTheCodeAndSavesTheProfile() throws Exception {
		seedAgent();
		ConnectSocial hub = socialHub();
		ManageLinkedin li = Robolectric.buildActivity(ManageLinkedin.class, open(hub, R.id.linkedin_btn).intent).setup().get();
		WebView web = linkedinSignIn(li);
		String state = state(web);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.linkedin.com/uas/login-submit");
		assertEquals("https://www.linkedin.com/uas/login-submit", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://redirect.example/?code="
				+ LinkedinStub.signIn("li-7", "Anna", "Agent") + "&state=" + state);
		waitFor(() -> "li-7".equals(BackendStub.table("tokens").get(0).get("linkedin")));
		waitFor(() -> li.pagesList.getAdapter() != null);
		assertEquals("Anna Agent", prefs().getString("li-7name", ""));
		assertEquals(prefs().getString("linkedin_token", "-"), BackendStub.table("tokens").get(0).get("linkedin_token"));
		assertTrue(prefs().getLong("linkedin_expiration", 0) > System.currentTimeMillis());
		assertEquals("1", prefs().getString("has_linkedin_account_connect", ""));
	}
	@Test
	public void linkedinRefusalsCancelAndDisconnect() throws Exception {
		seedAgent("has_linkedin_account_connect", "1", "name", "Anna Agent");
		tokens("linkedin", "li-7");
		ManageLinkedin li = Robolectric.buildActivity(ManageLinkedin.class).setup().get();
		assertEquals(View.VISIBLE, li.cancelButton.getVisibility());
		WebView web = linkedinSignIn(li);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "https://redirect.example/?code=" + LinkedinStub.signIn("li-7", "Anna", "Agent") + "&state=other.app");
		client.shouldOverrideUrlLoading(web, "https://redirect.example/?code=" + LinkedinStub.signIn("li-7", "Anna", "Agent") + "&state=" + li.getPackageName());
		client.shouldOverrideUrlLoading(web, "https://redirect.example/?code=stale-code&state=" + state(web));
		client.shouldOverrideUrlLoading(web, "https://redirect.example/?error=access_denied&state=" + state(web));
		assertEquals("We need your permission to post on Linkedin, please click \"Connect to Linkedin\" to try again.", alertText());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", prefs().getString("linkedin_token", "")); // neither a foreign state nor the stale code got a token
		String state = state(web);
		li.showLoginDialog();
		assertNotEquals(state, state(linkedinSignIn(li))); // each login asks for a new state
		ShadowDialog.getLatestDialog().findViewById(R.id.webviewCancel).performClick();
		assertEquals("Please login your Linkedin account to connect.", alertText());
		li.findViewById(R.id.cancelBtn).performClick();
		waitFor(() -> "LinkedIn was disconnected.".equals(alertText()));
		assertEquals("", BackendStub.table("tokens").get(0).get("linkedin"));
		assertEquals("0", prefs().getString("has_linkedin_account_connect", ""));
		ok();
		assertTrue(li.isFinishing());
	}
	@Test
	public void linkedinRedirectWithoutStateIsRefused() throws Exception {
		seedAgent();
		ManageLinkedin li = Robolectric.buildActivity(ManageLinkedin.class).setup().get();
		WebView web = linkedinSignIn(li);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://redirect.example/?code=" + LinkedinStub.signIn("li-7", "Anna", "Agent"));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", prefs().getString("linkedin_token", "")); // no state, so no token exchange
	}
	// ---- weekly posts ------------------------------------------------------------------------

	@Test
	public void scheduledPostsShowsSubscriptionsAndSavesTheChoices() throws Exception {
		seedAgent();
		Map<String, String> t = tokens("twitter", "4242", "twitter_subscribed", "1");
		WeeklySchedule w = Robolectric.buildActivity(WeeklySchedule.class, menu("Scheduled Posts")).setup().get();
		waitFor(() -> w.twitterCheck.isChecked());
		assertFalse(w.facebookCheck.isChecked());
		assertEquals("Edit Twitter Account", w.twitterButton.getText().toString());
		assertEquals("Connect Facebook", w.facebookButton.getText().toString());
		w.facebookCheck.setChecked(true);
		w.twitterCheck.setChecked(false);
		w.findViewById(R.id.save_btn).performClick();
		waitFor(() -> "Your schedule has been saved.".equals(alertText()));
		assertEquals("1", t.get("facebook_subscribed"));
		assertEquals("0", t.get("twitter_subscribed"));
		Class<?>[] screens = {ManageFacebook.class, ManageTwitter.class, ConnectSocial.class};
		int[] buttons = {R.id.facebook_btn, R.id.twitter_btn, R.id.social_btn};
		for (int k = 0; k < 3; k++) {
			ShadowActivity.IntentForResult r = open(w, buttons[k]);
			assertEquals(screens[k].getName(), r.intent.getComponent().getClassName());
			assertEquals("1", r.intent.getStringExtra("weeklyPost"));
		}
		t.put("fb", "fb-9"); // connected on the Facebook screen
		shadowOf(w).receiveResult(new Intent(w, ManageFacebook.class), Activity.RESULT_OK, null);
		waitFor(() -> "Edit Facebook Pages".equals(w.facebookButton.getText().toString()));
	}
	// ---- share-agent-profile prompt ----------------------------------------------------------

	static int sharesRecorded(String activity) {
		int n = 0;
		for (Map<String, String> r : BackendStub.table("share_activities")) if (r.get("activity").equals(activity)) n++;
		return n;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void launchCountsThePromptAndItsButtonsShareAndRecord() throws Exception {
		((Map<String, Object>) backendApp().get("share_agent_message")).put("show_share_agent_profile_message", "1");
		seed("agent_id", "101", "list_id", "2", "agent_office_id", "1", "user_id", "150", "account_type", "client");
		prefs().edit().putInt("max_time_of_prompt", 3).putInt("time_of_prompt", 2).commit();
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(() -> prefs().getInt("time_of_prompt", 0) == 3);
		assertEquals("http://www.app.example", prefs().getString("share_agent_profile_facebook_link", ""));
		prefs().edit().putString("share_agent_profile_facebook_link", "").commit();
		Robolectric.buildActivity(LoginActivity.class).setup(); // the count is at its cap: no new prompt
		waitFor(() -> prefs().getInt("time_of_open", 0) == 2);
		assertEquals(3, prefs().getInt("time_of_prompt", 0));
		assertEquals("", prefs().getString("share_agent_profile_facebook_link", ""));

		prefs().edit().putString("share_agent_profile_facebook_link", "http://www.app.example/anna").putInt("time_of_prompt", 1).commit();
		AgentDashboard d = Robolectric.buildActivity(AgentDashboard.class).setup().get();
		assertTrue(d.shareDialog.isShowing()); // the prompt the first launch chose, shown once
		assertEquals(prefs().getString("share_agent_profile_description", ""), d.dialogSubtitle.getText().toString());
		assertFalse(Robolectric.buildActivity(AgentDashboard.class).setup().get().shareDialog.isShowing());
		d.shareDialog.findViewById(R.id.Btn1).performClick();
		assertFalse(d.shareDialog.isShowing());
		assertEquals("http://www.app.example/anna", ShareDialog.lastShown.contentUrl.toString());
		d.onActivityResult(64207, Activity.RESULT_OK, null); // the Facebook share dialog's request code
		waitFor(() -> sharesRecorded("share_agent_profile_on_facebook") == 1);
		d.shareDialog.show();
		d.shareDialog.findViewById(R.id.Btn2).performClick();
		assertEquals("Your device hasn't installed Twitter app.", alertText());
		PackageInfo twitterApp = new PackageInfo();
		twitterApp.packageName = "com.twitter.android";
		shadowOf(d.getPackageManager()).installPackage(twitterApp);
		d.shareDialog.findViewById(R.id.Btn2).performClick();
		ShadowActivity.IntentForResult tweet = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(15, tweet.requestCode);
		assertEquals(Intent.ACTION_SEND, tweet.intent.getAction());
		shadowOf(d).receiveResult(tweet.intent, Activity.RESULT_OK, null);
		assertEquals(3, prefs().getInt("time_of_prompt", 0));
		waitFor(() -> sharesRecorded("share_agent_profile_on_twitter") == 1);
		d.shareDialog.show();
		d.shareDialog.findViewById(R.id.Btn3).performClick();
		assertFalse(d.shareDialog.isShowing());
	}
}
