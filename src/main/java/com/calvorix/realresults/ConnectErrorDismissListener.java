/*
 * Handles OK on the login prompt that LinkedinConnectClickListener shows; the body is empty, so
 * the button press only closes that dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ConnectErrorDismissListener implements android.content.DialogInterface.OnClickListener {

	final LinkedinConnectClickListener listener;

	ConnectErrorDismissListener(LinkedinConnectClickListener linkedinConnectClickListener) {
		listener = linkedinConnectClickListener;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
