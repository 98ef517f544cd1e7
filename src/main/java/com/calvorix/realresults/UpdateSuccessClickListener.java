/*
 * OK-button handler for ProfileUpdateTask's success dialog: it closes the dialog, returns result
 * code 0 with an empty Intent, and finishes the profile edit activity.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

class UpdateSuccessClickListener implements DialogInterface.OnClickListener {
	final AlertDialog alertDialog;
	final ProfileUpdateTask task;

	UpdateSuccessClickListener(ProfileUpdateTask button, AlertDialog alertDialog1) {
		task = button;
		alertDialog = alertDialog1;
	}

	public void onClick(DialogInterface dialog, int which) {
		alertDialog.dismiss();
		Intent intent = new Intent();
		// 0 is the value of Activity.RESULT_CANCELED; the result must be set before finish for the
		// caller to receive it.
		task.activity.setResult(0, intent);
		task.activity.finish();
	}
}
