/*
 * Runnable that, working on the Notification activity, inflates the footer layout and fills its
 * logo from a locally stored file when one exists. It then attaches the footer below the list.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calvorix.ConnectU.R;

/**
 * Builds the logo footer for the notification list, then calls session.runGarbageCollection().
 */
class NotificationFooterRunnable implements Runnable {
    final Notification notification;
    
    NotificationFooterRunnable(final Notification notification) {
	this.notification = notification;
    }
    
    @Override
    public void run() {
	final LayoutInflater inflater = (LayoutInflater) this.notification
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	final View footer = inflater.inflate(R.layout.footer, null);
	
	// The preferences are fetched, but nothing in this method reads them.
	this.notification.getSharedPreferences("MyPrefsFile", 0);
	
	final ImageView logoImageView = (ImageView) footer.findViewById(R.id.logoImageView);
	final String filename = "logo.png";
	DebugLog.logError("filename", "" + filename);
	
	// getFileStreamPath resolves the name inside the app's private files directory. Without the
	// file, the image view keeps whatever the layout gives it.
	if (this.notification.getFileStreamPath(filename).exists()) {
	    DebugLog.logError("filename", "image exist");
	    
	    final Bitmap bitmap = new ImageDownloader().loadBitmap(this.notification, filename);
	    logoImageView.setImageBitmap(bitmap);
	}
	// An empty NotificationItem is passed as the footer's data. isSelectable false stops the
	// footer from being clicked or selected.
	final NotificationItem footerItem = new NotificationItem(this.notification);
	this.notification.listView.addFooterView(footer, footerItem, false);
	
	// Runs only after the footer is attached, at the end of the work.
	this.notification.session.runGarbageCollection();
    }
}
