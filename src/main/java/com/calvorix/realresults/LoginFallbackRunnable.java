/*
 * Calls fetchRequests("0") on the sign-up screen; SignUpTask runs it on a new thread.
 */
package com.calvorix.realresults;

class LoginFallbackRunnable implements Runnable
{
	final SignUpTask task;
	
	LoginFallbackRunnable(SignUpTask task)
	{
		this.task = task;
	}
	
	public void run()
	{
		task.signUp.fetchRequests("0");
	}
}
