/*
 * Runnable that dismisses the Facebook screen's loading dialog if it is showing. It then rebuilds
 * the page list through populatePages.
 */
package com.calvorix.realresults;

class FacebookFinishRunnable
		implements Runnable {
	final ManageFacebook facebook;

	FacebookFinishRunnable(final ManageFacebook facebook) {
		this.facebook = facebook;
	}

	@Override
	public void run() {
		if ((this.facebook.loadingDialog != null) && (this.facebook.loadingDialog.isShowing())) {
			this.facebook.loadingDialog.dismiss();
		}
		this.facebook.populatePages();
	}
}
