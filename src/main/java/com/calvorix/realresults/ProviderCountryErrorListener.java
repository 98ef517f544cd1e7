/*
 * Button handler that does nothing; the alert's own button handling closes it.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ProviderCountryErrorListener implements DialogInterface.OnClickListener {
    final CountryFetchTask task;
    ProviderCountryErrorListener(CountryFetchTask outer) {
        task=outer;
    }
    public void onClick(DialogInterface dialog, int id) {

    }
}
