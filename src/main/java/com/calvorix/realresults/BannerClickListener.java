/*
 * Opens the profile of the provider whose banner was tapped. It finds that provider's position in
 * the dashboard's JSON and starts a ProviderProfileTask, which reads the entry at that position.
 */
package com.calvorix.realresults;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BannerClickListener implements View.OnClickListener {
				
				final BannerImageUpdater updater;
				
				BannerClickListener(BannerImageUpdater updater) {
					this.updater = updater;
				}

				@Override
				public void onClick(View v) {
					// providerIndex ends at the matching provider's position. For ids "4", "9",
					// "12" and providerId "9" it stops at 1, because break skips the increment.
					updater.task.dashboard.providerIndex = 0;
					try {
            			JSONObject jobj = new JSONObject(updater.task.dashboard.jsonData);
            	 		JSONArray objs;
            			objs = jobj.getJSONArray("provider");
            			for (int i=0; i < objs.length(); i++) {
            				JSONObject cur_provider = objs.getJSONObject(i);
            				if (cur_provider.getString("id").equalsIgnoreCase(updater.providerId)) {
            					ProviderProfileTask openProfile = new ProviderProfileTask(updater.task.dashboard);
            					openProfile.execute(new String[0]);
                                break;
                            }
	           					// With no match, no task starts and providerIndex ends equal to
	           					// the array length.
	           					updater.task.dashboard.providerIndex += 1;
	           				}
	           			} catch (JSONException e) {
	           				e.printStackTrace();
	           			}
	           		}
	           		
	           	}
