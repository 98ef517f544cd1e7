/*
 * On the UI thread, fills ProfileEdit's form from the fields that FetchVendorTask loaded, then
 * updates which views are visible.
 */
package com.calvorix.realresults;

class RefreshVendorViewsRunnable
    implements Runnable
{

    final FetchVendorTask task;

    RefreshVendorViewsRunnable(FetchVendorTask fetchvendortask)
    {
    	task = fetchvendortask;
    }

    public void run()
    {
    	task.edit.populateFields();
    	task.edit.updateViewVisibility();
    }
}
