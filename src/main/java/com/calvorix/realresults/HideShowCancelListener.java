/*
 * Button handler that does nothing; the dialog's own button handling closes it.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class HideShowCancelListener implements DialogInterface.OnClickListener {
    final EditProvider provider;
    HideShowCancelListener(EditProvider outer) {
        provider=outer;
    }
    public void onClick(DialogInterface dialog, int id) {
    }
}
