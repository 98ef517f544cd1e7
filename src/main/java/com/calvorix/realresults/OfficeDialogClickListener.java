/*
 * OK handler for OfficeListTask's error alerts; it does nothing, so the button only closes the
 * alert.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class OfficeDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final OfficeListTask task;

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }

    OfficeDialogClickListener(OfficeListTask officelisttask)
    {
        task = officelisttask;
    }
}
