/*
 * Runs on the UI thread and puts the adapter's current pictureBitmap into the loader's ImageView.
 */
package com.calvorix.realresults;

class PictureUpdater implements Runnable {
	final ProfilePictureLoader loader;

	PictureUpdater(ProfilePictureLoader profilePictureLoader) {
		loader = profilePictureLoader;
	}
	
	@Override
	public void run() {
		
		loader.imageView.setImageBitmap(loader.adapter.pictureBitmap);
	}
}
