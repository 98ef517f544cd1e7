/*
 * Opens OfficeDashboard from the sign-up screen as a new task, clearing the existing task so Back
 * cannot return to sign-up.
 */
package com.calvorix.realresults;

import android.content.Intent;

class OpenDashboardRunnable implements Runnable
{
	final ClientSignUp signUp;
	
	OpenDashboardRunnable(ClientSignUp signUp)
	{
		this.signUp = signUp;
	}
	
	public void run()
	{
		Intent i = new Intent(signUp, OfficeDashboard.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		signUp.startActivity(i);
	}
}
