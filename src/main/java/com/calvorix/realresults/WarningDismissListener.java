/*
 * Dialog button handler that dismisses the AlertDialog it was given, whichever button is pressed.
 * The calculator reference is held but not used here.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class WarningDismissListener implements DialogInterface.OnClickListener {
    final MortgageCalculator calculator;
    final AlertDialog dialog;
    
    WarningDismissListener(final MortgageCalculator calculator, final AlertDialog dialog) {
	this.calculator = calculator;
	this.dialog = dialog;
    }


    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.dialog.dismiss();
    }
}
