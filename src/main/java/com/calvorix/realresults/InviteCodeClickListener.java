/*
 * Click handler that hides the keyboard of inviteActivity.list. It then alerts when the search
 * field is blank; otherwise it starts ValidateCodeTask, but only if
 * analyticsHelper.checkInternetWithAlert() returns true.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.view.View;

class InviteCodeClickListener implements View.OnClickListener {
    final AddListAdapter inviteActivity;

    InviteCodeClickListener(AddListAdapter addListAdapter) {
        this.inviteActivity = addListAdapter;
    }

    public void onClick(View v) {
        this.inviteActivity.list.dismissKeyboard();
        // The text is trimmed, so input of only spaces counts as empty and gets the prompt.
        if (this.inviteActivity.list.searchInput.getEditableText().toString().trim().length() == 0) {
            new AlertDialog.Builder(this.inviteActivity.list).setTitle("").setMessage("Please enter invite code.").setNeutralButton("Ok", null).show();
        } else if (this.inviteActivity.list.analyticsHelper.checkInternetWithAlert()) {
            new ValidateCodeTask(this.inviteActivity.list).execute(new String[0]);
        }
    }
}
