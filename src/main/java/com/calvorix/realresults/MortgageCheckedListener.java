/*
 * Recomputes the mortgage figures whenever the watched compound button changes in either
 * direction. The new checked state itself is never read.
 */
package com.calvorix.realresults;

import android.widget.CompoundButton;

class MortgageCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final MortgageCalculator calculator;

  MortgageCheckedListener(MortgageCalculator calculator1)
  {
    this.calculator = calculator1;
  }

  public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
  {
    this.calculator.recalculate();
  }
}
