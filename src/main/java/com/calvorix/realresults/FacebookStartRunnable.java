/*
 * Runnable that has the Facebook screen reload its connection status when it runs.
 */
package com.calvorix.realresults;

class FacebookStartRunnable
		implements Runnable {
	final ManageFacebook facebook;

	FacebookStartRunnable(final ManageFacebook facebook) {
		this.facebook = facebook;
	}

	@Override
	public void run() {
		this.facebook.loadConnectionStatus();
	}
}
