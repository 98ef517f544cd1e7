/*
 * Runnable that downloads the default images with the login activity's application context.
 * RemoteLoginTask starts it on a new thread.
 */
package com.calvorix.realresults;

class DefaultImagesDownloadTask
		implements Runnable {
	final RemoteLoginTask task;

	DefaultImagesDownloadTask(final RemoteLoginTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		ImageDownloader lb = new ImageDownloader();
		lb.downloadDefaultImages(this.task.activity.getApplicationContext());
	}
}
