/*
 * Click handler that closes the notification screen. It sets RESULT_OK with an empty Intent, then
 * finishes the activity.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class NotificationCloseListener implements View.OnClickListener {
    final Notification notification;
    
    NotificationCloseListener(final Notification notification) {
	this.notification = notification;
    }
        
    @Override
    public void onClick(final View v) {
	final Intent cancelIntent = new Intent();
	this.notification.setResult(Activity.RESULT_OK, cancelIntent);
	this.notification.finish();
    }
}
