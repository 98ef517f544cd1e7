/*
 * Dialog button listener for the Cancel button of the code-2 login dialog. It saves the app
 * settings.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class RemoteLoginCancelListener
		implements DialogInterface.OnClickListener {
	final RemoteLoginTask task;

	RemoteLoginCancelListener(final RemoteLoginTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		this.task.activity.saveAppSettings();
	}
}
