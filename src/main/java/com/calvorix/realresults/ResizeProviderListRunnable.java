/*
 * Sets the provider list's height so that every row fits without the list scrolling on its own.
 */
package com.calvorix.realresults;

import android.widget.ListAdapter;

class ResizeProviderListRunnable
    implements Runnable
{

    final Providers activity;

    ResizeProviderListRunnable(Providers providers)
    {
    	activity = providers;
    }

    public void run()
    {
        ListAdapter listadapter = activity.providerList.getAdapter();
        // Both specs are mode 0 (UNSPECIFIED), so the measured height is that of the list's own
        // content.
        activity.providerList.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
        // Example: with a measured height of 50 and 10 rows, this is (8 + 50) * 10 = 580; with
        // divider height 2, the total below is 580 + 20 + 100 = 700.
        int i = (8 + activity.providerList.getMeasuredHeight()) * listadapter.getCount();
        int j = i + listadapter.getCount() * activity.providerList.getDividerHeight() + 100;
        android.view.ViewGroup.LayoutParams layoutparams = activity.providerList.getLayoutParams();
        layoutparams.height = j;
        activity.providerList.setLayoutParams(layoutparams);
    }
}
