/*
 * Runnable that calls sendContactToServer on the activity; SendContactsTask starts it on a new
 * thread after a successful send.
 */
package com.calvorix.realresults;

class ReloadRunnable
    implements Runnable
{
    final SendContactsTask sendTask;

    ReloadRunnable(SendContactsTask sendcontactstask)
    {
        sendTask = sendcontactstask;
    }

    public void run()
    {
        sendTask.contacts.sendContactToServer();
    }
}
