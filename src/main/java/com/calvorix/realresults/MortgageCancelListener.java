/*
 * Mortgage calculator dialog button handler with an empty onClick, so pressing the button simply
 * lets the dialog close.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class MortgageCancelListener implements DialogInterface.OnClickListener {
  final MortgageCalculator calculator;

  MortgageCancelListener(MortgageCalculator calculator1) {
    this.calculator = calculator1;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }
}
