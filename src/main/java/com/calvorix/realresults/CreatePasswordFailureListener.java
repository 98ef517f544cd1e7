/*
 * OK handler for CreatePasswordTask's failure alert. The click does nothing more, so the alert
 * just closes.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CreatePasswordFailureListener implements android.content.DialogInterface.OnClickListener {
    final CreatePasswordTask task;

    CreatePasswordFailureListener(CreatePasswordTask loginTask) {
        this.task = loginTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
