/*
 * Handles the Graph response for the user's managed pages. Each valid entry in "data" becomes a
 * page record that is appended to the same pages array FacebookMeCallback already filled with the
 * user's own entry. After that, the screen is rebuilt once. If the top-level JSON cannot be read,
 * the error is caught, no entry is added and populatePages is not called.
 */
package com.calvorix.realresults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookAccountsCallback
		implements com.facebook.GraphRequest.Callback {
	final FacebookMeCallback callback;

	FacebookAccountsCallback(final FacebookMeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCompleted(com.facebook.GraphResponse response) {
		DebugLog.logError("Testing", response.toString());
		if (response != null) {
			String accessToken;
			String category;
			String facebookId;
			String pageName;
			JSONArray permissionsArray;
			try {
				JSONObject obj = response.getJSONObject();

				JSONArray arr = obj.getJSONArray("data");
				// Every key is required; an entry missing one is skipped.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject child = arr.getJSONObject(i);

					try {
						accessToken = child.getString("access_token");
						category = child.getString("category");
						facebookId = child.getString("id");
						pageName = child.getString("name");
						permissionsArray = child.getJSONArray("perms");
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}

					// Page records use the same keys as the user record built in
					// FacebookMeCallback, but type is "page". Every record starts with selected
					// set to "0".
					JSONObject pageJson = new JSONObject();
					pageJson.put("id", facebookId);
					pageJson.put("access_token", accessToken);
					pageJson.put("type", "page");
					pageJson.put("category", category);
					pageJson.put("name", pageName);
					pageJson.put("perms", permissionsArray);
					pageJson.put("selected", "0");

					this.callback.facebook.pages.put(pageJson);
				}
				// This runs once, after the whole array has been processed, so the list is drawn
				// with every valid page in place.
				this.callback.facebook.populatePages();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
