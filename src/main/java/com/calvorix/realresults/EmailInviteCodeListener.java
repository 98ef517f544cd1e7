/*
 * Dialog button handler that opens an email composer to support with a preset subject asking for
 * an invite code, started from the sign-up screen for a result; if no app can handle it, a long
 * toast shows the address instead.
 */
package com.calvorix.realresults;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.widget.Toast;

class EmailInviteCodeListener implements DialogInterface.OnClickListener
{
	final ClientSignUp signUp;
	
	EmailInviteCodeListener(ClientSignUp signUp)
	{
		this.signUp = signUp;
	}
	
	public void onClick(DialogInterface p1, int p2)
	{
		String emailId = "support@appsupport.example";
		Intent i = new Intent(Intent.ACTION_SEND);
		// The rfc822 type narrows the chooser to email-capable apps.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{emailId});
		i.putExtra(Intent.EXTRA_SUBJECT, "I need a Connector invite code");
		i.putExtra(Intent.EXTRA_TEXT   , "");
		try 
		{
			signUp.startActivityForResult(i, 5);
		} 
		catch (ActivityNotFoundException ex)
		{
			Toast.makeText(((Dialog) p1).getContext(), "No email application is installed. Please email " + emailId, Toast.LENGTH_LONG).show();
		}
	}
}
