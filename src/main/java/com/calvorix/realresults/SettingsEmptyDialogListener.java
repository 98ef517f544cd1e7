/*
 * Dialog button listener whose onClick does nothing. The activity reference it stores is not read
 * in this class.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SettingsEmptyDialogListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsEmptyDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Blank
    }
}
