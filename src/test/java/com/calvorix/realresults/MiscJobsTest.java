package com.calvorix.realresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import backendstub.BackendStub;

import com.calvorix.ConnectU.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Referrals, invites, promotion, notifications, statistics and calculators. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackendStub.connect();
		app.getSharedPreferences("MyPrefsFile", 0).edit().putString("id", "900").putString("user_id", "101")
				.putString("user_email", "anna@office.example").putString("account_type", "agent")
				.putString("screen", "agent_dashboard").putString("primary_color", "#202930")
				.putString("secondary_color", "#3A7BD5").putString("app_name", "RealResults").commit();
	}

	/** Runs the main looper until c holds, while worker threads do their HTTP. */
	private static void waitUntil(BooleanSupplier c) {
		for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(25); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		assertTrue(c.getAsBoolean());
	}

	private static String lastAlert() { return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString(); }

	private static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		EditText field = a.findViewById(id);
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
	}

	private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	// ---- loan calculator ------------------------------------------------------------------

	@Test
	public void loanCalculatorStartedByIntentGivesMonthlyPayment() {
		Calculator calc = Robolectric.buildActivity(Calculator.class, new Intent(app, Calculator.class)).setup().get();
		calc.amountField.setText("100000");
		calc.rateField.setText("5");
		calc.onTouch(calc.termField, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		calc.termList.getAdapter().getView(25, null, calc.termList).performClick();
		assertEquals("25", calc.termField.getText().toString());
		calc.findViewById(R.id.calculateBtn).performClick();
		assertEquals("Your monthly payment is \n\n$581.6", lastAlert());
		assertEquals("100,000", calc.amountField.getText().toString());
	}

	@Test
	public void loanCalculatorChecksAmountRateAndTerm() {
		Calculator calc = Robolectric.buildActivity(Calculator.class).setup().get();
		String[][] cases = {{"1000", "0", "25", "Interest rate must be positive number."},
				{"1000", "5001", "25", "Interest rate is too big."},
				{"1000", "5", "0", "Term must be positive number."}};
		for (String[] c : cases) {
			calc.amountField.setText(c[0]);
			calc.rateField.setText(c[1]);
			calc.termField.setText(c[2]);
			calc.findViewById(R.id.calculateBtn).performClick();
			assertEquals(c[3], lastAlert());
		}
		calc.amountField.setText("-5");
		calc.formatAmount();
		assertEquals("Amount must be positive and contain only numbers.", lastAlert());
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void loanCalculatorOnDecimalCommaDevice() {
		Calculator calc = Robolectric.buildActivity(Calculator.class).setup().get();
		calc.amountField.setText("100000");
		calc.rateField.setText("5");
		calc.termField.setText("25");
		calc.findViewById(R.id.calculateBtn).performClick();
		assertEquals("Your monthly payment is \n\n$581,6", lastAlert());
		calc.findViewById(R.id.calculateBtn).performClick();
		assertEquals("Your monthly payment is \n\n$581,6", lastAlert());
	}

	// ---- mortgage calculator --------------------------------------------------------------

	private MortgageCalculator startMortgage(String simCountry) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
		Intent i = new Intent(app, MortgageCalculator.class).putExtra("vendor_id", "101").putExtra("email",
				"anna@office.example").putExtra("list_id", "2").putExtra("account_type", "agent").putExtra("office_id", "1");
		MortgageCalculator m = Robolectric.buildActivity(MortgageCalculator.class, i).setup().get();
		// mortgage_assets.php is stored, then the screen reads the stored tables back
		waitUntil(() -> m.localMortgageJson.contains("cmhc_downpayment") && m.localMortgageJson.contains("500000"));
		return m;
	}

	@Test
	public void usMortgagePaymentFromAssetsAndInputs() {
		MortgageCalculator m = startMortgage("us");
		assertEquals("Loan Term", text(m, R.id.amortizationPeriodStaticLabel));
		assertEquals(View.GONE, m.findViewById(R.id.termView).getVisibility());
		type(m, R.id.priceEditText, "300000");
		type(m, R.id.interestRateEditText, "4.5");
		type(m, R.id.amortizationPeriodEditText, "30");
		// 1,520.06 principal and interest plus the default $800/yr home insurance
		assertEquals("$1,586.73 /Monthly", text(m, R.id.paymentLabel));
		type(m, R.id.propertyTaxEditText, "1.25");
		type(m, R.id.HOAEditText, "100");
		assertEquals("30 years", text(m, R.id.amortizationPeriodEditText));
		assertEquals("$1,999.23 /Monthly", text(m, R.id.paymentLabel));
		// insurance above 80 % loan-to-value: 0.52 % of 300,000 a year, 130 a month
		m.findViewById(R.id.mortgageInsuranceCheck).performClick();
		assertEquals("Mortgage Ins. ($1560/yr)", text(m, R.id.mortgageInsuranceStaticLabel));
		assertEquals("$2,129.23 /Monthly", text(m, R.id.paymentLabel));
		type(m, R.id.downPaymentEditText, "60000");
		assertEquals("Down Payment (20.00%)", text(m, R.id.downPaymentStaticLabel));
	}

	@Test
	public void canadianMortgagePaymentByFrequency() {
		MortgageCalculator m = startMortgage("");
		assertEquals(View.VISIBLE, m.findViewById(R.id.termView).getVisibility());
		type(m, R.id.priceEditText, "100000");
		type(m, R.id.interestRateEditText, "5");
		assertEquals("$581.60 /Monthly", text(m, R.id.paymentLabel));
		m.findViewById(R.id.paymentFrequencyView).performClick();
		m.frequencyList.getAdapter().getView(3, null, m.frequencyList).performClick();
		assertEquals("Bi-Weekly", text(m, R.id.paymentFrequencyText));
		assertEquals("$268.43 /Bi-Weekly", text(m, R.id.paymentLabel));
		// Share mails the captured result panel; Apply opens the office's apply link.
		m.findViewById(R.id.shareMain).performClick();
		Intent share = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("$268.43 /Bi-Weekly"));
		m.findViewById(R.id.applyMain).performClick();
		assertEquals("http://www.app.example/apply", shadowOf(m).getNextStartedActivity().getDataString());
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void usMortgageOnDecimalCommaDevice() {
		MortgageCalculator m = startMortgage("us");
		type(m, R.id.priceEditText, "300000");
		type(m, R.id.interestRateEditText, "4.5");
		type(m, R.id.amortizationPeriodEditText, "30");
		assertEquals(1586.73, m.monthlyPayment, 0);
		// the user goes back to the rate field and leaves it again
		m.findViewById(R.id.interestRateEditText).requestFocus();
		m.findViewById(R.id.HOAEditText).requestFocus();
		assertEquals(4.5, m.interestRate, 0);
		assertEquals(1586.73, m.monthlyPayment, 0);
	}

	@Test
	public void mortgageInputChecks() {
		MortgageCalculator m = startMortgage("us");
		type(m, R.id.downPaymentEditText, "5000");
		assertEquals("Please enter the home price.", lastAlert());
		String[][] cases = {{"" + R.id.priceEditText, "2000000001", "Please enter a number between $0 and $2,000,000,000."},
				{"" + R.id.priceEditText, "300000", null},
				{"" + R.id.downPaymentEditText, "400000", "Please enter a number between $0 and $300,000."},
				{"" + R.id.interestRateEditText, "8", "Please enter a interest rate between 0% and 7.5%."},
				{"" + R.id.termEditText, "11", "The term must between 1 and 10."},
				{"" + R.id.amortizationPeriodEditText, "51", "The loan term must between 1 and 50."},
				{"" + R.id.propertyTaxEditText, "11", "Please enter a property tax between 0% and 10%."},
				{"" + R.id.homeInsuranceEditText, "5001", "Please enter a home insurance between $0 and $5,000."},
				{"" + R.id.HOAEditText, "5001", "Please enter a number between $0 and $5,000."}};
		for (String[] c : cases) {
			type(m, Integer.parseInt(c[0]), c[1]);
			if (c[2] != null) assertEquals(c[2], lastAlert());
		}
		assertEquals(0.0, m.interestRate, 0);
		assertEquals("0 year", text(m, R.id.termEditText));
	}

	@Test
	public void mortgagePriceBeyondIntRangeShowsRangeDialog() {
		MortgageCalculator m = startMortgage("us");
		m.priceEdit.requestFocus();
		m.priceEdit.setText("99999999999");
		m.findViewById(R.id.interestRateEditText).requestFocus();
		assertEquals("Please enter a number between $0 and $2,000,000,000.", lastAlert());
		pressOk();
		assertTrue(m.priceEdit.hasFocus());
		assertEquals("99999999999", text(m, R.id.priceEditText));
	}

	@Test
	public void cmhcInsuranceChecksPriceAndMinimumDownPayment() {
		MortgageCalculator m = startMortgage("ca");
		type(m, R.id.priceEditText, "600000");
		type(m, R.id.downPaymentEditText, "30000");
		m.mortgageInsuranceToggle.setChecked(true);
		assertEquals("The minimum down payment for that price is $35,000 which is 5.83%", lastAlert());
		m.cmhcDialog.dismiss();
		// 10 % down: 3.10 % of the 540,000 borrowed, 16,740 spread over the 25 years
		type(m, R.id.downPaymentEditText, "60000");
		assertEquals("Mortgage Ins. ($670/yr)", text(m, R.id.mortgageInsuranceStaticLabel));
		type(m, R.id.priceEditText, "1000000");
		assertEquals("For CMHC-insured mortgage loans, the price must be below $1,000,000.", lastAlert());
	}

	// ---- referral, promotion: the phone's contacts ----------------------------------------

	/** The device's contacts provider: one contact (id 7) with a work email and a mobile phone. */
	public static class PhoneContacts extends ContentProvider {
		static final String[] COLUMNS = {"_id", "display_name", "has_phone_number", "contact_id", "data1", "data2"};
		static final String[][] ROWS = {{"contacts", "7", "Carl Client", "1", "7", null, null},
				{"emails", "71", null, null, "7", "carl@client.example", "2"},
				{"phones", "72", null, null, "7", "555-0170", "2"}};

		@Override
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(COLUMNS);
			for (String[] r : ROWS) {
				if (r[0].equals(uri.getLastPathSegment()) && (args == null || args[0].equals(r[1]) || args[0].equals(r[4]))) {
					c.addRow(Arrays.copyOfRange(r, 1, 7));
				}
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private SubmitReferals startReferral() {
		Intent i = new Intent(app, SubmitReferals.class).putExtra("id", "101").putExtra("list_id", "2")
				.putExtra("fullname", "Anna Agent").putExtra("isPro", "0").putExtra("programtype", "1");
		return Robolectric.buildActivity(SubmitReferals.class, i).setup().get();
	}

	@Test
	public void referralWithPickedContactIsSubmitted() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		SubmitReferals r = startReferral();
		assertEquals("Send a Referral to Anna", text(r, R.id.sendReferralStaticText));
		r.findViewById(R.id.PlusImageNext).performClick();
		Intent pick = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(r).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("Carl Client", text(r, R.id.fullNameTxt));
		assertEquals("carl@client.example", text(r, R.id.emailTxt));
		assertEquals("555-0170", text(r, R.id.phoneTxt));
		r.findViewById(R.id.referalsSubmit).performClick();
		waitUntil(() -> "Referral submitted successfully".equals(lastAlert()));
		assertEquals("Carl Client", BackendStub.table("referrals").get(0).get("name"));
		pressOk();
		assertTrue(r.isFinishing());
	}

	/** The same contact with a second phone, of the work type (3), after the first (2, mobile). */
	public static class WorkPhoneContacts extends PhoneContacts {
		@Override
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			MatrixCursor c = (MatrixCursor) super.query(uri, p, sel, args, order);
			if ("phones".equals(uri.getLastPathSegment())) {
				c.addRow(new String[] {"73", null, null, "7", "555-0173", "3"});
			}
			return c;
		}
	}

	@Test
	public void referralTakesThePickedContactsWorkPhone() {
		Robolectric.setupContentProvider(WorkPhoneContacts.class, ContactsContract.AUTHORITY);
		SubmitReferals r = startReferral();
		r.findViewById(R.id.PlusImageNext).performClick();
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("555-0173", text(r, R.id.phoneTxt));
	}

	@Test
	public void referralChecksAndServerRefusal() {
		app.getSharedPreferences("MyPrefsFile", 0).edit().putString("user_id", "").commit();
		SubmitReferals r = startReferral();
		String[][] steps = {{"" + R.id.userNameTxt, "Cleo", "Please enter your name to track referrals."},
				{"" + R.id.useremailTxt, "cleo@client.example",
						"Please enter your email to track referrals. We will send notification email if status of referral changes."},
				{"" + R.id.fullNameTxt, "Dan", "Please  enter name."},
				{"" + R.id.phoneTxt, "555-0199", "Please enter phone number or email."}};
		for (String[] step : steps) {
			r.findViewById(R.id.referalsSubmit).performClick();
			assertEquals(step[2], lastAlert());
			((EditText) r.findViewById(Integer.parseInt(step[0]))).setText(step[1]);
		}
		r.findViewById(R.id.referalsSubmit).performClick();
		waitUntil(() -> "Referral submitted successfully".equals(lastAlert()));
		assertEquals("Cleo", BackendStub.table("referrals").get(0).get("by_name"));
		r.findViewById(R.id.referalsSubmit).performClick();
		waitUntil(() -> "Referral already exists".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void promoteAppSendsToPickedPhoneContacts() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		PromoteApp promote = Robolectric.buildActivity(PromoteApp.class).setup().get();
		promote.findViewById(R.id.sendToContacts_btn).performClick();
		Intent next = shadowOf(promote).getNextStartedActivity();
		SendToContacts s = Robolectric.buildActivity(SendToContacts.class, next).setup().get();
		waitUntil(() -> "1 of 1 Contacts Selected".equals(text(s, R.id.staticText)));
		s.messageInput.setText("Try my app");
		s.findViewById(R.id.sendBtn).performClick();
		waitUntil(() -> "1 contacts saved".equals(lastAlert()));
		waitUntil(() -> "1".equals(BackendStub.table("contacts").get(0).get("sent")));
		assertEquals("Try my app", BackendStub.table("contacts").get(0).get("email"));
		assertTrue(BackendStub.table("contacts").get(0).get("contacts").contains("carl@client.example"));
		pressOk();
		assertTrue(s.isFinishing());
	}

	@Test
	public void promoteChecksSelectionLoadingAndFailure() {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		SendToContacts s = Robolectric.buildActivity(SendToContacts.class).setup().get();
		waitUntil(() -> "1 of 1 Contacts Selected".equals(text(s, R.id.staticText)));
		s.findViewById(R.id.selectAllBtn).performClick();
		assertEquals("0 of 1 Contacts Selected", text(s, R.id.staticText));
		s.findViewById(R.id.sendBtn).performClick();
		assertEquals("Please select at lease one of your contacts.", lastAlert());
		s.findViewById(R.id.selectAllBtn).performClick();
		s.isLoading = true;
		s.findViewById(R.id.sendBtn).performClick();
		assertEquals("We are still loading the contacts, it might take seconds, do you want to stop it?", lastAlert());
		pressOk();
		assertTrue(s.isCancelled && !s.isLoading);
		String url = com.norlator.api.ApiEndpoints.promoteToContactsUrl;
		com.norlator.api.ApiEndpoints.promoteToContactsUrl = url.replace("promote_to_contacts", "no_such_script");
		try {
			s.findViewById(R.id.sendBtn).performClick();
			waitUntil(() -> "Message not sent, please try again.".equals(lastAlert()));
		} finally {
			com.norlator.api.ApiEndpoints.promoteToContactsUrl = url;
		}
	}

	// ---- pending invites ------------------------------------------------------------------

	private static void invite(String requestId, String listId, String owner) {
		BackendStub.table("requests").add(new HashMap<>(Map.of("request_id", requestId, "list_id",
				listId, "vendor_id", owner, "email", "anna@office.example", "editable", "0", "requesting_user_name", "Ben Broker")));
	}

	@Test
	public void acceptingLastInviteJoinsListAndReturnsToTabs() {
		invite("r1", "3", "102");
		PendingInvites p = Robolectric.buildActivity(PendingInvites.class).setup().get();
		waitUntil(() -> p.invites.size() == 1);
		assertEquals("You have pending list invites.", text(p, R.id.staticText));
		assertEquals("Ben's Pros", p.invites.get(0).get("list_name"));
		p.invitesAdapter.getView(0, null, p.listView).findViewById(R.id.acceptText).performClick();
		waitUntil(() -> "You have joined Ben's Pros.".equals(lastAlert()));
		pressOk();
		assertEquals("1", p.addedFlag);
		waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
		assertEquals(tabActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertTrue(BackendStub.table("requests").isEmpty());
		assertEquals("0", app.getSharedPreferences("MyPrefsFile", 0).getString("invite_count", ""));
	}

	@Test
	public void decliningKeepsOtherInvitesAndNoInvitesSaysSo() {
		invite("r1", "3", "102");
		invite("r2", "1", "100");
		PendingInvites p = Robolectric.buildActivity(PendingInvites.class).setup().get();
		waitUntil(() -> p.invites.size() == 2);
		p.invitesAdapter.getView(0, null, p.listView).findViewById(R.id.declineText).performClick();
		waitUntil(() -> "The invitation was declined.".equals(lastAlert()));
		pressOk();
		assertEquals(1, p.invites.size());
		assertEquals("0", p.addedFlag);
		BackendStub.table("requests").clear();
		PendingInvites none = Robolectric.buildActivity(PendingInvites.class).setup().get();
		waitUntil(() -> "You have no current notifications or pending list invites.".equals(text(none, R.id.staticText)));
	}

	// ---- notification inbox ---------------------------------------------------------------

	@Test
	public void inboxOpensLinkAndDeletesMessage() {
		BackendStub.table("messages").add(new HashMap<>(Map.of("id", "5", "user_id", "101",
				"source_name", "Ben Broker", "date", "2024-01-02", "message", "Welcome aboard", "url", "www.app.example/news")));
		Notification n = Robolectric.buildActivity(Notification.class).setup().get();
		waitUntil(() -> n.messages.size() == 1);
		NotificationItem item = (NotificationItem) n.messages.get(0);
		assertEquals("Ben Broker\n2024-01-02", item.title);
		assertEquals("Welcome aboard", item.message);
		n.onItemClick(n.listView, null, 0, 0);
		assertEquals(Uri.parse("http://www.app.example/news"), shadowOf(n).getNextStartedActivity().getData());
		View row = n.listView.getAdapter().getView(0, null, n.listView);
		row.findViewById(R.id.holder).performClick();
		assertEquals("Are you sure you want to delete this message?", lastAlert());
		pressOk();
		waitUntil(() -> n.messages.isEmpty() && BackendStub.table("messages").isEmpty());
		assertEquals("You have no notification message", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inboxOfflineAsksForConnection() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Notification n = Robolectric.buildActivity(Notification.class).setup().get();
		assertEquals("Please check your internet connection.", lastAlert());
		assertTrue(n.messages.isEmpty());
	}

	@Test
	public void inboxThatCannotReachTheServerSaysSo() {
		String url = com.norlator.api.ApiEndpoints.userMessageUrl;
		com.norlator.api.ApiEndpoints.userMessageUrl = "http://127.0.0.1:1/closed.php"; // nothing listens there
		try {
			Robolectric.buildActivity(Notification.class).setup();
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Unable to load messages. Please check your connection and try again.", ShadowToast.getTextOfLatestToast());
		} finally {
			com.norlator.api.ApiEndpoints.userMessageUrl = url;
		}
	}

	// ---- list statistics ------------------------------------------------------------------

	private ViewStat startStats() {
		Intent i = new Intent(app, ViewStat.class).putExtra("vendor_id", "101").putExtra("list_id", "2").putExtra("show_refer", "1");
		return Robolectric.buildActivity(ViewStat.class, i).setup().get();
	}

	@Test
	public void statisticsAreFetchedStoredAndCharted() {
		BackendStub.table("referrals").add(new HashMap<>(Map.of("vendor_id", "101", "name", "Dan")));
		ViewStat v = startStats();
		waitUntil(() -> "1".equals(text(v, R.id.referral_count_text)));
		assertEquals("0", text(v, R.id.app_install_count_text));
		assertEquals(12, v.appInstallChart.getLineChartData().getLines().get(0).getValues().size());
		assertEquals(12, v.monthLabels.size());
		assertTrue(LocalDatabase.getInstance().fetchAppStatJson("2").contains("\"referral_count\":\"1\""));
		((TextView) v.findViewById(R.id.websiteText)).setText("www.app.example");
		v.findViewById(R.id.websiteText).performClick();
		assertEquals(Uri.parse("http://www.app.example"), shadowOf(v).getNextStartedActivity().getData());
		v.findViewById(R.id.back).performClick();
		assertTrue(v.isFinishing());
		// offline, the stored stats are drawn at once, without asking for a connection
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		ViewStat cached = startStats();
		assertEquals("1", text(cached, R.id.referral_count_text));
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void statisticsOfflineWithNoneStoredAskForConnection() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ViewStat empty = startStats();
		assertEquals("Please check your internet connection.", lastAlert());
		assertEquals("", text(empty, R.id.referral_count_text));
	}

	// ---- push -----------------------------------------------------------------------------

	@Test
	public void pushedMessagePostsNotificationThatOpensLoginAndCountsBadge() {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message", "New list invite");
		app.sendOrderedBroadcast(push, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		// the service waits 3 x 5 s before it posts
		Robolectric.buildService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
		android.app.Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("RealResults Notification", posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
		assertEquals("Message: New list invite", posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
		assertEquals(LoginActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(1, app.getSharedPreferences("MyPrefsFile", 0).getInt("badgeNumber", 0));
		java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent badge = sent.get(sent.size() - 1);
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
		assertEquals(1, badge.getIntExtra("badge_count", 0));
	}

	@Test
	public void gcmRegistrationAtLaunchIsSentAsDeviceToken() {
		SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", 0);
		prefs.edit().remove("id").remove("user_id").commit();
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitUntil(() -> prefs.getString("regid", "").length() > 0 && prefs.getString("id", "").length() > 0);
		Robolectric.buildActivity(LoginActivity.class).setup();
		String regid = prefs.getString("regid", "");
		waitUntil(() -> BackendStub.table("installs").stream()
				.anyMatch(i -> i.get("id").equals(prefs.getString("id", "")) && regid.equals(i.get("deviceToken"))));
	}
}
