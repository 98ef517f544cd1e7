/*
 * Handles OK on the dialog LinkedinAuthWebViewClient shows when the redirect lacks a code; the
 * empty body means pressing OK just closes the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class AuthErrorDismissListener implements android.content.DialogInterface.OnClickListener {

	final LinkedinAuthWebViewClient client;

	AuthErrorDismissListener(LinkedinAuthWebViewClient linkedinAuthWebViewClient) {
		client = linkedinAuthWebViewClient;
	}

	@Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
