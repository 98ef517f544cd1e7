/*
 * Shows the Lists activity's pending icon when the given status is "1" and hides it otherwise. It
 * changes a view, so it must run on the UI thread.
 */
package com.calvorix.realresults;

import android.view.View;

class ProgressVisibilityRunnable implements Runnable {
    final Lists activity;
    final String status;

    ProgressVisibilityRunnable(Lists activity, String status) {
        this.activity = activity;
        this.status = status;

    }


    @Override
    public void run() {
        DebugLog.logError("requestArray", "status=" + status);
        // Any other value, including "", hides the icon. A null status would throw.
        if (status.equalsIgnoreCase("1")) {
            activity.pendingIcon.setVisibility(View.VISIBLE);
        }
        else {
            activity.pendingIcon.setVisibility(View.GONE);
        }
    }



}
