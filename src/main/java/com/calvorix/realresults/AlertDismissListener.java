/*
 * Dialog button handler that dismisses the AlertDialog it was built with, whatever button is
 * pressed. The which argument is not read.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Holds the calculator and the dialog so that one listener instance can be tied to one specific
 * AlertDialog.
 */
class AlertDismissListener implements DialogInterface.OnClickListener {
    final MortgageCalculator calculator;
    final AlertDialog dialog;
    
    AlertDismissListener(final MortgageCalculator calculator, final AlertDialog dialog) {
	this.calculator = calculator;
	this.dialog = dialog;
    }
        
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
	this.dialog.dismiss();
    }
}
