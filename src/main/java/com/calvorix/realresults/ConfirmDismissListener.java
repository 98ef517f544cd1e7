/*
 * Dialog button handler that closes the AlertDialog passed in at construction. The button index
 * and the DialogInterface argument are both ignored.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {
    final MortgageCalculator calculator;
    final AlertDialog dialog;
    
    ConfirmDismissListener(final MortgageCalculator calculator, final AlertDialog dialog) {
	this.calculator = calculator;
	this.dialog = dialog;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
	// Dismisses the stored dialog, not the dialogInterface argument. For a button on that same
	// dialog, these are the same window.
	this.dialog.dismiss();
    }
}
