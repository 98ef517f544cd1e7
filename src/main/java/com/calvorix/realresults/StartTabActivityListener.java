package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK button after a successful password set. It opens the tab screen.
 */
class StartTabActivityListener implements DialogInterface.OnClickListener {

	final ChangePasswordTask task;


	StartTabActivityListener(ChangePasswordTask loginTask) {
		super();
		task = loginTask;
	}

	public void onClick(DialogInterface dialog, int paramInt) {

		// finish() is not called here. Leaving the login screen depends on the intent flags below.
		Intent nextActivity = new Intent(task.activity, tabActivity.class);
		// New task that clears the existing back stack
		nextActivity.setFlags(268468224);
		task.activity.startActivity(nextActivity);
	}
}
