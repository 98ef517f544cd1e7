/*
 * Positive button listener for the logout confirmation. Pressing it calls the activity's logout
 * directly, with no further checks.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SettingsLogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsLogoutConfirmListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logout();
    }
}
