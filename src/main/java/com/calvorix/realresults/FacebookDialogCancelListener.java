/*
 * Dialog button listener that only cancels the dialog it is attached to. Pressing the button has
 * no other effect.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class FacebookDialogCancelListener
		implements DialogInterface.OnClickListener {
	final ManageFacebook facebook;

	FacebookDialogCancelListener(final ManageFacebook facebook) {
		this.facebook = facebook;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
