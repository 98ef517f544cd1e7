package com.calvorix.realresults;

import android.content.DialogInterface;

/**
 * Cancels the dialog, then stops the contact loading (isCancelled set, isLoading cleared).
 */
class ConfirmFlagsListener implements DialogInterface.OnClickListener {
    final EmailCheckListener owner;

    ConfirmFlagsListener(EmailCheckListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        owner.adapter.contacts.isCancelled = true;
        owner.adapter.contacts.isLoading = false;
    }
}
