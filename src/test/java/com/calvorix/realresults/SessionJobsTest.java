package com.calvorix.realresults;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import backendstub.BackendStub;
import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** Session jobs and background jobs, run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

	@Before
	public void setUp() throws Exception {
		BackendStub.connect(); // fresh stand-in state for every test
		restoreStatics();
	}

	@After
	public void restoreStatics() throws Exception { // the sandbox's statics outlive a test
		Field f = LocalDatabase.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		ApiEndpoints.offlineModeEnabled = false;
		com.google.android.gms.common.GooglePlayServicesUtil.availability = 0;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
	}

	/** Stores an installed app's settings, plus the given key/value pairs. */
	static void seed(String... kv) {
		SharedPreferences.Editor e = prefs().edit().putString("id", "1").putString("app_name", "RealResults")
				.putString("primary_color", "#202930").putString("secondary_color", "#3A7BD5");
		for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
		e.commit();
		LocalDatabase.initializeInstance(new DatabaseHelper(RuntimeEnvironment.getApplication())); // as at launch
	}

	static void seedAgent() {
		seed("user_id", "101", "user_email", "anna@office.example", "account_type", "agent", "account_type_id", "2");
	}

	/** Runs the main looper while background threads and AsyncTasks work, until done or 10 s. */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static Map<String, String> user(String email) {
		return BackendStub.table("users").stream().filter(u -> email.equals(u.get("email"))).findFirst().orElse(null);
	}

	static String alertText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void press(int which) {
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName().replace("com.calvorix.realresults", "")
				: i.getAction() + " " + i.getDataString();
	}

	/** Types each text into its field, then taps the button. */
	static void tap(Activity a, int button, Object... fieldText) {
		for (int i = 0; i < fieldText.length; i += 2) ((android.widget.TextView) fieldText[i]).setText((String) fieldText[i + 1]);
		a.findViewById(button).performClick();
	}

	/** Taps the Menu tab's row with this label. */
	static void menu(SettingsActivity s, String label) {
		s.menuAdapter.getView(s.sections.indexOf(label), null, s.optionsList).performClick();
	}

	static boolean started(Activity a) {
		return shadowOf(a).peekNextStartedActivity() != null;
	}

	// ---- launch -------------------------------------------------------------------------

	/** Robolectric's TabHost shadow puts each tab indicator on the TabHost itself; Android puts it
	 *  on the TabWidget, where tabActivity reads it, sharing its width. Tab contents are not started. */
	@Implements(TabHost.class)
	public static class TabWidgetHost extends ShadowTabHost {
		@RealObject TabHost host;

		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			View indicator = host.getChildAt(host.getChildCount() - 1);
			host.removeView(indicator);
			host.getTabWidget().addView(indicator, new android.widget.LinearLayout.LayoutParams(0, -1, 1)); // TabWidget's own default
		}
	}

	@Test
	@Config(shadows = TabWidgetHost.class)
	public void firstLaunchRegistersAndOpensTheTabsAfterTwoSeconds() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.bgview));
		Field h = LocalDatabase.class.getDeclaredField("dbHelper");
		h.setAccessible(true);
		assertTrue(h.get(null) instanceof DatabaseHelper); // LocalDatabase initialised on DatabaseHelper
		waitFor(() -> prefs().getString("id", "").length() > 0);
		assertEquals(BackendStub.table("installs").get(0).get("id"), prefs().getString("id", ""));
		assertEquals("#202930", prefs().getString("primary_color", ""));
		waitFor(() -> a.getFileStreamPath("logo.png").exists() && a.getFileStreamPath("login_bg_image.png").exists());
		assertEquals("stub-registration-id-" + a.gcmSenderId, prefs().getString("regid", ""));
		assertFalse(started(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(tabActivity.class.getName(), home.getComponent().getClassName());

		tabActivity t = Robolectric.buildActivity(tabActivity.class, home).setup().get();
		assertEquals(4, t.tabWidget.getTabCount());
		for (int i : new int[] {1, 2, 0}) {
			t.tabWidget.getChildAt(i).performClick();
			assertEquals(i, t.tabHost.getCurrentTab());
		}
	}

	@Test
	public void returningLaunchUsesTheStoredLoginAndPlayServicesErrorSkipsRegistration() throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(() -> prefs().getString("id", "").length() > 0);
		com.google.android.gms.common.GooglePlayServicesUtil.availability = 2;
		prefs().edit().remove("regid").commit();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(a.loggedIn);
		assertEquals("Google Play services error 2", alertText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(".tabActivity", next(a));
		assertEquals("", prefs().getString("regid", ""));
	}

	@Test
	public void routesByTheStoredSettings() throws Exception {
		seed("client_login_require", "1");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).get();
		a.tracker = new Analytics(a);
		a.navigateToDashboard();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(".ClientSignUp", next(a));
		seed("client_login_require", "0");
		ApiEndpoints.offlineModeEnabled = true;
		a.navigateToDashboard();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(".OfficeDashboard", next(a));
	}

	@Test
	public void disclaimerLinksAndUpdateDialogs() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> prefs().getString("id", "").length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(".tabActivity", next(a)); // the launch's own move
		a.dialogMessage = "Disclaimer";
		a.termsUrl = "www.app.example/terms";
		a.privacyUrl = "https://www.app.example/privacy";
		a.showMessageDialog();
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("android.intent.action.VIEW http://www.app.example/terms", next(a));
		press(DialogInterface.BUTTON_NEGATIVE); // each link shows the disclaimer again
		assertEquals("android.intent.action.VIEW https://www.app.example/privacy", next(a));
		press(DialogInterface.BUTTON_POSITIVE); // OK saves the settings and goes home
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(".tabActivity", next(a));
		assertEquals(1, BackendStub.table("installs").size());
		a.pendingEmail = "fail";
		a.userEmail = "A new version is available.";
		a.userName = "http://www.app.example/download";
		for (String code : new String[] {"2", "3"}) {
			a.userPassword = code;
			new RemoteLoginTask(a).handleRemoteLoginResult(null);
			assertEquals("A new version is available.", alertText());
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals("android.intent.action.VIEW http://www.app.example/download", next(a));
		}
	}

	// ---- ClientSignUp ----------------------------------------------------------------

	ClientSignUp signUpScreen() {
		return Robolectric.buildActivity(ClientSignUp.class).setup().get();
	}

	@Test
	public void clientSignUpStoresTheUserAndOpensTheTabs() throws Exception {
		seed();
		ClientSignUp c = signUpScreen();
		tap(c, R.id.signup_btn, c.signupName, "Zoe  Client", c.signupEmail, "zoe@mail.example", c.signupPassword, "zoe12");
		waitFor(() -> started(c));
		assertEquals(".tabActivity", next(c));
		assertEquals("zoe@mail.example", prefs().getString("user_email", ""));
		assertEquals("client", prefs().getString("account_type", ""));
		assertEquals("Zoe Client", user("zoe@mail.example").get("fullname"));
	}

	@Test
	public void signUpChecksEachFieldInTurn() throws Exception {
		seed();
		ClientSignUp c = signUpScreen();
		String[][] cases = {{"", "", "", "Please enter your name."}, {"Zoe", "", "", "Please enter your email."},
				{"Zoe", "zoe@mail.example", "", "Please enter your password."}, {"Zoe", "zoe@mail", "pw", "Invalid email address."}};
		for (String[] k : cases) {
			tap(c, R.id.signup_btn, c.signupName, k[0], c.signupEmail, k[1], c.signupPassword, k[2]);
			assertEquals(k[3], alertText());
		}
		tap(c, R.id.signup_btn, c.signupEmail, "anna@office.example", c.signupPassword, "zoe12");
		waitFor(() -> alertText().startsWith("This email address is already registered"));
		assertEquals("", prefs().getString("user_id", ""));
	}

	@Test
	public void signUpAndSignInTellTheUserWhenTheServerCannotBeReached() throws Exception {
		seed();
		String signUpUrl = ApiEndpoints.clientSignupUrl, signInUrl = ApiEndpoints.loginUrl;
		ApiEndpoints.clientSignupUrl = ApiEndpoints.loginUrl = "http://127.0.0.1:1/closed.php"; // nothing listens there
		try {
			ClientSignUp c = signUpScreen();
			tap(c, R.id.signup_btn, c.signupName, "Zoe Client", c.signupEmail, "zoe@mail.example", c.signupPassword, "zoe12");
			waitFor(() -> !c.progressDialog.isShowing());
			assertEquals("Unable to complete sign up. Please check your connection and try again.", alertText());
			press(DialogInterface.BUTTON_POSITIVE); // Continue signs in with the same email and password
			waitFor(() -> !c.waitDialog.isShowing());
			assertEquals("Unable to sign in. Please check your connection and try again.", alertText());
			assertEquals("", prefs().getString("user_id", ""));
		} finally {
			ApiEndpoints.clientSignupUrl = signUpUrl;
			ApiEndpoints.loginUrl = signInUrl;
		}
	}

	@Test
	public void signInRoutesAndReportsAWrongPassword() throws Exception {
		seed();
		ClientSignUp c = signUpScreen();
		c.findViewById(R.id.SignInText).performClick();
		assertEquals(View.VISIBLE, c.loginView.getVisibility());
		c.findViewById(R.id.login_btn).performClick();
		assertEquals("Please enter your email.", alertText());
		tap(c, R.id.login_btn, c.loginEmail, "anna@office.example", c.loginPassword, "wrong");
		waitFor(() -> alertText().equals("The password you entered is incorrect."));
		tap(c, R.id.login_btn, c.loginPassword, "anna1");
		waitFor(() -> started(c));
		assertEquals(".tabActivity", next(c));
		assertEquals("101", prefs().getString("user_id", ""));
		assertEquals("agent", prefs().getString("account_type", ""));
		assertEquals("anna@office.example", prefs().getString("user_email", ""));
		assertEquals("101", prefs().getString("agent_id", "")); // an agent lands on her own list
		assertEquals("2", prefs().getString("list_id", ""));
	}

	@Test
	public void officeAppClientAcceptsItsInviteOrPicksAnAgent() throws Exception {
		seed("is_office", "1");
		ApiEndpoints.offlineModeEnabled = true;
		BackendStub.table("users").add(new HashMap<>(Map.of("user_id", "200", "account_type", "client", "account_type_id", "1",
				"firstname", "Zoe", "fullname", "Zoe Client", "email", "zoe@mail.example", "password", "zoe12", "office_id", "")));
		BackendStub.table("requests").add(new HashMap<>(Map.of("request_id", "9", "list_id", "2", "email", "zoe@mail.example")));
		ClientSignUp c = signUpScreen();
		c.findViewById(R.id.SignInText).performClick();
		tap(c, R.id.login_btn, c.loginEmail, "zoe@mail.example", c.loginPassword, "zoe12");
		waitFor(() -> started(c));
		assertEquals(".tabActivity", next(c)); // the invite's agent and list are taken and accepted
		assertEquals("101", prefs().getString("agent_id", ""));
		assertEquals("2", prefs().getString("list_id", ""));
		waitFor(() -> BackendStub.table("requests").isEmpty());
		ClientSignUp again = signUpScreen(); // a stored user is routed at once; no invite is left
		waitFor(() -> started(again));
		assertEquals(".OfficeDashboard", next(again));
	}

	@Test
	public void forgotPasswordThenSignInWithTheTemporaryOneAndCreateANewOne() throws Exception {
		seed();
		ClientSignUp c = signUpScreen();
		c.findViewById(R.id.SignInText).performClick();
		tap(c, R.id.login_password_btn, c.loginEmail, "nobody@mail.example");
		assertEquals("nobody@mail.example", c.passwordEmail.getText().toString());
		c.findViewById(R.id.password_btn).performClick();
		waitFor(() -> alertText().equals("The email address you entered is not valid. Please try again."));
		tap(c, R.id.password_btn, c.passwordEmail, "anna@office.example");
		waitFor(() -> BackendStub.outbox().size() == 1);
		assertEquals("anna@office.example", BackendStub.outbox().get(0).get("to"));
		press(DialogInterface.BUTTON_POSITIVE); // back to the sign-in panel
		String temporary = BackendStub.outbox().get(0).get("body").replaceAll("\\D", "");
		tap(c, R.id.login_btn, c.loginEmail, "anna@office.example", c.loginPassword, temporary);
		waitFor(() -> alertText().equals("Login successful"));
		press(DialogInterface.BUTTON_POSITIVE); // a temporary password: the create-password panel
		assertEquals(View.VISIBLE, c.createPasswordView.getVisibility());
		tap(c, R.id.createpasswordBtn, c.newPassword, "anna2", c.confirmPassword, "anna2 ");
		assertEquals("Password doesn't match the confirmation.", alertText());
		tap(c, R.id.createpasswordBtn, c.confirmPassword, "anna2");
		waitFor(() -> alertText().equals("Your password has been changed."));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(".tabActivity", next(c));
		assertEquals("anna2", user("anna@office.example").get("password"));
	}

	@Test
	public void menuResetPasswordAndChangePassword() throws Exception {
		seedAgent();
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		menu(s, "Reset Password"); // an agent: PasswordResetTask mails the stored email
		waitFor(() -> BackendStub.outbox().size() == 1);
		seed("account_type", "client");
		menu(s, "Reset Password"); // a client: UserLogin's change-password panel
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals("3", i.getStringExtra("viewShowing"));
		UserLogin u = Robolectric.buildActivity(UserLogin.class, i).setup().get();
		assertEquals("Change Password", u.titleText.getText().toString());
		tap(u, R.id.createpasswordBtn, u.createPasswordField, "new12", u.confirmPasswordField, "other");
		assertEquals("Password doesn't match the confirmation.", alertText());
		tap(u, R.id.createpasswordBtn, u.confirmPasswordField, "new12");
		waitFor(() -> "new12".equals(user("anna@office.example").get("password")));
	}

	@Test
	public void inviteCodeStoresTheAgentSkipAndContactUs() throws Exception {
		seed("is_clientlinkt_app", "1");
		ClientSignUp c = signUpScreen(); // a new client of a list app signs up, with no pending invite
		tap(c, R.id.signup_btn, c.signupName, "Zoe Client", c.signupEmail, "zoe@mail.example", c.signupPassword, "zoe12");
		waitFor(() -> c.inviteCodeView.getVisibility() == View.VISIBLE);
		c.findViewById(R.id.invite_code_btn).performClick();
		assertEquals("Please enter invite code.", alertText());
		tap(c, R.id.invite_code_btn, c.inviteCode, "NOPE");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().equals("Try Again"));
		tap(c, R.id.invite_code_btn, c.inviteCode, "ANNA");
		waitFor(() -> started(c));
		assertEquals(".tabActivity", next(c));
		assertEquals("101", prefs().getString("agent_id", ""));
		assertEquals("2", prefs().getString("list_id", ""));
		waitFor(() -> BackendStub.outbox().size() == 1); // send_email tells the agent
		assertEquals("anna@office.example", BackendStub.outbox().get(0).get("to"));
		c.findViewById(R.id.no_code_btn).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent mail = shadowOf(c).getNextStartedActivity();
		assertEquals("I need a Connector invite code", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		c.findViewById(R.id.skip_btn).performClick();
		assertEquals(".tabActivity", next(c));
	}

	// ---- menu login, logout -----------------------------------------------------------

	@Test
	@SuppressWarnings("unchecked")
	public void menuLoginStoresTheUserAndReturns() throws Exception {
		seed();
		BackendStub.table("requests").add(new HashMap<>(Map.of("request_id", "r1", "list_id", "1", "vendor_id", "100",
				"email", "ben@office.example", "editable", "0", "requesting_user_name", "Harbour Realty")));
		((List<Object>) DashboardJobsTest.standInData().get("offices")).add(0, Map.of("id", "2", "office_name", "Bay Realty",
				"account_type", "7", "user_id", "102")); // listed before Ben's own office
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		menu(s, "Login");
		UserLogin u = Robolectric.buildActivity(UserLogin.class, shadowOf(s).getNextStartedActivity()).setup().get();
		u.findViewById(R.id.login_btn).performClick();
		assertEquals("Please enter email and password", alertText());
		tap(u, R.id.login_btn, u.loginEmailField, "ben@office.example", u.loginPasswordField, "ben1");
		waitFor(u::isFinishing); // after AgentOfficeTask stored the office's agent
		assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
		assertEquals("102", prefs().getString("user_id", ""));
		assertEquals("ben@office.example", prefs().getString("user_email", ""));
		assertEquals("100", prefs().getString("agent_id", ""));
		assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get().sections.contains("Pending Invites"));
	}

	@Test
	public void menuLoginTellsTheUserWhenTheServerCannotBeReached() throws Exception {
		seed();
		String url = ApiEndpoints.userLoginUrl;
		ApiEndpoints.userLoginUrl = "http://127.0.0.1:1/closed.php"; // nothing listens there
		try {
			UserLogin u = Robolectric.buildActivity(UserLogin.class).setup().get();
			tap(u, R.id.login_btn, u.loginEmailField, "ben@office.example", u.loginPasswordField, "ben1");
			waitFor(() -> !u.loginDialog.isShowing());
			assertEquals("Login failed. Please check your connection and try again.", alertText());
			assertFalse(u.isFinishing());
		} finally {
			ApiEndpoints.userLoginUrl = url;
		}
	}

	@Test
	public void menuForgotPassword() throws Exception {
		seed();
		UserLogin u = Robolectric.buildActivity(UserLogin.class).setup().get();
		tap(u, R.id.login_password_btn, u.loginEmailField, "ben@office.example");
		assertEquals(View.VISIBLE, u.passwordView.getVisibility());
		u.findViewById(R.id.password_btn).performClick();
		waitFor(() -> u.viewShowing.equals("1"));
		assertEquals("ben@office.example", BackendStub.outbox().get(0).get("to"));
	}

	@Test
	public void logoutClearsTheAccountAndReturnsToTheTabsOrSignUp() throws Exception {
		seedAgent();
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		menu(s, "Logout");
		assertEquals("Are you sure you want to log out?", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", prefs().getString("user_email", ""));
		assertEquals("", prefs().getString("user_id", ""));
		assertEquals(".tabActivity", next(s));
		seedAgent();
		seed("client_login_require", "1", "is_clientlinkt_app", "1", "agent_id", "101");
		s.logout();
		assertEquals("", prefs().getString("agent_id", ""));
		assertEquals(".ClientSignUp", next(s));
	}

	// ---- session timing, tracking, refresh -----------------------------------------

	@Test
	public void newSessionAfterTwoHoursAndBadgeReset() throws Exception {
		seed();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String recent = fmt.format(new Date(System.currentTimeMillis() - 3600_000L));
		String old = fmt.format(new Date(System.currentTimeMillis() - 3 * 3600_000L));
		Analytics an = new Analytics(a);
		prefs().edit().putString("last_session_time", recent).putInt("badgeNumber", 3).commit();
		an.startSessionAndSync("", "1", "app_general", "Test Screen", "");
		assertEquals(recent, prefs().getString("last_session_time", ""));
		assertEquals(0, prefs().getInt("badgeNumber", -1));
		prefs().edit().putString("last_session_time", "not a date").commit();
		an.startSessionAndSync("", "1", "app_general", "Test Screen", "");
		assertEquals("not a date", prefs().getString("last_session_time", ""));
		prefs().edit().putString("last_session_time", old).commit();
		an.startSessionAndSync("", "1", "app_general", "Test Screen", "");
		assertTrue(fmt.parse(prefs().getString("last_session_time", "")).getTime() > System.currentTimeMillis() - 60_000L);
		waitFor(() -> BackendStub.table("activities").stream().anyMatch(r -> r.get("activity").equals("create_session")));
	}

	@Test
	public void activityIsSentOrKeptOfflineAndSentLater() throws Exception {
		seed();
		ActivityController<LoginActivity> start = Robolectric.buildActivity(LoginActivity.class).setup(); // registers the receiver
		LoginActivity a = start.get();
		waitFor(() -> prefs().getString("regid", "").length() > 0);
		a.tracker.startSessionAndSync("", "1", "app_general", "Online Screen", "");
		waitFor(() -> BackendStub.table("activities").stream().anyMatch(r -> "Online Screen".equals(r.get("urls"))));
		com.google.android.gms.analytics.Tracker tracker = ((AnalyticsApplication) AnalyticsApplication.getAppContext()).getTracker();
		waitFor(() -> "Online Screen".equals(tracker.screenName) && !tracker.sentHits.isEmpty());
		assertEquals("385", tracker.appId);
		assertTrue(tracker.sentHits.get(tracker.sentHits.size() - 1).containsValue("app_general"));
		a.tracker.sendShareRecordInBackground("", "1", "101", "1", "2", "share_app_sms", "", "");
		waitFor(() -> BackendStub.table("share_activities").stream().anyMatch(r -> "share_app_sms".equals(r.get("activity"))));

		android.net.ConnectivityManager cm = a.getSystemService(android.net.ConnectivityManager.class);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		new LogActivityRunnable(a.tracker, "", "1", "app_general", "Offline Screen", "").run();
		assertEquals("Offline Screen", LocalDatabase.getInstance().fetchUserActivities().get("urls"));
		shadowOf(cm).setActiveNetworkInfo(online);
		a.tracker.sendUserActivities();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(LongInternetService.class, service).create().get().onHandleIntent(service);
		assertTrue(BackendStub.table("activities").stream().anyMatch(r -> "Offline Screen".equals(r.get("urls"))));
		shadowOf(Looper.getMainLooper()).idle(); // the receiver deletes the sent batch
		assertEquals("", LocalDatabase.getInstance().fetchUserActivities().get("activities"));
		start.destroy(); // the receiver goes with the screen
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.getBroadcastReceiver() instanceof LongInternetServiceReceiver));
	}

	@Test
	public void startAndMenuThreadsRefreshTheStoredUser() throws Exception {
		seedAgent();
		seed("screen", "agent_dashboard");
		BackendStub.table("requests").add(new HashMap<>(Map.of("request_id", "9", "list_id", "3", "email", "anna@office.example")));
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(() -> prefs().getInt("list_count", -1) == 1 && "1".equals(prefs().getString("invite_count", "")));
		assertEquals(5, prefs().getInt("max_public_lists", 0));
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		waitFor(() -> "1".equals(prefs().getString("show_schedule", "")) && s.sections.contains("Scheduled Posts"));
		assertTrue(s.sections.contains("Pending Invites"));
		waitFor(() -> "Anna Agent".equals(prefs().getString("fullname", ""))); // SettingsVendorProfileTask
	}
}
