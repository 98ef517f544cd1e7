/*
 * Handles OK on the dialog LinkedinSendTokensTask shows after a successful cancel: sets RESULT_OK
 * with an empty Intent on the owning activity and finishes it.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class LinkedinResultOkListener implements android.content.DialogInterface.OnClickListener {

	final LinkedinSendTokensTask task;

	LinkedinResultOkListener(LinkedinSendTokensTask linkedinSendTokensTask) {
		task = linkedinSendTokensTask;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
         Intent returnIntent = new Intent();
         task.owner.setResult(Activity.RESULT_OK,returnIntent);
         task.owner.finish();
    }
}
