/*
 * OK handler for ForgotPasswordTask's error and invalid-email alerts. The click does nothing, so
 * the current screen stays as it is.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DismissResetClickListener implements android.content.DialogInterface.OnClickListener {
    final ForgotPasswordTask task;

    DismissResetClickListener(ForgotPasswordTask resetTask) {
        this.task = resetTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
