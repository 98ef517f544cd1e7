/*
 * Try Again button listener for invite results; its empty click leaves only the dialog's own
 * closing.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class TryAgainListener implements DialogInterface.OnClickListener
{
	final InviteMemberTask task;

	TryAgainListener(InviteMemberTask task)
	{
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
