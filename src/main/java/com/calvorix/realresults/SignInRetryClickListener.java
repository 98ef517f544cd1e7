/*
 * OK handler for the code-2 sign-in failure alert. Clicking switches the sign-up screen to its
 * sign-up view.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SignInRetryClickListener implements android.content.DialogInterface.OnClickListener {
    final SignInTask task;

    SignInRetryClickListener(SignInTask signInTask) {
        this.task = signInTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.task.owner.showSignupView();
    }
}
