package com.calvorix.realresults;

import com.google.android.gms.analytics.r;
import com.google.android.gms.analytics.u;
import com.norlator.api.ApiEndpoints;

/**
 * Sends the screen, user id, action and value through the tracker held by AnalyticsApplication.
 */
class SendAnalyticsRunnable implements Runnable {
    final Analytics analytics;
    final String screen;
   final String userId;
   final String action;
    final String value;

    SendAnalyticsRunnable(Analytics analytics, String str, String str2, String str3, String str4) {
        this.analytics = analytics;
        this.screen = str;
        this.userId = str2;
        this.action = str3;
        this.value = str4;
    }

    @Override
    public void run() {
        // The cast requires the application context to be an AnalyticsApplication; any other type
        // throws ClassCastException.
        u tracker = ((AnalyticsApplication) AnalyticsApplication.getAppContext()).getTracker();
        tracker.a(this.screen);
        // "&uid" is the Measurement Protocol user-id parameter.
        tracker.a("&uid", this.userId);
        tracker.b(ApiEndpoints.appBuildNumber);
        // custom dimensions 1-4: user id, action, app id, value
        tracker.a(((r) ((r) ((r) ((r) new r().a(1, this.userId)).a(2, this.action)).a(3, ApiEndpoints.appBuildNumber)).a(4, this.value)).a());
    }
}
