/*
 * OK-button handler for the save-failure alert; it does nothing, so the alert simply closes and
 * the form stays.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CancelSaveListener implements DialogInterface.OnClickListener {
    final SaveListingTask task;

    CancelSaveListener(SaveListingTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
