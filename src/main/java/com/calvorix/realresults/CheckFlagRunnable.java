package com.calvorix.realresults;

class CheckFlagRunnable
    implements Runnable
{

    final PageHost owner;

    CheckFlagRunnable(PageHost screencontroller)
    {
        owner = screencontroller;
    }

    /**
     * Passes the tracker's quiet isNetworkAvailable result to onStatusResult when agentStatus is
     * "1", and its checkInternetWithAlert result otherwise.
     */
    public void run()
    {
        Boolean boolean12;
        Boolean.valueOf(true);
        if(owner.dashboard.agentStatus.equalsIgnoreCase("1"))
            boolean12 = Boolean.valueOf(owner.dashboard.tracker.isNetworkAvailable());
        else
            boolean12 = Boolean.valueOf(owner.dashboard.tracker.checkInternetWithAlert());
        owner.dashboard.onStatusResult(boolean12);
    }
}
