package com.calvorix.realresults;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the profile image off the UI thread and hands the bitmap back through runOnUiThread.
 */
class ProfileImageLoader implements Runnable {
  final TwitterUserAdapter adapter;
  final String imageUrl;
  final ImageView imageView;

  ProfileImageLoader(TwitterUserAdapter adapter1, String imageUrl1, ImageView imageView1) {
    this.adapter = adapter1;
    this.imageUrl = imageUrl1;
    this.imageView = imageView1;
  }

  public void run() {
    try {
      // A malformed URL clears the shared URL and bitmap; the null check below then skips the download.
      this.adapter.profileImageUrl = new URL(this.imageUrl);
    } catch (MalformedURLException e) {
      e.printStackTrace();
      this.adapter.profileImageUrl = null;
      this.adapter.profileBitmap = null;
    }
    try
    {
      // no valid URL has been parsed yet, so there is nothing to download
      if (this.adapter.profileImageUrl != null) {
        InputStream in = this.adapter.profileImageUrl.openConnection().getInputStream();
        try {
          this.adapter.profileBitmap = BitmapFactory.decodeStream(in);
        } finally {
          in.close();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Views may only be touched on the UI thread, so the bitmap is set there.
    if (this.adapter.profileBitmap != null)
      this.adapter.twitter.runOnUiThread(new TwitterProfileImageRunnable(this));
  }
}
