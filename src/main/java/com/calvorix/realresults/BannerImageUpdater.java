/*
 * Shows one stored banner picture on the dashboard and makes it clickable for its provider.
 * BannerRotateTask posts it to the UI thread because it changes views.
 */
package com.calvorix.realresults;

import android.graphics.Bitmap;
import android.view.View;

class BannerImageUpdater implements Runnable {
				
				final BannerRotateTask task;
				final String bannerPath;
				final String providerId;
				
				BannerImageUpdater(BannerRotateTask task, String bannerPath, String providerId) {
					this.task = task;
					this.bannerPath = bannerPath;
					this.providerId = providerId;
				}

				@Override
				public void run() {
					ImageDownloader imageLoader = new ImageDownloader();
					// bannerPath is the file name that BannerRotateTask found in the app's file
					// storage.
					Bitmap myBitmap = imageLoader.loadBitmap(task.dashboard, this.bannerPath);
					task.dashboard.bannerImage.setImageBitmap(myBitmap);
					task.dashboard.bannerView.setVisibility(View.VISIBLE);
					task.dashboard.bannerView.setOnClickListener(new BannerClickListener(this)); 
				}

		        
				
			}
