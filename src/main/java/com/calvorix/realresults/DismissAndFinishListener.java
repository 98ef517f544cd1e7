/*
 * OK handler for the referral-success alert: it dismisses the alert it holds, then sets RESULT_OK
 * with an empty intent on SubmitReferals and finishes that activity.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

class DismissAndFinishListener implements DialogInterface.OnClickListener {

	final AlertDialog dialog;
	final SubmitReferralTask task;

	DismissAndFinishListener(SubmitReferralTask paramSubmitReferralTask, AlertDialog paramAlertDialog) {
		super();
		task = paramSubmitReferralTask;
		dialog = paramAlertDialog;
	}

	public void onClick(DialogInterface dialog0, int paramInt) {

		dialog.dismiss();

		Intent localIntent = new Intent();
		task.activity.setResult(android.app.Activity.RESULT_OK, localIntent);
		task.activity.finish();

	}
}
