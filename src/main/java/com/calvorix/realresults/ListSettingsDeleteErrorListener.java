/*
 * Handles the OK button of the delete error dialogs; onClick does nothing, so pressing OK only
 * closes the dialog and the settings screen stays open.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ListSettingsDeleteErrorListener implements DialogInterface.OnClickListener {
	final ListSettingsDeleteTask task;
	ListSettingsDeleteErrorListener(ListSettingsDeleteTask aTask) {
    	task = aTask;
    }
	public void onClick(DialogInterface dialog, int which) {
	}
}
