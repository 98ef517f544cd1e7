/*
 * Background job that fetches remote mortgage assets, saves them into the local database,
 * reinitialises the database with the calculator, and then posts RefreshUiRunnable to the UI
 * thread.
 */
package com.calvorix.realresults;

class SaveMortgageRunnable
  implements Runnable
{
  final MortgageCalculator calculator;

  SaveMortgageRunnable(MortgageCalculator mortgagecalculator)
  {
    this.calculator = mortgagecalculator;
  }

  public void run()
  {
    String s = this.calculator.fetchRemoteMortgageAssets();
    LocalDatabase localdatabase = LocalDatabase.getInstance();
    this.calculator.getSharedPreferences("MyPrefsFile", 0);
    // The save result is only logged. The init and the UI refresh run whether or not the save
    // succeeded.
    boolean flag = localdatabase.saveMortgageInsurance(s);
    StringBuilder stringbuilder = new StringBuilder("update local mortgage assets success=");
    stringbuilder.append(String.valueOf(flag));
    DebugLog.logError("db message: ", stringbuilder.toString());
    localdatabase.init(this.calculator);
    this.calculator.runOnUiThread(new RefreshUiRunnable(this));
  }
}
