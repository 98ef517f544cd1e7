/*
 * Dialog button listener whose onClick takes no action on either the profile or the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final AgentProfile profile;

    DialogDismissListener(AgentProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
