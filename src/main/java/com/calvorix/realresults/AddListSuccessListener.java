/*
 * OK-button handler for the alert shown after a list is added; clicking runs no code of its own.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class AddListSuccessListener implements DialogInterface.OnClickListener {
    final SearchListAddTask task;

    AddListSuccessListener(SearchListAddTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
