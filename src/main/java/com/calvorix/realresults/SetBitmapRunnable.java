/*
 * Puts a bitmap on the sign-up screen's login background image; as a Runnable it can be posted to
 * the UI thread.
 */
package com.calvorix.realresults;

import android.graphics.Bitmap;

class SetBitmapRunnable implements Runnable
{
	final ClientSignUp signUp;
	final Bitmap bitmap;
	
	SetBitmapRunnable(ClientSignUp signUp,Bitmap bitmap)
	{
		this.signUp = signUp;
		this.bitmap = bitmap;
	}
	
	public void run()
	{
		signUp.loginBackground.setImageBitmap(bitmap);
	}
}
