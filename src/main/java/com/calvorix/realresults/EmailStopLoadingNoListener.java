/*
 * Dialog button listener that only cancels the dialog and leaves contact loading running.
 * ConfirmFlagsListener, by contrast, also stops the loading.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class EmailStopLoadingNoListener implements DialogInterface.OnClickListener {
    final EmailCheckListener owner;

    EmailStopLoadingNoListener(EmailCheckListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
