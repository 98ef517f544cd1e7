/*
 * Handles OK on the failure dialog from FacebookSendTokensTask by cancelling that dialog, leaving
 * the owning activity running.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class FacebookResultDismissListener implements android.content.DialogInterface.OnClickListener {

	final FacebookSendTokensTask task;

	FacebookResultDismissListener(FacebookSendTokensTask facebookSendTokensTask) {
		task = facebookSendTokensTask;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
         dialog.cancel();
    }
}
