/*
 * Dialog button handler for a SignUpTask alert. When clicked, it hides the keyboard and switches
 * the sign-up screen back to its login view.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CancelSignInListener implements android.content.DialogInterface.OnClickListener {
   final SignUpTask holder;

    CancelSignInListener(SignUpTask task) {
        this.holder = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.holder.signUp.hideKeyboard();
        this.holder.signUp.showLoginView();
    }
}
