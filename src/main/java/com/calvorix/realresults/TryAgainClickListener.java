/*
 * Try Again button callback for the sign-up error dialog; its empty body leaves only the dialog's
 * own dismissal.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class TryAgainClickListener implements DialogInterface.OnClickListener
{
	final SignUpTask task;
	
	TryAgainClickListener(SignUpTask task)
	{
		this.task = task;
	}
	
	public void onClick(DialogInterface p1, int p2)
	{
	}
}
