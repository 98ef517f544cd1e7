/*
 * OK handler for SignInTask's generic error alert. The click does nothing beyond the alert
 * closing.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DismissErrorClickListener implements android.content.DialogInterface.OnClickListener {
    final SignInTask task;

    DismissErrorClickListener(SignInTask signInTask) {
        this.task = signInTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
