/*
 * Walks every row of the search list and downloads each row's list picture by its md5, URL and
 * list id, but only while the network is available. It then asks the data loader to collect
 * garbage and posts an AdapterRefreshRunnable through runOnUiThread, so the adapter is rebuilt on
 * the UI thread.
 */
package com.calvorix.realresults;

class CacheImagesRunnable implements Runnable {
    final SearchList searchList;

    CacheImagesRunnable(SearchList searchList) {
        this.searchList = searchList;
    }

    @Override
    public void run() {
        for (int pointer = 0; pointer < searchList.items.size(); pointer++) {
            final String listId = searchList.items.get(pointer).get("list_id");
            final String listPictureMd5String = searchList.items.get(pointer).get("picturemd5");
            final String listPictureUrlString = searchList.items.get(pointer).get("pictureurl");
            // Network state is checked per row, so a connection lost partway skips only the
            // remaining downloads.
            if (searchList.dataLoader.isNetworkAvailable()) {
                ImageDownloader gotImage = new ImageDownloader();
                gotImage.downloadListImage(searchList.getApplicationContext(), listPictureMd5String, listPictureUrlString, listId);
            }
        }
        searchList.dataLoader.runGarbageCollection();

        Runnable myRunnable = new AdapterRefreshRunnable(this);
        searchList.runOnUiThread(myRunnable);
    }
}
