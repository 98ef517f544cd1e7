/*
 * Background job for the mortgage calculator banner. When the network is available, it either
 * downloads the image at imageUrl into fileName, or removes the stored mortgage_banner.png if the
 * URL is empty. It then passes control back to the UI thread through ApplyBannerRunnable.
 */
package com.calvorix.realresults;

import java.io.File;

class MortgageBannerRunnable
  implements Runnable
{
  final MortgageCalculator calculator;
  final String imageUrl;
  final String fileName;

  MortgageBannerRunnable(MortgageCalculator mortgagecalculator, String s, String s1)
  {
    this.calculator = mortgagecalculator;
    this.imageUrl = s;
    this.fileName = s1;
  }

  /**
   * The download or delete happens only when the network is available. loadBanner is posted and
   * memory is released either way.
   */
  public void run()
  {
    if (Boolean.valueOf(this.calculator.serverClient.isNetworkAvailable()).booleanValue()) {
      // An empty URL means no banner, so the cached file is deleted instead of downloading
      // anything.
      if (this.imageUrl.length() > 0)
      {
        ImageDownloader bitmaploader = new ImageDownloader();
        bitmaploader.downloadImage(this.calculator.getApplicationContext(), this.fileName, this.imageUrl);
      }
      else
      {
        File file = this.calculator.getFileStreamPath("mortgage_banner.png");
        if (file.exists()) {
          file.delete();
        }
      }
    }
    // Posted only after the download or delete call returns, so loadBanner runs after the file
    // step.
    this.calculator.runOnUiThread(new ApplyBannerRunnable(this));
    this.calculator.serverClient.runGarbageCollection();
  }
}
