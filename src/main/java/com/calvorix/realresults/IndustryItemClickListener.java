/*
 * Handles a tap on an industry suggestion by keeping only that entry in filteredResults and moving
 * focus and the keyboard to the phone field.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.HashMap;

class IndustryItemClickListener implements AdapterView.OnItemClickListener {

    final EditProvider provider;
    IndustryItemClickListener(EditProvider outer) {
        provider=outer;
    }
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        DebugLog.logError("IndustryField onItemClick",""+position);
        provider.industryField.dismissDropDown();
        // The entry is read before clearing, since position indexes the current list; afterwards
        // filteredResults holds exactly this one map.
        HashMap<String, String> map = provider.filteredResults.get(position);
        while(provider.filteredResults.size()>0){
            provider.filteredResults.clear();
        }
        provider.filteredResults.add(map);
        provider.phoneField.requestFocus();
        InputMethodManager imm = (InputMethodManager) provider.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(provider.phoneField, InputMethodManager.SHOW_IMPLICIT);
        DebugLog.logError("IndustryField onItemClick","end");
    }
}
