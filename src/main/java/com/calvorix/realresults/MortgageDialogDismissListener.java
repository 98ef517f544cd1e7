/*
 * Mortgage calculator dialog button handler. It dismisses the AlertDialog captured at
 * construction, not the DialogInterface passed to onClick, so it can close a dialog other than the
 * one clicked.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class MortgageDialogDismissListener implements DialogInterface.OnClickListener {
  final AlertDialog dialog;
  final MortgageCalculator calculator;

  MortgageDialogDismissListener(MortgageCalculator calculator1, AlertDialog dialog1) {
    this.calculator = calculator1;
    this.dialog = dialog1;
  }

  public void onClick(DialogInterface dialog1, int which) {
    this.dialog.dismiss();
  }
}
