/*
 * Mortgage calculator dialog button handler. A click dismisses the AlertDialog given to the
 * constructor and ignores both the clicked DialogInterface and the button index.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class MortgageDialogDismissListenerB implements DialogInterface.OnClickListener {
  final AlertDialog dialog;
  final MortgageCalculator calculator;

  MortgageDialogDismissListenerB(MortgageCalculator calculator1, AlertDialog dialog1) {
    this.calculator = calculator1;
    this.dialog = dialog1;
  }

  public void onClick(DialogInterface dialog1, int which) {
    this.dialog.dismiss();
  }
}
