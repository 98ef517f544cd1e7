/*
 * Runnable that refreshes the login activity's user session only when a non-empty user_email is
 * stored and account_type is not "client".
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

class AutoLoginCheck
		implements Runnable {
	final LoginActivity activity;
	final SharedPreferences prefs;

	AutoLoginCheck(final LoginActivity activity, SharedPreferences prefs) {
		this.activity = activity;
		this.prefs = prefs;
	}

	@Override
	public void run() {
		// An absent account_type reads as an empty string, so it counts as a non-client account.
		// The "client" match ignores case.
		if ((this.prefs.getString("user_email", "") != null) && (this.prefs.getString("user_email", "")
				.length() > 0) &&
				(!this.prefs.getString("account_type", "").equalsIgnoreCase("client"))) {
			this.activity.refreshUserSession();
		}
	}
}
