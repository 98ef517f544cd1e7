/*
 * When run, calls PromoteApp.updateSocialButtonVisibility on whichever thread it is posted to.
 */
package com.calvorix.realresults;

class PromoteAppSecondRunnable
    implements Runnable
{

    final PromoteApp app;

    PromoteAppSecondRunnable(PromoteApp promoteapp)
    {
    	app = promoteapp;
    }

    public void run()
    {
        app.updateSocialButtonVisibility();
    }
}
