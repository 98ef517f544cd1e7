package com.calvorix.realresults;

/**
 * Runnable that clears the settings activity's streamReader when run.
 */
class RefreshListRunnable2 implements Runnable {
    final SettingsActivity activity;

    RefreshListRunnable2(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.streamReader.clear();
    }
}
