package com.calvorix.realresults;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
    final tabActivity activity;

    SecondTabClickListener(tabActivity tabActivity) {
        this.activity = tabActivity;
    }

    /**
     * Keeps the highlight, tab widget and tab host on the same index 1 before running the
     * post-selection setup.
     */
    public void onClick(View view) {
        this.activity.highlightTab(1);
        this.activity.tabWidget.setCurrentTab(1);
        this.activity.tabHost.setCurrentTab(1);
        this.activity.postTabSetup();
    }
}
