/*
 * Walks a provider-sync response and keeps the local image cache in step with it. For each
 * provider, a non-empty logo, banner or profile URL triggers an ImageDownloader call when the
 * network is available. An empty URL deletes the matching cached file once owner.isReady is set.
 * Each category also gets a category-image download. The logo pass runs first and posts a UI
 * refresh before banners, profiles and category images are handled; a final refresh is posted in
 * every case.
 */
package com.calvorix.realresults;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProviderSyncTask implements Runnable {

    final SearchActivity owner;
    final String response;

    ProviderSyncTask(SearchActivity owner, String response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // Network availability is checked once, up front. A connection lost or regained during the
        // loops does not change which downloads are attempted.
        Boolean allow_download = owner.dataLoader.isNetworkAvailable();
        owner.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // Parsing JSON
        try {
            if (response != null && response.length() > 0) {
                JSONObject JsonObj = new JSONObject(response);
                String jsonStatus = JsonObj.getString("status");
                // status is a JSON object serialised as a string, so it is parsed again to read
                // the inner status, which is also stored in owner.query.
                JSONObject jObjStatus = new JSONObject(jsonStatus);
                owner.query = jObjStatus.getString("status");
                // Only "1" does any work. "0" and any other value fall through to the final
                // refresh.
                if (owner.query.equalsIgnoreCase("0")) {
                } else if (owner.query.equalsIgnoreCase("1")) {
                    JSONArray JsonArrayRefInfo = JsonObj.getJSONArray("provider");
                    for (int i = 0; i < JsonArrayRefInfo.length(); i++) {
                        JSONObject jObj = JsonArrayRefInfo.getJSONObject(i);
                        String providerId = jObj.getString("id");
                        String logo_url = jObj.getString("logo_url");
                        String timestamp = jObj.getString("timestamp");
                        // An empty logo_url removes a cached logo only when owner.isReady is true.
                        // A non-empty URL with no network leaves the cache untouched.
                        if (logo_url.length() > 0) {
                            if (allow_download) {
                                ImageDownloader task = new ImageDownloader();
                                task.downloadProviderLogo(owner.getApplicationContext(), timestamp, logo_url, providerId);
                            }
                        } else {
                            if (owner.isReady) {
                                // Cache files are named from the provider id and resolved in the
                                // app's private files directory. For example, id 42 maps to
                                // provider_id42logo.png, with banner.png and profile.png used the
                                // same way below.
                                String cacheImageFileName = "provider_id" + providerId + "logo.png";
                                File file = owner.getFileStreamPath(cacheImageFileName);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                    // This refresh is posted without waiting, so it may run on the UI thread while
                    // the loops below are still working.
                    owner.runOnUiThread(new AdapterRefreshOnSync(this));
                    // The provider array is read again for a second pass that handles banner and
                    // profile images together, both using the provider's timestamp.
                    JSONArray JsonArrayRefInfo2 = JsonObj.getJSONArray("provider");
                    for (int j = 0; j < JsonArrayRefInfo2.length(); j++) {
                        JSONObject jObj = JsonArrayRefInfo2.getJSONObject(j);
                        String providerId = jObj.getString("id");
                        String banner_url = jObj.getString("banner_url");
                        String timestamp = jObj.getString("timestamp");
                        if (banner_url.length() > 0) {
                            if (allow_download) {
                                ImageDownloader task = new ImageDownloader();
                                task.downloadProviderBanner(owner.getApplicationContext(), timestamp, banner_url, providerId);
                            }
                        } else {
                            if (owner.isReady) {
                                String cacheImageFileName = "provider_id" + providerId + "banner.png";
                                File file = owner.getFileStreamPath(cacheImageFileName);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }

                        String profile_url = jObj.getString("profile_url");
                        if (profile_url.length() > 0) {
                            if (allow_download) {
                                ImageDownloader task = new ImageDownloader();
                                task.downloadProviderProfile(owner.getApplicationContext(), timestamp, profile_url, providerId);
                            }
                        } else {
                            if (owner.isReady) {
                                String cacheImageFileName = "provider_id" + providerId + "profile.png";
                                File file = owner.getFileStreamPath(cacheImageFileName);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }

                    // Category images are requested for every category whenever the network is
                    // available, with no empty-URL check and no cache deletion. Here the id comes
                    // before the image URL in the argument list, unlike the provider calls.
                    JSONArray JsonArrayRefInfo3 = JsonObj.getJSONArray("category");
                    for (int k = 0; k < JsonArrayRefInfo3.length(); k++) {
                        JSONObject jObj = JsonArrayRefInfo3.getJSONObject(k);
                        String categoryId = jObj.getString("id");
                        String category_image = jObj.getString("category_image");
                        String timestamp = jObj.getString("timestamp");

                        if (allow_download) {
                            ImageDownloader task = new ImageDownloader();
                            task.downloadCategoryImage(owner.getApplicationContext(), timestamp, categoryId, category_image);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This sits after the try block, so it also runs when the response is empty, when the
        // status is not "1" or when a JSONException cut parsing short.
        owner.runOnUiThread(new AdapterRefreshOnSyncFinish(this));
    }
}
