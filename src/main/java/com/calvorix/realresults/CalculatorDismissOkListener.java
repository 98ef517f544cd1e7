/*
 * Listener for a Calculator dialog button that only calls dismiss on the AlertDialog given at
 * construction; the calculator field stays unread.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CalculatorDismissOkListener implements DialogInterface.OnClickListener {
	final AlertDialog dialog;
	final Calculator calculator;

	CalculatorDismissOkListener(Calculator calculator1, AlertDialog dialog1) {
		calculator = calculator1;
		dialog = dialog1;
	}

	public void onClick(DialogInterface dialog2, int which) {
		dialog.dismiss();
	}
}
