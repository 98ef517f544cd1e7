package com.calvorix.realresults;

/**
 * Posted work that calls host.dashboard.showNoData() when it runs.
 */
class InactiveAgentNoDataRunnable implements Runnable {
    final PageHost host;
	InactiveAgentNoDataRunnable(PageHost host)
	{
		this.host = host;
	}
	
	@Override
	public void run() {
	    
		this.host.dashboard.showNoData();
	}
    
}
