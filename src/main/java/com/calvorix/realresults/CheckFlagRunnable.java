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
     * Passes the tracker's isConnected result to startOfficeLoad when providers.flag is "1", and
     * its isOnline result otherwise.
     */
    public void run()
    {
        Boolean boolean12;
        Boolean.valueOf(true);
        if(owner.providers.flag.equalsIgnoreCase("1"))
            boolean12 = Boolean.valueOf(owner.providers.tracker.isConnected());
        else
            boolean12 = Boolean.valueOf(owner.providers.tracker.isOnline());
        owner.providers.startOfficeLoad(boolean12);
    }
}
