/*
 * Dialog button handler that starts a new FetchStatusTask. The task resends the current
 * deleteMessageId under a fresh progress dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class NotificationRetryListener implements DialogInterface.OnClickListener {
    final Notification notification;
    
    NotificationRetryListener(final Notification notification) {
	this.notification = notification;
    }
        
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
	new FetchStatusTask(this.notification).execute(new String[0]);
    }
}
