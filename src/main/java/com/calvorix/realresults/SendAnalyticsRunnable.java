/*
 * Reports one screen view to the application's analytics tracker. It sets the tracker's screen
 * name, user id and app id, then sends a screen-view hit that carries the same values as custom
 * dimensions. Because the tracker belongs to the application and is changed before the send, these
 * settings stay on it for the hits that follow.
 */
package com.calvorix.realresults;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norlator.api.ApiEndpoints;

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
        Tracker tracker = ((AnalyticsApplication) AnalyticsApplication.getAppContext()).getTracker();
        tracker.setScreenName(this.screen);
        // "&uid" is the tracker's user id parameter.
        tracker.set("&uid", this.userId);
        tracker.setAppId(ApiEndpoints.appBuildNumber);
        // custom dimensions 1-4: user id, action, app id, value
        tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, this.userId).setCustomDimension(2, this.action).setCustomDimension(3, ApiEndpoints.appBuildNumber).setCustomDimension(4, this.value).build());
    }
}
