/*
 * OK-button handler for the update-failure alert; it does nothing, so the alert closes and the
 * screen stays open.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CancelUpdateListener implements DialogInterface.OnClickListener {
    final UpdateProviderTask task;

    CancelUpdateListener(UpdateProviderTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
