package com.calvorix.realresults;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backendstub.BackendStub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (README): runs the launcher under Robolectric against the backend stand-in and prints
 * each screen it shows, with its visible texts, until it lands. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SessionJobsTest.TabWidgetHost.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + BackendStub.connect());
		Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		show(activity);
		for (int screens = 0; screens < 3; screens++) {
			Intent next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			show(activity);
			if (activity instanceof tabActivity) {
				// Robolectric starts no tab content: start the current tab's activity as the tab would.
				Intent tab = shadowOf(shadowOf(((tabActivity) activity).tabHost).getCurrentTabSpec()).getContentAsIntent();
				activity = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
				for (int i = 0; i < 40; i++) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				}
				show(activity);
			}
		}
	}

	static void show(Activity activity) {
		System.out.println("== screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
