package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RemoteLoginUpgradeListener
		implements DialogInterface.OnClickListener {
	final RemoteLoginTask task;

	RemoteLoginUpgradeListener(final RemoteLoginTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Settings are saved before userName, the url from the login reply, is opened in a viewer.
		this.task.activity.saveAppSettings();
		Intent ie = new Intent("android.intent.action.VIEW", Uri.parse(this.task.activity.userName));

		this.task.activity.startActivity(ie);
	}
}
