/*
 * OK handler for the provider-order success alert: it sets RESULT_OK with an empty intent on
 * SortProviders and finishes that activity, so control returns to whichever screen opened it.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;

class ResultOkClickListener implements DialogInterface.OnClickListener {

	final SaveProvidersTask task;

	ResultOkClickListener(SaveProvidersTask paramSaveProvidersTask) {
		task = paramSaveProvidersTask;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

		Intent localIntent = new Intent();
		task.activity.setResult(android.app.Activity.RESULT_OK, localIntent);
		task.activity.finish();

	}
}
