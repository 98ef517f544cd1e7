/*
 * No handler of the still-loading prompt from PhoneCheckListener: closes the dialog and lets
 * loading continue, leaving the tapped phone flag unchanged.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class StopLoadingNoListener
    implements android.content.DialogInterface.OnClickListener
{
	final PhoneCheckListener phoneListener;

    StopLoadingNoListener(PhoneCheckListener phonelistener)
    {
        phoneListener = phonelistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
