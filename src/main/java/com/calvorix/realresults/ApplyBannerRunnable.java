/*
 * Runs on the UI thread once MortgageBannerRunnable finishes and passes that runnable's image URL
 * to the calculator's loadBanner.
 */
package com.calvorix.realresults;

class ApplyBannerRunnable
  implements Runnable
{
  final MortgageBannerRunnable task;

  ApplyBannerRunnable( MortgageBannerRunnable mortgagebannerrunnable)
  {
    this.task = mortgagebannerrunnable;
  }

  public void run()
  {
    this.task.calculator.loadBanner(this.task.imageUrl);
  }
}
