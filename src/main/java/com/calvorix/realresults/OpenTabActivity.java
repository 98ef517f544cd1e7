/*
 * Runnable that opens tabActivity in a fresh task. CLEAR_TASK removes the login screen from the
 * back stack.
 */
package com.calvorix.realresults;

import android.content.Intent;

class OpenTabActivity
		implements Runnable {
	final LoginActivity activity;

	OpenTabActivity(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent i = new Intent(this.activity, tabActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.activity.startActivity(i);
	}
}
