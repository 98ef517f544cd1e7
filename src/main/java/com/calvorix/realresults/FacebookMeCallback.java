/*
 * Handles the Graph "me" response for the Facebook screen. It appends the logged-in user as the
 * first entry of the pages array, using the current access token and type "user". It then sends an
 * async request for that user's /accounts. FacebookAccountsCallback appends the pages from that
 * request to the same array and redraws the list. A missing id or name is caught, so no user entry
 * is added and no accounts request is made.
 */
package com.calvorix.realresults;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookMeCallback
		implements com.facebook.GraphRequest.GraphJSONObjectCallback {
	final ManageFacebook facebook;

	FacebookMeCallback(final ManageFacebook facebook) {
		this.facebook = facebook;
	}

	@Override
	public void onCompleted(JSONObject json, com.facebook.GraphResponse response) {
		DebugLog.logError("LoginActivity", response.toString());
		if (json != null) {
			try {
				String fbId = json.getString("id");
				String fbName = json.getString("name");

				DebugLog.logError("fbId", fbId);

				AccessToken.getCurrentAccessToken();
				// The user record has empty category and perms strings. Page records later fill
				// these fields from the accounts data.
				JSONObject pageJson = new JSONObject();
				pageJson.put("id", fbId);
				pageJson.put("access_token", AccessToken.getCurrentAccessToken().getToken().toString());
				pageJson.put("type", "user");
				pageJson.put("category", "");
				pageJson.put("name", fbName);
				pageJson.put("perms", "");
				pageJson.put("selected", "0");

				// The user entry is appended before the accounts request starts, so it always
				// comes before any page entry in the array.
				this.facebook.pages.put(pageJson);

				Bundle params = new Bundle();
				params.putString("fields", "access_token, category, id, name, perms");
				params.putString("limit", "50");
				GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/" + fbId + "/accounts",
						new FacebookAccountsCallback(this)).executeAsync();
			} catch (JSONException e) {
				e.printStackTrace();
				DebugLog.logError("error", e.getMessage());
			}
		}
	}
}
