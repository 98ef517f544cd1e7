/*
 * OK-button handler for the generic profile-not-updated dialog from ProfileSaveTask; a click
 * dismisses the dialog passed in.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnClickListener
{
	final ProfileSaveTask task;
	final AlertDialog dialog;
	
	ErrorDismissListener(ProfileSaveTask task,AlertDialog dialog)
	{
		this.task = task;
		this.dialog = dialog;
	}
	
	public void onClick(DialogInterface p1, int p2)
	{
		dialog.dismiss();
	}
}
