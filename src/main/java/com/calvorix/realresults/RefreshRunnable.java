/*
 * Runnable that asks the sign-up screen to fetch requests with the argument "1".
 */
package com.calvorix.realresults;

class RefreshRunnable implements Runnable
{
	final ClientSignUp signUp;
	
	RefreshRunnable(ClientSignUp signUp)
	{
		this.signUp = signUp;
	}
	
	public void run()
	{
		signUp.fetchRequests("1");
	}
}
