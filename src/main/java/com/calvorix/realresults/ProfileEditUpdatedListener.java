/*
 * Used as the OK button after a successful save. It dismisses the confirmation dialog, then
 * finishes the ProfileEdit screen with result code 0 (RESULT_CANCELED) and an empty Intent.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

class ProfileEditUpdatedListener
    implements android.content.DialogInterface.OnClickListener
{

    final AlertDialog dialog;
    final SaveProfileTask task;

    ProfileEditUpdatedListener(SaveProfileTask saveprofiletask, AlertDialog alertdialog)
    {
    	task = saveprofiletask;
        dialog = alertdialog;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialog.dismiss();
        Intent intent = new Intent();
        // The result code is 0 even though the save succeeded.
        task.activity.setResult(0, intent);
        task.activity.finish();
    }
}
