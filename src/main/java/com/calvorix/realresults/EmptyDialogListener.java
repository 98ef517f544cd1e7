/*
 * Button handler for OfficeFetchTask's alerts; its click does nothing itself, and the dialog
 * closes as AlertDialog buttons do.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
    final OfficeFetchTask fetchTask;

    EmptyDialogListener(OfficeFetchTask officeFetchTask) {
        this.fetchTask = officeFetchTask;
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
