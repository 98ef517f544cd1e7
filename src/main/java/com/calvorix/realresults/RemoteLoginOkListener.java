/*
 * Dialog button listener for the OK button of the login error dialog. It only cancels the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class RemoteLoginOkListener
		implements DialogInterface.OnClickListener {
	final RemoteLoginTask task;

	RemoteLoginOkListener(final RemoteLoginTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.cancel();
	}
}
