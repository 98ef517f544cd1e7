/*
 * OK handler for the state error alerts. Its onClick is empty, so the button's default closing of
 * the alert is the only effect.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class StateErrorListener implements android.content.DialogInterface.OnClickListener {
	final ClientStateListTask task;

	StateErrorListener(ClientStateListTask statelisttask2) {
		super();
		task = statelisttask2;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		//Do nothing
	}
}
