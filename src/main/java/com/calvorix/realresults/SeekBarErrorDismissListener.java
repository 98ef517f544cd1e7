/*
 * Dialog button handler for the seek bar's range error. It only dismisses that dialog and leaves
 * the bar where the user left it.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class SeekBarErrorDismissListener implements DialogInterface.OnClickListener {
    final MortgageSeekBarListener listener;
    final AlertDialog dialog;
    
    SeekBarErrorDismissListener(final MortgageSeekBarListener listener, final AlertDialog dialog) {
	this.listener = listener;
	this.dialog = dialog;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.dialog.dismiss();
    }

}
