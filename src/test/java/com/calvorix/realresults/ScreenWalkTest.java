package com.calvorix.realresults;

import static org.junit.Assert.*;
import static com.calvorix.realresults.DashboardJobsTest.open;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import backendstub.BackendStub;
import com.calvorix.ConnectU.R;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

/** The walk from the launcher on a 360 x 740 dp phone, by touch alone, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = SessionJobsTest.TabWidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
	int bottom = Integer.MAX_VALUE; // the tab bar's top while a tab's screen is walked

	@Before
	@After
	public void restoreStatics() throws Exception {
		BackendStub.connect();
		new SessionJobsTest().restoreStatics();
	}

	/** Touches the view's centre as a finger would, after scrolling it into view. It must have a
	 *  size, lie on the screen above any tab bar, and be what the touch lands on. */
	void touch(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		String name = v.getClass().getSimpleName() + (v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "");
		assertTrue(name + " is not shown", v.isShown());
		assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		View root = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		assertTrue(name + " is off the screen at " + x + ", " + y, x >= 0 && x < root.getWidth() && y >= 0 && y < Math.min(root.getHeight(), bottom));
		View hit = hit(root, x, y), p = hit;
		while (p != v && p.getParent() instanceof View) p = (View) p.getParent();
		assertSame(name + " is covered by " + hit, v, p);
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The topmost shown view under the point, where the touch goes. */
	static View hit(View v, float x, float y) {
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View c = ((ViewGroup) v).getChildAt(i);
				int[] at = new int[2];
				c.getLocationInWindow(at);
				if (c.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + c.getWidth() && y >= at[1] && y < at[1] + c.getHeight()) {
					return hit(c, x, y);
				}
			}
		}
		return v;
	}

	@Test
	public void theScreensNearTheStartAreReachedByTouch() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SessionJobsTest.waitFor(() -> SessionJobsTest.prefs().getString("id", "").length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		tabActivity tabs = open(tabActivity.class, shadowOf(login).getNextStartedActivity());
		for (int i : new int[] {1, 2, 3, 0}) {
			touch(tabs.tabWidget.getChildAt(i));
			assertEquals(i, tabs.tabHost.getCurrentTab());
		}
		bottom = tabs.findViewById(android.R.id.tabcontent).getHeight();
		Intent[] content = new Intent[4];
		for (int i = 0; i < 4; i++) {
			tabs.tabHost.setCurrentTab(i);
			content[i] = shadowOf(shadowOf(tabs.tabHost).getCurrentTabSpec()).getContentAsIntent();
		}

		// List tab: the agent's card opens the profile, whose phone row calls and whose share row opens a sheet.
		AgentDashboard dashboard = open(AgentDashboard.class, content[0]);
		SessionJobsTest.waitFor(() -> DashboardJobsTest.row(dashboard, 0) != null);
		touch(DashboardJobsTest.row(dashboard, 0).findViewById(R.id.listnameText));
		bottom = Integer.MAX_VALUE;
		AgentProfile profile = open(AgentProfile.class, shadowOf(dashboard).getNextStartedActivity());
		touch(profile.findViewById(R.id.phoneMain));
		assertEquals(Intent.ACTION_CALL, shadowOf(profile).getNextStartedActivity().getAction());
		touch(profile.findViewById(R.id.shareMain)); // the share sheet, closed by its cancel button
		touch(profile.sharePopup.getContentView().findViewById(R.id.btn_cancel));
		assertFalse(profile.sharePopup.isShowing());
		touch(profile.findViewById(R.id.back));
		assertTrue(profile.isFinishing());

		// Search and Discount tabs: their search boxes take the touch.
		bottom = tabs.findViewById(android.R.id.tabcontent).getHeight();
		touch(open(SearchActivity.class, content[1]).searchView);
		touch(open(DiscountList.class, content[2]).searchView);

		// Menu tab: Login opens the sign-in screen, which asks for the email, then signs the user in.
		SettingsActivity menu = open(SettingsActivity.class, content[3]);
		touch(menu.optionsList.getChildAt(menu.sections.indexOf("Login")));
		bottom = Integer.MAX_VALUE;
		UserLogin signIn = open(UserLogin.class, shadowOf(menu).getNextStartedActivity());
		touch(signIn.findViewById(R.id.login_btn)); // with no email: the alert's OK closes it
		android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		touch(alert.getButton(android.content.DialogInterface.BUTTON_NEUTRAL));
		assertFalse(alert.isShowing());
		touch(signIn.loginEmailField);
		signIn.loginEmailField.setText("ben@office.example");
		touch(signIn.loginPasswordField);
		signIn.loginPasswordField.setText("ben1");
		touch(signIn.findViewById(R.id.login_btn));
		SessionJobsTest.waitFor(signIn::isFinishing);
		assertEquals("ben@office.example", SessionJobsTest.prefs().getString("user_email", ""));
	}
}
