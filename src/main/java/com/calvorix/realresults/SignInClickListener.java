/*
 * Dialog button handler for a SignUpTask alert. It runs a new SignInTask with the trimmed email
 * and password taken from the sign-up form.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SignInClickListener implements android.content.DialogInterface.OnClickListener {
    final SignUpTask holder;

    SignInClickListener(SignUpTask task) {
        this.holder = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new SignInTask(holder.signUp, this.holder.signUp.signupEmail.getEditableText().toString().trim(), this.holder.signUp.signupPassword.getEditableText().toString().trim()).execute(new String[0]);
    }
}
