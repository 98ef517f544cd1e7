/*
 * OK handler for a sent invite: it returns RESULT_OK with an empty intent and closes the invite
 * screen, so the screen that started it can react.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class InviteSuccessListener implements DialogInterface.OnClickListener
{
	final InviteMemberTask task;

	InviteSuccessListener(InviteMemberTask task)
	{
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent returnIntent = new Intent();
		task.member.setResult(Activity.RESULT_OK, returnIntent);
		task.member.finish();
	}
}
