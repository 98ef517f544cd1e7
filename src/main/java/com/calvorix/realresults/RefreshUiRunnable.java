/*
 * Runs on the UI thread after SaveMortgageRunnable has saved data and reinitialised the database,
 * then applies the local mortgage data.
 */
package com.calvorix.realresults;

class RefreshUiRunnable
  implements Runnable
{
  final SaveMortgageRunnable saver;

  RefreshUiRunnable(SaveMortgageRunnable savemortgagerunnable)
  {
    this.saver = savemortgagerunnable;
  }

  public void run()
  {
    this.saver.calculator.applyLocalMortgageData();
  }
}
