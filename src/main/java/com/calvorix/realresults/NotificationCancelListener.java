/*
 * Dialog button handler for the notification screen whose click does nothing. The AlertDialog
 * button still closes the dialog by itself.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class NotificationCancelListener implements DialogInterface.OnClickListener {
    final Notification notification;
    
    NotificationCancelListener(final Notification notification) {
	this.notification = notification;
    }
        
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
