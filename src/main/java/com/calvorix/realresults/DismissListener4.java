package com.calvorix.realresults;

import android.content.DialogInterface;

class DismissListener4
    implements android.content.DialogInterface.OnClickListener
{
	final SendContactsTask sendTask;

    DismissListener4(SendContactsTask sendcontactstask)
    {
       sendTask = sendcontactstask;
    }

    /**
     * OK on the failure dialog only closes it; no state is reset.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
