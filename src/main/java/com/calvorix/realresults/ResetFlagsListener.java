/*
 * Dialog button handler that closes the dialog, sets isCancelled and clears isLoading, so the SMS
 * and email check listeners stop showing the still-loading prompt.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ResetFlagsListener
    implements android.content.DialogInterface.OnClickListener
{
    final SendToContacts contacts;

    ResetFlagsListener(SendToContacts sendtocontacts)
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
