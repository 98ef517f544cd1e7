/*
 * Runnable that saves the login background image through ImageDownloader, passing its MD5 and URL.
 * RemoteLoginTask starts it on its own thread while it goes on saving the rest of the login
 * response.
 */
package com.calvorix.realresults;

class LoginBackgroundImageTask
		implements Runnable {
	final RemoteLoginTask task;
	final String backgroundImageMd5;
	final String backgroundImageUrl;

	LoginBackgroundImageTask(final RemoteLoginTask task, String backgroundImageMd5,
							 String backgroundImageUrl) {
		this.task = task;
		this.backgroundImageMd5 = backgroundImageMd5;
		this.backgroundImageUrl = backgroundImageUrl;
	}

	@Override
	public void run() {
		ImageDownloader l2 = new ImageDownloader();
		l2.saveLoginBackground(this.task.activity.getApplicationContext(), this.backgroundImageMd5,
				this.backgroundImageUrl);
	}
}
