/*
 * Runs on the UI thread as the last step of the list limit check. It sets the activity's add
 * button to GONE, which also frees the space it took.
 */
package com.calvorix.realresults;

import android.view.View;

class HideLimitBannerRunnable implements Runnable {
    final CheckListLimitsRunnable task;

    HideLimitBannerRunnable(CheckListLimitsRunnable task) {
        this.task = task;
    }


    @Override
    public void run() {
        task.activity.addButton.setVisibility(View.GONE);
    }


}
