/*
 * Yes handler of that prompt: closes the dialog, sets isCancelled and clears isLoading on the
 * activity reached through the phone listener's adapter, so the next phone or email tap toggles
 * instead of prompting. The tap that raised the prompt is not applied.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class StopLoadingYesListener
    implements android.content.DialogInterface.OnClickListener
{
	final PhoneCheckListener phoneListener;
    StopLoadingYesListener(PhoneCheckListener phonelistener)
    {
        phoneListener = phonelistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        phoneListener.adapter.contacts.isCancelled = true;
        phoneListener.adapter.contacts.isLoading = false;
    }
}
