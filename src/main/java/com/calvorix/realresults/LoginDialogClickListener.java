/*
 * Dialog button listener that saves the login activity's app settings, whichever button it is
 * attached to.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class LoginDialogClickListener
		implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginDialogClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface msg, int arg1) {
		this.activity.saveAppSettings();
	}
}
