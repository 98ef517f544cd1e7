/*
 * Handles OK on the failure dialog from LinkedinSendTokensTask by cancelling that dialog, leaving
 * the activity open.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class LinkedinResultDismissListener implements android.content.DialogInterface.OnClickListener {

	final LinkedinSendTokensTask task;

	LinkedinResultDismissListener(LinkedinSendTokensTask linkedinSendTokensTask) {
		task = linkedinSendTokensTask;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
         dialog.cancel();
    }
}
