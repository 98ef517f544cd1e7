/*
 * OK-button handler for the country-load error dialog; onClick is empty, so the button only closes
 * the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CountryErrorClickListener implements DialogInterface.OnClickListener {
  final LoadCountriesTask task;

  CountryErrorClickListener(LoadCountriesTask _task) {
    task = _task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

}
