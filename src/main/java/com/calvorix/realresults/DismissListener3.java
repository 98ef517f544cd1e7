package com.calvorix.realresults;

import android.content.DialogInterface;

class DismissListener3
    implements android.content.DialogInterface.OnClickListener
{
	final SendToContacts contacts;

    DismissListener3(SendToContacts sendtocontacts)
    {
        contacts = sendtocontacts;
    }

    /**
     * Closes the dialog only; SendToContacts state stays as it was.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
