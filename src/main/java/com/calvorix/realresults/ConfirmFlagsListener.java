package com.calvorix.realresults;

import android.content.DialogInterface;

/**
 * Cancels the dialog, then marks the host's flag as confirmed and no longer pending.
 */
class ConfirmFlagsListener implements DialogInterface.OnClickListener {
    final EmailCheckListener owner;

    ConfirmFlagsListener(EmailCheckListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.adapter.host.flagConfirmed = true;
        owner.adapter.host.flagPending = false;
    }
}
