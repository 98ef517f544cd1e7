/*
 * Cancels the dialog it is attached to when the button is pressed. Unlike a plain dismiss, this
 * also fires any cancel listener the dialog has.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SelectAllStopLoadingNoListener
    implements android.content.DialogInterface.OnClickListener
{
	final SendToContacts contacts;

    SelectAllStopLoadingNoListener(SendToContacts sendtocontacts)
    {
        contacts = sendtocontacts;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
