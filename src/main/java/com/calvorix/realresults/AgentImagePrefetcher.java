/*
 * Reads the agents array from the AgentList's stored responseJson and, for each agent, passes its
 * vendor id, picture checksum and picture URL to a new ImageDownloader.
 */
package com.calvorix.realresults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads each agent's background picture listed in responseJson, but only when a network is
 * available.
 */
class AgentImagePrefetcher implements Runnable {
		
		final AgentList agentList;
		
		AgentImagePrefetcher(AgentList agentList) {
			this.agentList = agentList;
		}

		@Override
		public void run() {
			// Network state is checked once, before the loop, and the result holds for every agent
			// in this pass.
			Boolean syncLogEnabled = agentList.analyticsHelper.isNetworkAvailable();
			try {
				JSONObject jobj = new JSONObject(agentList.responseJson);
				JSONArray objs = jobj.getJSONArray("agents");
				for (int i=0; i < objs.length(); i++ ){
					 JSONObject cur_agent = objs.getJSONObject(i);
					 // All three keys are read even when offline, so a missing key throws and ends
					 // the loop for the remaining agents.
					 String id = cur_agent.getString("vendor_id");
					 String bgPictureMd5 = cur_agent.getString("bgpicturemd5");
					 String bgPictureUrl = cur_agent.getString("bgpictureurl");
					 if (syncLogEnabled) {
						 ImageDownloader imgDownloader = new ImageDownloader();
						 imgDownloader.downloadBackground(agentList.getApplicationContext(), bgPictureMd5, bgPictureUrl, id);
					 }
				 }
				// Reached only when the whole array parsed without a JSONException.
				agentList.analyticsHelper.runGarbageCollection();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
