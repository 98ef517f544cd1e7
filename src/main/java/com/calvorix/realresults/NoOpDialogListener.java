/*
 * Does nothing on click; FetchStatesTask sets it as the OK button of its no-state-data alerts, and
 * the alert closes itself.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class NoOpDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final FetchStatesTask task;

    NoOpDialogListener(FetchStatesTask fetchstatestask)
    {
    	task = fetchstatestask;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
