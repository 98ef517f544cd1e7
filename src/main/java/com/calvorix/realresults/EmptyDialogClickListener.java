/*
 * OK-button handler for CountryListTask's error alerts. onClick does nothing, so the alert just
 * closes through the button's standard dismissal.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final CountryListTask parent;

    EmptyDialogClickListener(CountryListTask countryListTask)
    {
        this.parent = countryListTask;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }

}
