package com.calvorix.realresults;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
    final tabActivity activity;

    FirstTabClickListener(tabActivity tabActivity) {
        this.activity = tabActivity;
    }

    /**
     * Keeps the highlight, tab widget and tab host on the same index 0 before running the
     * post-selection setup.
     */
    public void onClick(View view) {
        this.activity.highlightTab(0);
        this.activity.tabWidget.setCurrentTab(0);
        this.activity.tabHost.setCurrentTab(0);
        this.activity.postTabSetup();
    }
}
