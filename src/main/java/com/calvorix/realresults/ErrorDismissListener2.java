package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * OK-button handler. Dismisses the stored dialog and has no other effect on the calculator.
 */
class ErrorDismissListener2 implements DialogInterface.OnClickListener {
    final AlertDialog dialog;
    final MortgageCalculator calculator;
    
    ErrorDismissListener2(final MortgageCalculator calculator, final AlertDialog dialog) {
	this.calculator = calculator;
	this.dialog = dialog;
	
    }
        
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
	this.dialog.dismiss();
    }
}
