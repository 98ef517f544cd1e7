package com.calvorix.realresults;

import android.view.View;

class ThirdTabClickListener implements View.OnClickListener {
    final tabActivity activity;

    ThirdTabClickListener(tabActivity tabActivity) {
        this.activity = tabActivity;
    }

    /**
     * Keeps the highlight, tab widget and tab host on the same index 2 before running the
     * post-selection setup.
     */
    public void onClick(View view) {
        this.activity.highlightTab(2);
        this.activity.tabWidget.setCurrentTab(2);
        this.activity.tabHost.setCurrentTab(2);
        this.activity.postTabSetup();
    }
}
