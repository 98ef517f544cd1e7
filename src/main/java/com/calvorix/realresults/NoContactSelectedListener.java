/*
 * Dialog button handler that closes the dialog and changes nothing on SendToContacts.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class NoContactSelectedListener
    implements android.content.DialogInterface.OnClickListener
{
	final SendToContacts contacts;

    NoContactSelectedListener(SendToContacts sendtocontacts)
    {
        contacts = sendtocontacts;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
