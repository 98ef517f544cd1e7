/*
 * Loads dashboard images from the JSON text held in the AgentDashboard. When agentStatus is "1" it
 * walks the vendor, provider and category arrays and asks ImageDownloader for each image while the
 * network is up. When deleteMissingImages is set, it removes cached provider images whose URL is
 * empty. It reads and writes the dashboard's fields directly, including the refreshPending flag.
 * UI work is handed back through runOnUiThread: a BannerRefreshTask after vendors, a
 * FirstBannerReadyTask for the first banner, an AllBannersReadyTask after the banner pass, and a
 * last BannerRefreshTask after garbage collection on every run.
 */
package com.calvorix.realresults;

import android.content.Context;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DashboardDataLoader implements Runnable {
    final AgentDashboard dashboard;

    DashboardDataLoader(AgentDashboard d) { dashboard = d; }

    public void run() {
        dashboard.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        // Network state is sampled once, so every download decision in this run follows the same
        // snapshot even if connectivity changes partway through the loops.
        Boolean willDownload = (dashboard.tracker.isNetworkAvailable());
        JSONObject jsonObject;
        JSONArray jsonArray;

        try {
            // Null or empty JSON skips all parsing, but memory is still released and
            // BannerRefreshTask still posted below.
            if (dashboard.jsonData != null && dashboard.jsonData.length() > 0) {
                // Malformed text makes the constructor throw JSONException, which lands in the
                // catch below before any array is read.
                jsonObject = new JSONObject(dashboard.jsonData);

                // Only a status of "1", in any letter case, reaches the parsing; "0" and every
                // other value fall straight through to the cleanup steps.
                if (dashboard.agentStatus.equalsIgnoreCase("0") == false) {
                    if (dashboard.agentStatus.equalsIgnoreCase("1")) {
                        //get all vendors data
                        jsonArray = jsonObject.getJSONArray("vendor");

                        // getString throws JSONException when a key is absent, so a vendor entry
                        // missing any key read here ends the whole parse. That skips the provider
                        // and category passes and the UI tasks posted between them.
                        for (int i = 0; i < jsonArray.length(); i += 1) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            String id = temp.getString("id");
                            String picturemd5 = temp.getString("picturemd5");
                            String pictureurl = temp.getString("pictureurl");

                            // Vendor pictures go through the four-argument constructor, while
                            // every other image kind below calls a method on a no-argument
                            // ImageDownloader.
                            if (willDownload) {
                                //download vendor file
                                new ImageDownloader(dashboard.getApplicationContext(), picturemd5, pictureurl, id);
                            }

                            //list image
                            id = temp.getString("list_id");
                            // id now holds list_id, since list images are keyed by it; it is set
                            // back to the vendor id before the background image, which shares the
                            // vendor's own key.
                            picturemd5 = temp.getString("list_image_md5");
                            pictureurl = temp.getString("list_image_url");

                            if (willDownload) {
                                //download list file
                                new ImageDownloader().downloadListImage(dashboard.getApplicationContext(), picturemd5, pictureurl, id);
                            }

                            //list background image
                            id = temp.getString("id");
                            picturemd5 = temp.getString("bgpicture_md5");
                            pictureurl = temp.getString("bg_pictureurl");

                            if (willDownload) {
                                //download background file
                                new ImageDownloader().downloadBackground(dashboard.getApplicationContext(), picturemd5, pictureurl, id);
                            }

                            //download company office
                            id = temp.getString("office_id");
                            picturemd5 = temp.getString("office_picture_md5");
                            pictureurl = temp.getString("office_pictureurl");

                            if (willDownload) {
                                //download office file
                                new ImageDownloader().downloadOfficeImage(dashboard.getApplicationContext(), picturemd5, pictureurl, id);
                            }
                        }

                        // Posted after the vendor pass and before any provider entry is read.
                        dashboard.runOnUiThread(new BannerRefreshTask(this));

                        //provider logos and banners
                        jsonArray = jsonObject.getJSONArray("provider");

                        for (int i = 0; i < jsonArray.length(); i += 1) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            String id = temp.getString("id");
                            String pictureurl = temp.getString("logo_url");
                            // Providers have no MD5 field, so the entry's timestamp fills the MD5
                            // slot as the version value for the logo, banner and profile alike.
                            String picturemd5 = temp.getString("timestamp");

                            // An empty logo_url marks a provider with no logo. Deletion depends
                            // only on deleteMissingImages, not on the network, so it also happens
                            // offline.
                            if (pictureurl.length() > 0) {
                                if (willDownload) {
                                    //download provider logo
                                    new ImageDownloader().downloadProviderLogo(dashboard.getApplicationContext(), picturemd5, pictureurl, id);
                                }
                            } else if (dashboard.deleteMissingImages) {
                                //if file exists, delete it
                                String fileName = "provider_id" + id + "logo.png";

                                // getFileStreamPath resolves the name inside the app's private
                                // files directory; for provider id "7" the name is
                                // "provider_id7logo.png".
                                File f = dashboard.getFileStreamPath(fileName);

                                if (f.exists()) {
                                    f.delete();
                                }
                            }

                            // The timestamp read above is reused unchanged as the banner's version
                            // value.
                            pictureurl = temp.getString("banner_url");

                            if (pictureurl.length() > 0) {
                                if (willDownload) {
                                    //download provider banner
                                    new ImageDownloader().downloadProviderBanner(dashboard.getApplicationContext(), picturemd5, pictureurl, id);

                                    // refreshPending is set only here, and only when a banner is
                                    // actually requested. FirstBannerReadyTask is therefore posted
                                    // at most once while the flag stays true, including across
                                    // later runs.
                                    if (dashboard.refreshPending == false) {
                                        //run only once
                                        dashboard.refreshPending = true;
                                        dashboard.runOnUiThread(new FirstBannerReadyTask(this));
                                    }
                                }
                            } else if (dashboard.deleteMissingImages) {
                                //if file exists, delete it
                                String fileName = "provider_id" + id + "banner.png";

                                File f = dashboard.getFileStreamPath(fileName);

                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                        }

                        // Posted whether or not any banner was requested, including when the
                        // provider array is empty or the network was down.
                        dashboard.runOnUiThread(new AllBannersReadyTask(this));

                        //provider profile photos
                        jsonArray = jsonObject.getJSONArray("provider");

                        // The provider array is read again for a second pass, so profile photos
                        // are requested only after the banner tasks have been posted.
                        for (int i = 0; i < jsonArray.length(); i += 1) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            String id = temp.getString("id");
                            String pictureurl = temp.getString("profile_url");
                            String picturemd5 = temp.getString("timestamp");

                            if (pictureurl.length() > 0) {
                                if (willDownload) {
                                    //download provider profile
                                    new ImageDownloader().downloadProviderProfile(dashboard.getApplicationContext(), picturemd5, pictureurl, id);
                                }
                            } else if (dashboard.deleteMissingImages) {
                                //if file exists, delete it
                                String fileName = "provider_id" + id + "profile.png";

                                File f = dashboard.getFileStreamPath(fileName);

                                if (f.exists()) {
                                    f.delete();
                                }
                            }
                        }

                        // As with the other arrays, a missing "category" key throws and is caught
                        // below.
                        jsonArray = jsonObject.getJSONArray("category");

                        for (int i = 0; i < jsonArray.length(); i += 1) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            String id = temp.getString("id");
                            String url = temp.getString("category_image");
                            String timestamp = temp.getString("timestamp");

                            if (willDownload) {
                                // Argument order differs from the other download calls: version,
                                // then id, then URL.
                                new ImageDownloader().downloadCategoryImage(dashboard.getApplicationContext(), timestamp, id, url);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e1) {
            // A JSON error is only logged. Execution continues, so memory is still released
            // and the refresh posted.
            e1.printStackTrace();
        }

        // Reached after a full parse, an early exit or a caught JSON error alike.
        dashboard.tracker.runGarbageCollection();

        // Posted on every run; after a complete parse with status "1" the dashboard gets this task
        // twice, once after vendors and once here.
        dashboard.runOnUiThread(new BannerRefreshTask(this));
    }
}
