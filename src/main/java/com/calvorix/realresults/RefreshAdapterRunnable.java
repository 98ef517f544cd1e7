/*
 * Rebuilds the activity's menu sections and then notifies the menu adapter, so the settings list
 * redraws with the new entries.
 */
package com.calvorix.realresults;

class RefreshAdapterRunnable implements Runnable {
    final SettingsActivity activity;

    RefreshAdapterRunnable(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.buildMenuSections();
        activity.menuAdapter.notifyDataSetChanged();
    }
}
