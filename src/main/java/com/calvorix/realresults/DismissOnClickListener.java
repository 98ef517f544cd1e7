/*
 * OK handler for the failed provider-order alert; it only cancels the dialog and leaves
 * SortProviders open for another attempt.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {

	final SaveProvidersTask task;

	DismissOnClickListener(SaveProvidersTask saveProvidersTask) {
		super();
		task = saveProvidersTask;
	}

	public void onClick(DialogInterface dialog, int paramInt) {
		dialog.cancel();
	}
}
