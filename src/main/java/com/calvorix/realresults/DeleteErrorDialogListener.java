/*
 * OK handler for the delete-result and delete-failure alerts. It keeps the task, but its click
 * does nothing beyond closing the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DeleteErrorDialogListener  implements DialogInterface.OnClickListener{
	final DeleteListTask deleteTask;
	DeleteErrorDialogListener(DeleteListTask deleteTask)
	{
		this.deleteTask = deleteTask;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
	    
	}
}
