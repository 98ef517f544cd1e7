/*
 * OK handler for the country error alert. Its onClick does nothing, so pressing OK only closes the
 * alert, as a dialog button does by default.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CountryErrorListener implements android.content.DialogInterface.OnClickListener {		
    public void onClick(DialogInterface dialog, int id) {
        //Do nothing
    }
    final ClientCountryListTask task;
    CountryErrorListener(ClientCountryListTask countrylisttask2) {
        super();
        task = countrylisttask2;
    }
}
