/*
 * OK handler for the successful-delete alert. It starts tabActivity from the DeleteList screen
 * that owns the task.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;

class DeleteSuccessDialogListener  implements DialogInterface.OnClickListener{
	final DeleteListTask deleteTask;
	DeleteSuccessDialogListener(DeleteListTask deleteTask)
	{
		this.deleteTask = deleteTask;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent intent = new Intent(deleteTask.activity, tabActivity.class);
		// NEW_TASK together with CLEAR_TASK clears the existing task stack, so tabActivity becomes
		// its only screen and Back cannot return to the screen of the deleted list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		deleteTask.activity.startActivity(intent);
	}
}
