/*
 * Background task that refreshes the notification list under a progress dialog kept in
 * notification.loadingDialog. The background step only calls notification.fetchStatus(). The post
 * step reads networkFailed and status from the Notification on the UI thread, then either parses
 * the messages, keeps the list as it is, or empties it. In every case it ends by setting a new
 * NotificationAdapter and closing the dialog.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;

class LoadNotificationsTask extends AsyncTask {
    final Notification notification;
    
    LoadNotificationsTask(final Notification notification) {
	this.notification = notification;
    }
    
    protected String loadNotifications(final String... urls) {
	// All network work is delegated to the activity. The outcome travels back through the
	// activity's fields, not through this return value.
	this.notification.fetchStatus();
	
	return null;
    }
    
    protected void handleNotificationsResult(final String result) {
	if (this.notification.loadingDialog != null && this.notification.loadingDialog.isShowing()) {
	    // A failed request keeps the list as it is and says so. Otherwise status "1" means messages
	    // are available, and any other value empties the list and shows a toast.
	    if (this.notification.networkFailed) {
		Toast.makeText(this.notification, "Unable to load messages. Please check your connection and try again.",
			Toast.LENGTH_LONG).show();
	    } else if (this.notification.status.equalsIgnoreCase("1")) {
		try {
		    this.notification.parseMessages();
		} catch (final JSONException e) {
		    e.printStackTrace();
		}
	    } else {// no messages
		// Old entries are removed so that the adapter set below shows an empty list.
		while (this.notification.messages.size() > 0) {
		    this.notification.messages.clear();
		}

		Toast.makeText(this.notification, "You have no notification message",
			Toast.LENGTH_LONG).show();
	    }

	    // Runs after each of the three branches, so a network failure redraws the existing
	    // messages unchanged.
	    this.notification.listView.setAdapter(new NotificationAdapter(this.notification));
	    this.notification.listView.setOnItemClickListener(this.notification);
	}
	this.notification.loadingDialog.dismiss();
	super.onPostExecute(result);
    }

	@Override
	protected Object doInBackground(Object[] params) {
		// The raw AsyncTask entry points cast their arguments and forward to the typed methods.
		return this.loadNotifications((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleNotificationsResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		// show a progress dialog...
	    this.notification.loadingDialog = new ProgressDialog(this.notification, 1);
	    this.notification.loadingDialog.setMessage("Please Wait");
	    // If the user cancels, isShowing is false in the post step, which then only dismisses the
	    // dialog and leaves the list alone.
	    this.notification.loadingDialog.setCancelable(true);
	    this.notification.loadingDialog.show();
	    super.onPreExecute();
	}
    
    
}
