package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Closes the stored dialog. The button index passed to onClick is not checked.
 */
class InfoDismissListener implements DialogInterface.OnClickListener {
    final MortgageCalculator calculator;
    final AlertDialog dialog;
    
    InfoDismissListener(final MortgageCalculator calculator, final AlertDialog dialog) {
	this.calculator = calculator;
	this.dialog = dialog;

    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
	this.dialog.dismiss();
    }
}
