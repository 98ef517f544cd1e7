/*
 * Handles the OK button of the reward error dialogs; it does nothing beyond letting the dialog
 * close.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class RewardErrorDialogListener implements DialogInterface.OnClickListener {
	final SetRewardTask task;
	RewardErrorDialogListener(SetRewardTask aTask) {
	    task = aTask;
	}
	public void onClick(DialogInterface dialog, int which) {
	}
}
