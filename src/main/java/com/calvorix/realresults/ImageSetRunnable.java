/*
 * UI-thread step after a download: loads the saved picture by file name and sets it on the row's
 * ImageView, or logs and leaves the placeholder when no bitmap comes back.
 */
package com.calvorix.realresults;

import android.graphics.Bitmap;

class ImageSetRunnable
  implements Runnable
{
  final ImageDownloadRunnable downloadRunnable;
  
  ImageSetRunnable(ImageDownloadRunnable downloadRunnable)
  {
    this.downloadRunnable = downloadRunnable;
  }
  
  public void run()
  {
    DebugLog.logError("error", "set image for user, id : " + this.downloadRunnable.vendorId);
    // Reads the same file name getView computed, for example "id42.png".
    Bitmap bitmap = new ImageDownloader().loadBitmap(this.downloadRunnable.adapter.dashboard, this.downloadRunnable.fileName);
    if (bitmap != null)
    {
      this.downloadRunnable.imageView.setImageBitmap(bitmap);
      return;
    }
    DebugLog.logError("error", "image is empty for user, id : " + this.downloadRunnable.vendorId);
  }
}
