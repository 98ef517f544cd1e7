/*
 * Handles the OK button of the failed-reorder alert by cancelling the dialog. No retry is started.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ReorderListsErrorListener implements DialogInterface.OnClickListener {
    final ReorderListsTask task;



    ReorderListsErrorListener(ReorderListsTask task) {
        this.task = task;
    }


    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }


}
