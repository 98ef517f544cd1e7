/*
 * Downloads one invite row's picture on a worker thread started by PendingInviteAdapter, then
 * hands the row's view to ImageApplyRunnable.
 */
package com.calvorix.realresults;

import android.widget.ImageView;

class ImageDownloadTask implements Runnable {
  final PendingInviteAdapter adapter;
  final String md5;
  final String url;
  final String listId;
  final String fileName;
  final ImageView imageView;
      
  ImageDownloadTask(PendingInviteAdapter _adapter, String _md5, String _url, String _listId, String _fileName,ImageView _imageView) {
    adapter = _adapter;
    md5 = _md5;
    url = _url;
    listId = _listId;
    fileName = _fileName;
    imageView = _imageView;
  }
  
  @Override
  public void run() {
    ImageDownloader loader = new ImageDownloader();
    loader.downloadListImage(adapter.invites.getApplicationContext(), 
        md5, url, listId);
    // run() executes off the UI thread, so the view update is posted with runOnUiThread.
    adapter.invites.runOnUiThread(new ImageApplyRunnable(this));  
  }

}
