/*
 * Routes the sign-up screen on a result string: "1" in any case marks sign-up done and completes
 * it; anything else shows the invite code view.
 */
package com.calvorix.realresults;

class ResultRouteRunnable implements Runnable
{
	final ClientSignUp signUp;
	final String result;
	
	ResultRouteRunnable(ClientSignUp signUp,String result)
	{
		this.signUp = signUp;
		this.result = result;
	}
	
	public void run()
	{
		if(result.equalsIgnoreCase("1"))
		{
			signUp.signupValue="1";
			signUp.completeSignUp();
		}
		else
		{
			signUp.showInviteCodeView();
		}
	}
}
