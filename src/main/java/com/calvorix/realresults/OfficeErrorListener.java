package com.calvorix.realresults;

import android.content.DialogInterface;

/**
 * Handles the OK button of the "No Office data" alert; the click does nothing beyond closing it.
 */
class OfficeErrorListener implements DialogInterface.OnClickListener {

	final OfficeFetchTask2 task;

	OfficeErrorListener(OfficeFetchTask2 t) {

		task = t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
