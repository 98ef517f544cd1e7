/*
 * Downloads the picture of each list in the Lists activity, then posts FinishCacheRunnable to the
 * UI thread so the adapter redraws with the cached images.
 */
package com.calvorix.realresults;

class CachePicturesRunnable implements Runnable {
    final Lists activity;

    CachePicturesRunnable(Lists activity) {
        this.activity = activity;

    }


    @Override
    public void run() {
        for (int i=0; i<activity.listItems.size(); i++) {
            String list_id = activity.listItems.get(i).get("list_id");
            String background_photo_md5 = activity.listItems.get(i).get("picture_md5");
            String profile_picture_url = activity.listItems.get(i).get("picture_url");
            // The network is checked for each item. If the connection drops midway, the remaining
            // downloads are skipped, but the adapter refresh below still runs.
            if (activity.syncHelper.isNetworkAvailable()) {
                ImageDownloader imageDownloader = new ImageDownloader();
                imageDownloader.downloadListImage(activity.getApplicationContext(), background_photo_md5, profile_picture_url, list_id);
            }
        }
        activity.syncHelper.runGarbageCollection();
        activity.runOnUiThread(new FinishCacheRunnable(this));
    }


}
