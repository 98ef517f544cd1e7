/*
 * On any dialog button, dismisses the dialog and finishes the task's profile screen with a
 * cancelled result.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

class ClientProfileUpdatedListener implements DialogInterface.OnClickListener
{
	final ProfileSaveTask task;
	final AlertDialog dialog;
	
	ClientProfileUpdatedListener(ProfileSaveTask task,AlertDialog dialog)
	{
		this.task = task;
		this.dialog = dialog;
	}
	
	public void onClick(DialogInterface p1, int p2)
	{
		dialog.dismiss();
		Intent returnIntent = new Intent();
		// The button index p2 is ignored, so every button reports RESULT_CANCELED with an empty
		// intent.
		task.profile.setResult(task.profile.RESULT_CANCELED, returnIntent);
		task.profile.finish();
	}
}
