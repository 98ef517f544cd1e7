/*
 * Yes handler of a stop-loading prompt: closes the dialog, sets isCancelled and clears isLoading
 * on SendToContacts, so taps on the SMS and email areas toggle again instead of prompting.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SelectAllStopLoadingYesListener
    implements android.content.DialogInterface.OnClickListener
{
    final SendToContacts contacts;

    SelectAllStopLoadingYesListener(SendToContacts sendtocontacts)
    {
        contacts = sendtocontacts;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        contacts.isCancelled = true;
        contacts.isLoading = false;
    }
}
