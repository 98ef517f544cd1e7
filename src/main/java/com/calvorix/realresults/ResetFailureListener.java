/*
 * OK button listener for the password-reset failure alert. It does nothing, so the button only
 * closes the alert.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ResetFailureListener implements DialogInterface.OnClickListener {
    final PasswordResetTask task;

    ResetFailureListener(PasswordResetTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Blank
    }
}
