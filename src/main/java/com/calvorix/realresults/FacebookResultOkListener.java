/*
 * Handles OK on the success dialog from FacebookSendTokensTask: sets RESULT_OK with an empty
 * Intent on the owning activity and finishes it, which returns control to its caller.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class FacebookResultOkListener implements android.content.DialogInterface.OnClickListener {

	final FacebookSendTokensTask task;

	FacebookResultOkListener(FacebookSendTokensTask facebookSendTokensTask) {
		task = facebookSendTokensTask;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
         Intent returnIntent = new Intent();
         task.owner.setResult(Activity.RESULT_OK,returnIntent);
         task.owner.finish();
    }
}
