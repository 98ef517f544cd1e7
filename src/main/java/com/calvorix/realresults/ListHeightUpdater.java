/*
 * Runnable that sets the contact list's layout height from its row count: a fixed 51 dp per row,
 * plus one divider per row, plus 200 pixels.
 */
package com.calvorix.realresults;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

class ListHeightUpdater
    implements Runnable
{
	final SendToContacts contacts;

    ListHeightUpdater(SendToContacts sendtocontacts)
    {
        contacts = sendtocontacts;
    }

    public void run()
    {
    	 	final int calculatedheight;
            ListAdapter listadapter;
            int i;
            android.view.ViewGroup.LayoutParams layoutparams;
            listadapter = contacts.contactList.getAdapter();
            contacts.contactList.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 51 dp becomes pixels for this screen's
            // density.
            i = (int)TypedValue.applyDimension(1, 51F, contacts.getResources().getDisplayMetrics());
            // Example: 10 rows at density 2 give 102 px per row; with 1 px dividers, 10*102 + 1*10
            // + 200 = 1230 px. Actual row heights are not consulted.
            calculatedheight = listadapter.getCount() * i + contacts.contactList.getDividerHeight() * listadapter.getCount() + 200;
            layoutparams = contacts.contactList.getLayoutParams();
            layoutparams.height = calculatedheight;
            contacts.contactList.setLayoutParams(layoutparams);

    }
}
