package com.calvorix.realresults;

class MissingAgentDataRunnable
  implements Runnable
{
  final PageHost pageHost;
  
  MissingAgentDataRunnable(PageHost pageHost)
  {
    this.pageHost = pageHost;
  }
  
  public void run()
  {
    // When run, this clears the page host's dashboard.
    this.pageHost.dashboard.showNoData();
  }
}
