package com.calvorix.realresults;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

/**
 * The application class named in the manifest. It keeps the application context for code without
 * an Activity at hand, and the one analytics tracker that SendAnalyticsRunnable sends through.
 */
public class AnalyticsApplication extends Application {
	private static Context context;
	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}

	synchronized public Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}
}
