package com.calvorix.realresults;

/**
 * Runnable that refreshes the stored invite count through the settings activity's analytics.
 */
class InviteCountRefreshRunnable implements Runnable {
    final SettingsActivity activity;

    InviteCountRefreshRunnable(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.analytics.refreshInviteCount();
    }
}
