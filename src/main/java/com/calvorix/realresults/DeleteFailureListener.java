package com.calvorix.realresults;

import android.content.DialogInterface;

/**
 * The handler is empty; the button only closes the dialog, and the list stays unchanged.
 */
class DeleteFailureListener implements DialogInterface.OnClickListener {
    final SearchListRemoveTask task;

    DeleteFailureListener(SearchListRemoveTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
