/*
 * Applies a downloaded list image to its row. ImageDownloadTask posts it to the UI thread, and it
 * loads the bitmap by file name and sets it, or logs when nothing loads.
 */
package com.calvorix.realresults;

import android.graphics.Bitmap;

class ImageApplyRunnable implements Runnable {
  final ImageDownloadTask task;

  ImageApplyRunnable(ImageDownloadTask _task) {
    task = _task;
  }

  @Override
  public void run() {
    DebugLog.logError("error", "set image for user, list_id : " + task.listId);
    ImageDownloader loader = new ImageDownloader();
    Bitmap bitmap = loader.loadBitmap(task.adapter.invites, task.fileName);

    if (bitmap != null) {
      task.imageView.setImageBitmap(bitmap);
    }
    else {
      DebugLog.logError("error", "image is empty, list_id : " + task.listId);
    }

  }
}
