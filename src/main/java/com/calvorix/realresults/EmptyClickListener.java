/*
 * Dialog button handler whose onClick is empty, so pressing the button runs no code here.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final StateListTask outer;

	EmptyClickListener(StateListTask task) {
		outer = task;
	}

	public void onClick(DialogInterface dialog, int which) {

	}
}
