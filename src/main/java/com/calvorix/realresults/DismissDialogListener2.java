package com.calvorix.realresults;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final ReorderListsTask task;



    DismissDialogListener2(ReorderListsTask task) {
        this.task = task;
    }


    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only closes the alert; the reorder is not retried.
        dialog.cancel();
    }


}
