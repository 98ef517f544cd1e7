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
    // When run, this calls refresh on the page host's owner.
    this.pageHost.owner.refresh();
  }
}
