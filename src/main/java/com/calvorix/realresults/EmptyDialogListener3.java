package com.calvorix.realresults;

import android.content.DialogInterface;

/**
 * Button handler with an empty body. The alert button closes the dialog on its own.
 */
class EmptyDialogListener3 implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    EmptyDialogListener3(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Blank
    }
}
