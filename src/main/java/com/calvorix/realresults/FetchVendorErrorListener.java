/*
 * Button handler for an error dialog of FetchVendorTask; pressing it just closes the dialog and
 * leaves the task untouched.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class FetchVendorErrorListener
    implements android.content.DialogInterface.OnClickListener
{

    final FetchVendorTask task;

    FetchVendorErrorListener(FetchVendorTask fetchvendortask)
    {
    	task = fetchvendortask;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
