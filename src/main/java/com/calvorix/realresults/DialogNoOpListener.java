/*
 * Dialog button listener whose click does nothing, so the button only closes the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener
{
	final LoadStatesTask owner;

	DialogNoOpListener(LoadStatesTask task)
	{
		owner = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
};
