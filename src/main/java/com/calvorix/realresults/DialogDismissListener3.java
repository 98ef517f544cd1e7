package com.calvorix.realresults;

import android.content.DialogInterface;

/**
 * Confirm button handler that logs out through the settings activity.
 */
class DialogDismissListener3 implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    DialogDismissListener3(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logout();
    }
}
