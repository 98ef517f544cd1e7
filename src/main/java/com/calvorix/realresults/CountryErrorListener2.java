package com.calvorix.realresults;

import android.content.DialogInterface;

class CountryErrorListener2 implements DialogInterface.OnClickListener {
    final CountryFetchTask task;
    CountryErrorListener2(CountryFetchTask outer) {
        task=outer;
    }
    /**
     * No action; the error dialog just closes.
     */
    public void onClick(DialogInterface dialog, int id) {

    }
}
