/*
 * Handles the OK button of the invite-code error alert; its click does nothing beyond the alert's
 * default dismissal.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class InviteCodeErrorListener implements DialogInterface.OnClickListener {
	final InviteCodeTask task;

	InviteCodeErrorListener(InviteCodeTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
