/*
 * When run, calls PromoteApp.loadSocialStatus on whichever thread it is posted to.
 */
package com.calvorix.realresults;

class PromoteAppFirstRunnable
    implements Runnable
{

    final PromoteApp app;

    PromoteAppFirstRunnable(PromoteApp promoteapp)
    {
    	app = promoteapp;
    }

    public void run()
    {
        app.loadSocialStatus();
    }
}
