package com.calvorix.realresults;

import android.content.DialogInterface;

/**
 * Empty: AlertDialog closes itself after any button click, so nothing else is needed.
 */
class NoOpClickListener3 implements DialogInterface.OnClickListener {

	final ChangePasswordTask task;

	NoOpClickListener3(ChangePasswordTask loginTask) {
		super();
		this.task = loginTask;
	}


	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
