/*
 * Handles a tap on a company suggestion. It records the chosen place_id, starts a PlaceDetailsTask
 * for it when the network is up, and moves focus and the keyboard to the name field.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

class CompanyItemClickListener implements AdapterView.OnItemClickListener {
    final EditProvider provider;
    CompanyItemClickListener(EditProvider outer) {
        provider=outer;
    }
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        DebugLog.logError("CompanyField onItemClick", "" + position);
        provider.pendingFlag = false;
        provider.companyField.dismissDropDown();
        // position indexes searchResults, so the id must be read before the list is replaced
        // below.
        provider.pendingMessage = provider.searchResults.get(position).get("place_id");
        DebugLog.logError("google_place_id", provider.pendingMessage );
        // The list is reassigned to a new empty one, not cleared, which drops the old results.
        provider.searchResults=new ArrayList<HashMap<String, String>>();

        // With no network the id is still kept in pendingMessage, but no details are fetched.
        if ( provider.connectionHelper.isNetworkAvailable()){
            PlaceDetailsTask placeDetailsTask = new PlaceDetailsTask(provider);

            placeDetailsTask.execute(new String[0]);
        }

        provider.nameField.requestFocus();
        InputMethodManager imm = (InputMethodManager) provider.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput( provider.nameField, InputMethodManager.SHOW_IMPLICIT);
        DebugLog.logError("CompanyField onItemClick", "end");
    }
}
