/*
 * Click handler that switches to tab index 3: it highlights that tab, selects it on both tab
 * widget and tab host, then calls postTabSetup.
 */
package com.calvorix.realresults;

import android.view.View;

class FourthTabClickListener implements View.OnClickListener {
    final tabActivity activity;

    FourthTabClickListener(tabActivity tabActivity) {
        this.activity = tabActivity;
    }

    public void onClick(View view) {
        this.activity.highlightTab(3);
        this.activity.tabWidget.setCurrentTab(3);
        this.activity.tabHost.setCurrentTab(3);
        this.activity.postTabSetup();
    }
}
