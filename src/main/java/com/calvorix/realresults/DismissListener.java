/*
 * Dialog button handler that closes its dialog and changes no state on SendToContacts.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DismissListener
    implements android.content.DialogInterface.OnClickListener
{
	final SendToContacts contacts;

    DismissListener(SendToContacts sendtocontacts)
    {
        contacts = sendtocontacts;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
