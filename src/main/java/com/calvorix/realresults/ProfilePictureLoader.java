/*
 * Downloads the picture for the Facebook page row at position 1 on its own thread, storing the URL
 * and the decoded bitmap in the shared adapter fields. It then posts PictureUpdater to the UI
 * thread to display the image.
 */
package com.calvorix.realresults;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ProfilePictureLoader implements Runnable {
	final FacebookPagesAdapter adapter;
	final String url;
	final ImageView imageView;

	ProfilePictureLoader(FacebookPagesAdapter facebookPagesAdapter, String pictureLocation,
			ImageView profileImage) {
		this.adapter = facebookPagesAdapter;
		this.url = pictureLocation;
		this.imageView = profileImage;
	}
	
	@Override
	public void run() {
		try {
			adapter.pictureUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}

		try {
			try (InputStream in = adapter.pictureUrl.openConnection().getInputStream()) {
				adapter.pictureBitmap = BitmapFactory.decodeStream(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		// decodeStream returns null for data it cannot decode; in that case no update is posted
		// and the row keeps its current image.
		if (adapter.pictureBitmap != null) {
			adapter.owner.runOnUiThread(new PictureUpdater(this));
		}
	}
}
