/*
 * Mortgage calculator dialog button handler. onClick closes the dialog stored at construction,
 * whichever dialog or button fired the click.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class MortgageDialogDismissListenerC implements DialogInterface.OnClickListener {
  final AlertDialog dialog;
  final MortgageCalculator calculator;

  MortgageDialogDismissListenerC(MortgageCalculator calculator1, AlertDialog dialog1) {
    this.calculator = calculator1;
    this.dialog = dialog1;
  }

  public void onClick(DialogInterface dialog1, int which) {
    this.dialog.dismiss();
  }
}
