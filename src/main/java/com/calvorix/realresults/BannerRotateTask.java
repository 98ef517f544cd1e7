/*
 * Timer task that picks a random banner from the dashboard's bannerItemIds. When that banner's
 * image file exists locally, it posts a BannerImageUpdater to the UI thread.
 */
package com.calvorix.realresults;

import java.util.Random;
import java.util.TimerTask;

class BannerRotateTask extends TimerTask {
			
			final AgentDashboard dashboard;
			
			BannerRotateTask(AgentDashboard dashboard) {
				this.dashboard = dashboard;
			}

			@Override
			public void run() {
				Boolean found = false;
				if (dashboard.bannerItemIds.size() > 0) {
					int i=0;
					// Makes at most as many random picks as there are ids, so a stored banner can
					// be missed and nothing changes this round.
					while(!found && i<dashboard.bannerItemIds.size()) {
						Random generator = new Random();
						int idx = generator.nextInt(dashboard.bannerItemIds.size());
						// avoid showing the same banner twice in a row
						if (dashboard.bannerItemIds.size()>1) {
							while (dashboard.lastIndex == idx) {
								idx = generator.nextInt(dashboard.bannerItemIds.size());
							}
						}
						dashboard.lastIndex = idx;
						final String itemId = dashboard.bannerItemIds.get(dashboard.lastIndex);
						dashboard.getSharedPreferences("MyPrefsFile", 0);
						// For example, itemId "8" gives provider_id8banner.png.
						final String filename = "provider_id" + itemId + "banner.png";
						if (dashboard.getFileStreamPath(filename).exists()) {
							found = true;
							dashboard.runOnUiThread(new BannerImageUpdater(this, filename, itemId));
						}
						i += 1;
						dashboard.tracker.runGarbageCollection();
					}
				}
			}
		}
