/*
 * Dialog button listener for the Cancel button of the code-3 upgrade dialog. It saves the app
 * settings.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class RemoteLoginUpgradeCancelListener
		implements DialogInterface.OnClickListener {
	final RemoteLoginTask task;

	RemoteLoginUpgradeCancelListener(final RemoteLoginTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		this.task.activity.saveAppSettings();
	}
}
