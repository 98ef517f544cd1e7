/*
 * Dismisses the dialog it was built with when its button is pressed; SaveProfileTask attaches it
 * to the alert shown when saveStatus is "duplicated".
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDuplicateListener
    implements android.content.DialogInterface.OnClickListener
{

    final AlertDialog dialog;
    final SaveProfileTask task;

    DismissDuplicateListener(SaveProfileTask saveprofiletask, AlertDialog alertdialog)
    {
    	task = saveprofiletask;
        dialog = alertdialog;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialog.dismiss();
    }
}
