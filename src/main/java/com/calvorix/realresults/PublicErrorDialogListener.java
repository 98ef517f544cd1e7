/*
 * Handles the OK button of the public-flag error dialogs; it does nothing, so pressing OK only
 * closes the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class PublicErrorDialogListener implements DialogInterface.OnClickListener {
	final SetListPublicTask task;
	PublicErrorDialogListener(SetListPublicTask aTask) {
    	task = aTask;
    }
	public void onClick(DialogInterface dialog, int which) {
	}
}
