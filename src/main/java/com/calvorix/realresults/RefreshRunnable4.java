package com.calvorix.realresults;

/**
 * Posted work that calls host.dashboard.showNoData() when it runs.
 */
class RefreshRunnable4 implements Runnable {
    final PageHost host;
	RefreshRunnable4(PageHost host)
	{
		this.host = host;
	}
	
	@Override
	public void run() {
	    
		this.host.dashboard.showNoData();
	}
    
}
