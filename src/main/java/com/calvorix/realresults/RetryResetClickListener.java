/*
 * OK handler for the successful password-reset alert. Clicking returns the sign-up screen to its
 * login view.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class RetryResetClickListener implements android.content.DialogInterface.OnClickListener {
   final ForgotPasswordTask task;

    RetryResetClickListener(ForgotPasswordTask resetTask) {
        this.task = resetTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.task.owner.showLoginView();
    }
}
