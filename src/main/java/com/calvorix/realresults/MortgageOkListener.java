/*
 * Mortgage calculator dialog button handler whose onClick is empty, so pressing the button just
 * lets the dialog close.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class MortgageOkListener implements DialogInterface.OnClickListener {
  final MortgageCalculator calculator;

  MortgageOkListener(MortgageCalculator calculator1) {
    this.calculator = calculator1;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }
}
