/*
 * Click handler that closes the dialog it was built with, then shows a prompt asking the user to
 * log in to Linkedin. The prompt's OK goes to ConnectErrorDismissListener, whose empty body leaves
 * the dialog's own dismissal as the only effect.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class LinkedinConnectClickListener implements android.view.View.OnClickListener {

	final ManageLinkedin owner;
	final Dialog dialog;

	LinkedinConnectClickListener(ManageLinkedin manageLinkedin,
			Dialog dialog2) {
		owner = manageLinkedin;
		dialog = dialog2;
	}

	@Override
    public void onClick(View v) {
        dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        builder.setMessage("Please login your Linkedin account to connect.");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", 
        	new ConnectErrorDismissListener(this)
	    );
        builder.create().show();
    }
}
