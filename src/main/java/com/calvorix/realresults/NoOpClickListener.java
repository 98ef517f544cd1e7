/*
 * Dialog button callback for the sign-up screen whose onClick has an empty body.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener
{
	final ClientSignUp signUp;
	
	NoOpClickListener(ClientSignUp signUp)
	{
		this.signUp = signUp;
	}
	
	public void onClick(DialogInterface p1, int p2)
	{
	}
}
