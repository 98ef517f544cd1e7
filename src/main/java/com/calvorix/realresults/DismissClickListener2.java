package com.calvorix.realresults;

import android.content.DialogInterface;

/**
 * OK handler with no action; the alert closes itself after the click.
 */
class DismissClickListener2 implements android.content.DialogInterface.OnClickListener {
    final VendorLoginTask task;

    DismissClickListener2(VendorLoginTask loginTask) {
        this.task = loginTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
