/*
 * OK button listener for the password-reset success alert. It does nothing, so the button only
 * closes the alert.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ResetSuccessListener implements DialogInterface.OnClickListener {
    final PasswordResetTask task;

    ResetSuccessListener(PasswordResetTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Blank
    }
}
