/*
 * Dialog button handler that dismisses the AlertDialog given at construction, whichever button was
 * pressed. The calculator reference is kept alongside the dialog.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class MortgageErrorDismissListener implements DialogInterface.OnClickListener {
    final AlertDialog dialog;
    final MortgageCalculator calculator;
    
    MortgageErrorDismissListener(final MortgageCalculator calculator, final AlertDialog dialog) {
	this.calculator = calculator;
	this.dialog = dialog;
	
    }
        
    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
	this.dialog.dismiss();
    }
}
