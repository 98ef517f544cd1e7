/*
 * OK-button handler for the dialog shown after the server confirms a list deletion. It sets
 * RESULT_OK with the "deleted" extra set to "1", then finishes the settings screen.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.calvorix.ConnectU.R;

class ListSettingsDeleteSuccessListener implements DialogInterface.OnClickListener {
	final ListSettingsDeleteTask task;
	ListSettingsDeleteSuccessListener(ListSettingsDeleteTask aTask) {
	    task = aTask;
	}
	public void onClick(DialogInterface dialog, int which) {
		// Report the deletion back to the calling screen and close
		Intent output = new Intent();
		output.putExtra("deleted", "1");
    	task.settings.setResult(Activity.RESULT_OK, output);
	    task.settings.finish();
	    // overridePendingTransition is called right after finish, so this close uses the stay and
	    // push_bottom_out animations.
	    task.settings.overridePendingTransition(R.anim.stay, R.anim.push_bottom_out);
	}
}
