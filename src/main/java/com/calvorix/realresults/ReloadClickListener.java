/*
 * OK handler for the global-password sign-in alert. Clicking switches the sign-up screen to its
 * create-password view.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ReloadClickListener implements android.content.DialogInterface.OnClickListener {
    final SignInTask task;

    ReloadClickListener(SignInTask signInTask) {
        this.task = signInTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.task.owner.showCreatePasswordView();
    }
}
