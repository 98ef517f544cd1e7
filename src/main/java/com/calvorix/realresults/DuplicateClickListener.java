/*
 * OK-button handler for the "duplicated" result dialog of ProfileUpdateTask; it only dismisses
 * that dialog, so the edit screen stays open for changes.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DuplicateClickListener implements DialogInterface.OnClickListener {
	final AlertDialog alertDialog;
	final ProfileUpdateTask task;

	DuplicateClickListener(ProfileUpdateTask button, AlertDialog alertDialog1) {
		task = button;
		alertDialog = alertDialog1;
	}

	public void onClick(DialogInterface dialog, int which) {
		alertDialog.dismiss();
	}
}
