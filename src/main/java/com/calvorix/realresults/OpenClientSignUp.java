/*
 * Runnable that opens ClientSignUp. NEW_TASK with CLEAR_TASK empties the existing task, so Back
 * cannot return to the login screen.
 */
package com.calvorix.realresults;

import android.content.Intent;

class OpenClientSignUp
		implements Runnable {
	final LoginActivity activity;

	OpenClientSignUp(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent i = new Intent(this.activity, ClientSignUp.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.activity.startActivity(i);
	}
}
