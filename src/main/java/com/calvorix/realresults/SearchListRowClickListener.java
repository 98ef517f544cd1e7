/*
 * Row click handler for the search list: shows a cancelable dialog asking whether to add the
 * tapped list, named by its list_name. Confirm passes the position through ConfirmAddListener to
 * searchList.onItemClicked; Cancel or back closes the dialog with no change.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.view.View;

import java.util.HashMap;

class SearchListRowClickListener
    implements android.view.View.OnClickListener
{
    final SearchListAdapter adapter;
    final int position;

    SearchListRowClickListener(SearchListAdapter searchlistadapter, int i)
    {
        adapter = searchlistadapter;
        position = i;
    }

    public void onClick(View view)
    {
        AlertDialog.Builder alertdialogbuilder = new android.app.AlertDialog.Builder(adapter.searchList);
        // list_name is read at click time, so the message follows items as they are when tapped.
        alertdialogbuilder.setMessage((new StringBuilder()).append("Would you like to add ").append((String)((HashMap)adapter.searchList.items.get(position)).get("list_name")).append("?").toString());
        alertdialogbuilder.setCancelable(true);
        alertdialogbuilder.setPositiveButton("Confirm", new ConfirmAddListener(this));
        alertdialogbuilder.setNegativeButton("Cancel", new CancelAddListener(this));
        AlertDialog alertdialog = alertdialogbuilder.create();
        alertdialog.show();
    }
}
