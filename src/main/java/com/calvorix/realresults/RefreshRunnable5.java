package com.calvorix.realresults;

class RefreshRunnable5
  implements Runnable
{
  final PageHost pageHost;
  
  RefreshRunnable5(PageHost pageHost)
  {
    this.pageHost = pageHost;
  }
  
  public void run()
  {
    // When run, this clears the page host's dashboard.
    this.pageHost.dashboard.showNoData();
  }
}
