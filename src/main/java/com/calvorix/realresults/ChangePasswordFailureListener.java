/*
 * OK-button handler for the failed-password alert; a click adds nothing beyond the alert's own
 * dismissal.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ChangePasswordFailureListener implements DialogInterface.OnClickListener {

	final ChangePasswordTask task;

	ChangePasswordFailureListener(ChangePasswordTask loginTask) {
		super();
		this.task = loginTask;
	}


	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
