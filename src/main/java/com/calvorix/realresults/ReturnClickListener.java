/*
 * OK handler for the successful create-password alert. Clicking finishes the sign-up by calling
 * completeSignUp on the owning screen.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ReturnClickListener implements android.content.DialogInterface.OnClickListener {
    final CreatePasswordTask task;

    ReturnClickListener(CreatePasswordTask loginTask) {
        this.task = loginTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.task.owner.completeSignUp();
    }
}
