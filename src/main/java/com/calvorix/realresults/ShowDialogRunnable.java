/*
 * Runnable that forwards its three strings, in constructor order, to acceptRequest on the sign-up
 * screen.
 */
package com.calvorix.realresults;

class ShowDialogRunnable implements Runnable
{
	final ClientSignUp signUp;
	final String first,second,third;
	
	ShowDialogRunnable(ClientSignUp signUp,String first,String second,String third)
	{
		this.signUp = signUp;
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	public void run()
	{
		signUp.acceptRequest(first,second,third);
	}
}
