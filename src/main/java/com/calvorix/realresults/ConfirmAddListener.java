/*
 * Confirm-button handler of the add-list dialog: it closes the dialog, then hands the row's
 * position to the search list through the row listener that built the dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ConfirmAddListener
    implements android.content.DialogInterface.OnClickListener
{
    final SearchListRowClickListener rowClickListener;

    ConfirmAddListener(SearchListRowClickListener rowclicklistener2)
    {
        rowClickListener = rowclicklistener2;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        // The position was fixed when the row's view was built, so it names that entry of
        // searchList.items.
        rowClickListener.adapter.searchList.onItemClicked(rowClickListener.position);
    }
}
