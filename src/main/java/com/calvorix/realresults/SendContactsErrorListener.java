/*
 * OK handler of the send-failure dialog from SendContactsTask; it only closes the dialog, leaving
 * the activity open with its selections as they were.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SendContactsErrorListener
    implements android.content.DialogInterface.OnClickListener
{
	final SendContactsTask sendTask;

    SendContactsErrorListener(SendContactsTask sendcontactstask)
    {
       sendTask = sendcontactstask;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
