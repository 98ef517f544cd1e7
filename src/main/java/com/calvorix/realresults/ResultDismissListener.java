/*
 * Dialog button handler that dismisses the AlertDialog given to it, regardless of which button
 * fired. The calculator reference is stored but not read.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ResultDismissListener implements DialogInterface.OnClickListener {
    final MortgageCalculator calculator;
    final AlertDialog dialog;
    
    ResultDismissListener(final MortgageCalculator calculator, final AlertDialog dialog) {
	this.calculator = calculator;
	this.dialog = dialog;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
	this.dialog.dismiss();
    }

}
