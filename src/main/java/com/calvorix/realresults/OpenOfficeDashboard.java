/*
 * Runnable that opens OfficeDashboard. NEW_TASK with CLEAR_TASK empties the existing task, so Back
 * does not return to login.
 */
package com.calvorix.realresults;

import android.content.Intent;

class OpenOfficeDashboard
		implements Runnable {
	final LoginActivity activity;

	OpenOfficeDashboard(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent i = new Intent(this.activity, OfficeDashboard.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.activity.startActivity(i);
	}
}
