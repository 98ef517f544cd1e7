/*
 * Runs on the UI thread to put the bitmap that ProfileImageLoader downloaded into that row's image
 * view.
 */
package com.calvorix.realresults;

class TwitterProfileImageRunnable implements Runnable {
  final ProfileImageLoader loader;

  TwitterProfileImageRunnable(ProfileImageLoader paramProfileImageLoader) {
    this.loader = paramProfileImageLoader;
  }

  public void run() {
    this.loader.imageView.setImageBitmap(this.loader.adapter.profileBitmap);
  }
}
