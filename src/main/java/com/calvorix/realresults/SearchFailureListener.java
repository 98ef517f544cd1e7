/*
 * OK-button handler for the search error alerts; its click has no code, so only the dialog's own
 * dismissal happens.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SearchFailureListener implements DialogInterface.OnClickListener {
    final SearchTask task;

    SearchFailureListener(SearchTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
