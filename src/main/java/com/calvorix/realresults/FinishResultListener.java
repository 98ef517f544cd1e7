/*
 * OK handler of the success dialog from SendContactsTask: it sets RESULT_OK (-1) with an empty
 * intent as the activity's result, then finishes SendToContacts.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;

class FinishResultListener
    implements android.content.DialogInterface.OnClickListener
{

    final SendContactsTask sendTask;

    FinishResultListener(SendContactsTask sendcontactstask)
    {
       sendTask = sendcontactstask;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent();
        sendTask.contacts.setResult(-1, intent);
        sendTask.contacts.finish();
    }
}
