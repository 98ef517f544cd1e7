/*
 * OK handler for the vendor profile error alert. It cancels the dialog, then logs the user out
 * through the task's settings activity.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class VendorErrorDismissListener implements DialogInterface.OnClickListener {
    final SettingsVendorProfileTask task;

    VendorErrorDismissListener(SettingsVendorProfileTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        task.settingsActivity.logout();
    }
}
