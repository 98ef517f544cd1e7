/*
 * "Try Again" handler for SignUpValidateCodeTask's failure alerts. Clicking does nothing more, so
 * the invite-code screen stays as it was.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DismissValidateClickListener implements android.content.DialogInterface.OnClickListener {
    final SignUpValidateCodeTask task;

    DismissValidateClickListener(SignUpValidateCodeTask validateTask) {
        this.task = validateTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
