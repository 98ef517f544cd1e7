/*
 * Dismisses the dialog it was built with when its button is pressed; SaveProfileTask attaches it
 * to the alert shown when a save neither succeeds nor reports a duplicate.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissFailureListener
    implements android.content.DialogInterface.OnClickListener
{

    final AlertDialog dialog;
    final SaveProfileTask task;

    DismissFailureListener(SaveProfileTask saveprofiletask, AlertDialog alertdialog)
    {
    	task = saveprofiletask;
        dialog = alertdialog;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialog.dismiss();
    }
}
