/*
 * Handler for the OK button on the office alert dialogs that SearchOfficeFetchTask shows. Its
 * onClick is empty, so pressing OK only closes the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class NoOfficeDataDismissListener implements DialogInterface.OnClickListener {

    final SearchOfficeFetchTask ins;

    NoOfficeDataDismissListener(SearchOfficeFetchTask ins) {
        this.ins = ins;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
