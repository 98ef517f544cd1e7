/*
 * OK-button handler for the VendorProfileTask error alert, which cancels the dialog that was
 * clicked.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final VendorProfileTask parent;

    CancelDialogClickListener(VendorProfileTask prof)
    {
        this.parent = prof;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
