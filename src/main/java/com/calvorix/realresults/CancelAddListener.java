/*
 * Click handler for the Cancel button of the add-list dialog built by SearchListRowClickListener;
 * it only closes the dialog and leaves the search list untouched.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class CancelAddListener
    implements android.content.DialogInterface.OnClickListener
{
    final SearchListRowClickListener rowClickListener;

    CancelAddListener(SearchListRowClickListener rowclicklistener2)
    {
        rowClickListener = rowclicklistener2;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
