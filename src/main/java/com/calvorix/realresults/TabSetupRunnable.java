/*
 * Restarts the current tab's activity by destroying it in the LocalActivityManager, then starting
 * a fresh instance of the same class under the same tag.
 */
package com.calvorix.realresults;

import android.app.LocalActivityManager;
import android.content.Intent;

class TabSetupRunnable implements Runnable {
    final tabActivity activity;

    TabSetupRunnable(tabActivity tabActivity) {
        this.activity = tabActivity;
    }

    // Restarts the activity shown in the current tab.
    public void run() {
        LocalActivityManager activityManager = this.activity.getLocalActivityManager();
        String currentTag = this.activity.tabHost.getCurrentTabTag();
        // Class is captured before destroyActivity so the new Intent targets it.
        Class currentClass = activityManager.getCurrentActivity().getClass();
        // true also finishes the activity.
        activityManager.destroyActivity(currentTag, true);
        activityManager.startActivity(currentTag, new Intent(this.activity, currentClass));
    }
}
