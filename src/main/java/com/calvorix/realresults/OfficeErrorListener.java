/*
 * Handles OK on the no-office-data alert. The body is empty, so the tap only closes the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class OfficeErrorListener implements DialogInterface.OnClickListener {

	final ProvidersOfficeFetchTask task;

	OfficeErrorListener(ProvidersOfficeFetchTask t) {

		task = t;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
