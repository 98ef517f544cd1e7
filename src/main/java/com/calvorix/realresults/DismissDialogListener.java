/*
 * Button handler that does nothing; the dialog's own button handling closes it.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final EditProvider provider;
    DismissDialogListener(EditProvider outer) {
        provider=outer;
    }
    public void onClick(DialogInterface dialog, int id) {
    }
}
