package com.calvorix.realresults;

/**
 * Runnable that refreshes the stored invite count through the settings activity's analytics.
 */
class RefreshListRunnable2 implements Runnable {
    final SettingsActivity activity;

    RefreshListRunnable2(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.analytics.refreshInviteCount();
    }
}
