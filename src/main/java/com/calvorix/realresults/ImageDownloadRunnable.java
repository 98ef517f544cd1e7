/*
 * Worker-thread job started by AgentCellAdapter. It downloads a user or office picture through
 * ImageDownloader, then posts ImageSetRunnable to the UI thread to show the saved file in the
 * row's ImageView.
 */
package com.calvorix.realresults;

import android.widget.ImageView;

class ImageDownloadRunnable
  implements Runnable
{
  final AgentCellAdapter adapter;
  final String accountType;
  final String pictureMd5;
  final String pictureUrl;
  /**
   * For account types 7 and 11 this holds the office id, as set in getView.
   */
  final String vendorId;
  final String fileName;
  final ImageView imageView;
  
  ImageDownloadRunnable(AgentCellAdapter adapter, String accountType, String pictureMd5, String pictureUrl, String vendorId, String fileName, ImageView imageView)
  {
    this.adapter = adapter;
    this.accountType = accountType;
    this.pictureMd5 = pictureMd5;
    this.pictureUrl = pictureUrl;
    this.vendorId = vendorId;
    this.fileName = fileName;
    this.imageView = imageView;
  }
  
  public void run()
  {
    if ((!this.accountType.equalsIgnoreCase("7")) && (!this.accountType.equalsIgnoreCase("11")))
    {
      DebugLog.logError("error", "download image for user, id : " + this.vendorId);
      // The user download is started by the constructor call; the instance is not kept.
      new ImageDownloader(this.adapter.dashboard.getApplicationContext(), this.pictureMd5, this.pictureUrl, this.vendorId);
    }
    else
    {
      new ImageDownloader().downloadOfficeImage(this.adapter.dashboard.getApplicationContext(), this.pictureMd5, this.pictureUrl, this.vendorId);
    }
    // Posted whether or not the download succeeded; ImageSetRunnable handles a missing bitmap.
    this.adapter.dashboard.runOnUiThread(new ImageSetRunnable(this));
  }
}
