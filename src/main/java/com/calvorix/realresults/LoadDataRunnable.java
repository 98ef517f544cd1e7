package com.calvorix.realresults;

/**
 * Runnable that calls fetchSocialStatus on the settings activity.
 */
class LoadDataRunnable implements Runnable {
    final SettingsActivity activity;

    LoadDataRunnable(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchSocialStatus();
    }
}
