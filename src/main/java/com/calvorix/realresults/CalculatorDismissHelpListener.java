/*
 * Dialog button listener that does nothing but dismiss the AlertDialog passed to it; the stored
 * Calculator field goes unused in onClick.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CalculatorDismissHelpListener implements DialogInterface.OnClickListener {
	final AlertDialog dialog;
	final Calculator calculator;

	CalculatorDismissHelpListener(Calculator calculator1, AlertDialog dialog1) {
		calculator = calculator1;
		dialog = dialog1;
	}

	public void onClick(DialogInterface dialog2, int which) {
		dialog.dismiss();
	}
}
