/*
 * Handles the OK button of the share-failure alert; its click does nothing beyond the alert's
 * default dismissal.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class VendorShareClickListener implements DialogInterface.OnClickListener {
	final VendorShareTask task;

	VendorShareClickListener(VendorShareTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
