/*
 * Dialog button callback tied to the sign-up screen whose onClick takes no action of its own.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final ClientSignUp signUp;
	
	CancelClickListener(ClientSignUp signUp)
	{
		this.signUp = signUp;
	}
	
	public void onClick(DialogInterface p1, int p2)
	{
	}
}
