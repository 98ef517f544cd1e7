/*
 * Background step that syncs the provider and category images for a discount response. When the
 * inner status is "1", it handles every provider's logo, posts AdapterRefresher, then handles
 * banners and profile pictures, then category images. A provider image is downloaded when its URL
 * is non-empty and the network was up at the start. Its cached file is deleted when the URL is
 * empty and listLoaded is true. Any other status, a null or empty string, or a JSONException ends
 * the work early, but AdapterRefresherAfterDownload is posted in every case.
 */
package com.calvorix.realresults;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProviderImageDownloader implements Runnable {
    final DiscountList activity;
    final String discountJson;

    ProviderImageDownloader(DiscountList discountList, String str) {
        this.activity = discountList;
        this.discountJson = str;
    }

    public void run() {
        ImageDownloader bitmapLoader;
        String logo_url;
        String id;
        String timestamp;
        String banner_url;
        String profile_url;
        // Checked once, so a network change during the loops doesn't alter which downloads are
        // attempted.
        Boolean enableDownload = this.activity.screenController.isNetworkAvailable();
        this.activity.getSharedPreferences("MyPrefsFile", 0);
        try {
            if (this.discountJson != null) {
                if (this.discountJson.length() > 0) {
                    JSONObject jsonObj = new JSONObject(this.discountJson);
                    JSONObject jsonObj2 = new JSONObject(jsonObj.getString("status"));
                    // Overwrites the activity's pendingVendorId with this response's inner status;
                    // the fetch and load steps set the same field.
                    this.activity.pendingVendorId = jsonObj2.getString("status");
                    if (!this.activity.pendingVendorId.equalsIgnoreCase("0")) {
                        if (this.activity.pendingVendorId.equalsIgnoreCase("1")) {
                            // Download provider logos, or delete the cached file when the logo was removed
                            JSONArray vendor_provider = jsonObj.getJSONArray("provider");
                            for (int k = 0; k < vendor_provider.length(); k++) {
                                JSONObject obj = vendor_provider.getJSONObject(k);
                                id = obj.getString("id");
                                logo_url = obj.getString("logo_url");
                                timestamp = obj.getString("timestamp");
                                if (logo_url.length() <= 0) {
                                    // Deletion needs listLoaded, which applyDiscount sets true
                                    // after a server response is shown and the local loaders set
                                    // false.
                                    if (this.activity.listLoaded) {
                                        // Example: id 42 maps to the file provider_id42logo.png;
                                        // banners and profiles use the same prefix with banner.png
                                        // and profile.png.
                                        File file_path = this.activity.getFileStreamPath("provider_id" + id + "logo.png");
                                        if (file_path.exists()) {
                                            file_path.delete();
                                        }
                                    }
                                } else if (enableDownload.booleanValue()) {
                                    bitmapLoader = new ImageDownloader();
                                    bitmapLoader.downloadProviderLogo(this.activity.getApplicationContext(), timestamp, logo_url, id);
                                }
                            }
                            // First refresh, posted once all logos are handled and before any
                            // banner, profile or category work.
                            this.activity.runOnUiThread(new AdapterRefresher(this));
                            // The provider array is read a second time, this time for banners and
                            // profile pictures.
                            JSONArray vendor_provider2 = jsonObj.getJSONArray("provider");
                            for (int i = 0; i < vendor_provider2.length(); i++) {
                                JSONObject obj = vendor_provider2.getJSONObject(i);
                                id = obj.getString("id");
                                banner_url = obj.getString("banner_url");
                                timestamp = obj.getString("timestamp");
                                if (banner_url.length() <= 0) {
                                    if (this.activity.listLoaded) {
                                        File file_path = this.activity.getFileStreamPath("provider_id" + id + "banner.png");
                                        if (file_path.exists()) {
                                            file_path.delete();
                                        }
                                    }
                                } else if (enableDownload.booleanValue()) {
                                    bitmapLoader = new ImageDownloader();
                                    bitmapLoader.downloadProviderBanner(this.activity.getApplicationContext(), timestamp, banner_url, id);
                                }
                                // The profile picture follows the banner for the same provider,
                                // under the same delete-or-download rule.
                                profile_url = obj.getString("profile_url");
                                if (profile_url.length() <= 0) {
                                    if (this.activity.listLoaded) {
                                        File file_path2 = this.activity.getFileStreamPath("provider_id" + id + "profile.png");
                                        if (file_path2.exists()) {
                                            file_path2.delete();
                                        }
                                    }
                                } else if (enableDownload.booleanValue()) {
                                    bitmapLoader = new ImageDownloader();
                                    bitmapLoader.downloadProviderProfile(this.activity.getApplicationContext(), timestamp, profile_url, id);
                                }
                            }
                            JSONArray vendor_category = jsonObj.getJSONArray("category");
                            // Categories have no delete branch; each one is downloaded whenever
                            // the network was available, even if category_image is empty.
                            for (int j = 0; j < vendor_category.length(); j++) {
                                JSONObject obj2 = vendor_category.getJSONObject(j);
                                String category_id = obj2.getString("id");
                                String category_image = obj2.getString("category_image");
                                timestamp = obj2.getString("timestamp");
                                if (enableDownload.booleanValue()) {
                                    // The argument order differs from the provider calls: here the
                                    // category id comes before the image URL.
                                    new ImageDownloader().downloadCategoryImage(this.activity.getApplicationContext(), timestamp, category_id, category_image);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error stops the remaining downloads but still falls through to the final
            // refresh.
            e.printStackTrace();
        }
        this.activity.runOnUiThread(new AdapterRefresherAfterDownload(this));
    }
}
