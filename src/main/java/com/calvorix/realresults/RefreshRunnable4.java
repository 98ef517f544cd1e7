package com.calvorix.realresults;

/**
 * Posted work that calls host.controller.refresh() when it runs.
 */
class RefreshRunnable4 implements Runnable {
    final ScreenController host;
	RefreshRunnable4(ScreenController host)
	{
		this.host = host;
	}
	
	@Override
	public void run() {
	    
		this.host.controller.refresh();
	}
    
}
