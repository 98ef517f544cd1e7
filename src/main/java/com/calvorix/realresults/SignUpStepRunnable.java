/*
 * Runnable that calls completeSignUp on the sign-up screen.
 */
package com.calvorix.realresults;

class SignUpStepRunnable implements Runnable
{
	final ClientSignUp signUp;
	
	SignUpStepRunnable(ClientSignUp signUp)
	{
		this.signUp = signUp;
	}
	
	public void run()
	{
		signUp.completeSignUp();
	}
}
