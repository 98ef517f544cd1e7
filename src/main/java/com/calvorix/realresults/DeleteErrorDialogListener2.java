package com.calvorix.realresults;

import android.content.DialogInterface;

/**
 * OK button of the delete-error dialog. Clicking it only closes the dialog.
 */
class DeleteErrorDialogListener2 implements DialogInterface.OnClickListener {
	final ListSettingsDeleteTask task;
	DeleteErrorDialogListener2(ListSettingsDeleteTask aTask) {
    	task = aTask;
    }
	public void onClick(DialogInterface dialog, int which) {
	}
}
