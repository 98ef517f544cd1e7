/*
 * OK-button handler for the add-list error alerts; its click has no code, so only the dialog's own
 * dismissal happens.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class AddListFailureListener implements DialogInterface.OnClickListener {
    final SearchListAddTask task;

    AddListFailureListener(SearchListAddTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
