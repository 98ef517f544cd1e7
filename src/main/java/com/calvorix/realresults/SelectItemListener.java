/*
 * Applies a picker choice from ProfilePickerAdapter to ProfileEdit. The adapter's mode selects
 * whether the tapped text and id go to the category, country or state field. The dialog is closed
 * afterwards in every case.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.TextView;

class SelectItemListener
    implements android.view.View.OnClickListener
{

    final TextView textView;
    final int position;
    final ProfilePickerAdapter adapter;

    SelectItemListener(ProfilePickerAdapter sectionlistadapter4, int i, TextView textview)
    {
    	adapter = sectionlistadapter4;
        position = i;
        textView = textview;
    }

    public void onClick(View view)
    {
        // Position 0 is the section header and the last row is "Cancel"; both only close the
        // dialog. For example, with 3 choices, size is 5 and only positions 1 to 3 act.
        if(position > 0)
        {
            if(position < -1 + adapter.items.size())
            {
                DebugLog.logError("tag=", (new StringBuilder(String.valueOf(adapter.mode))).toString());
                if(adapter.mode == 1)
                {
                    adapter.activity.categoryField.setText(textView.getText().toString().trim());
                    // position - 1 skips the header row, so row 1 maps to industries index 0.
                    adapter.activity.categoryId = (String)((java.util.HashMap)adapter.activity.industries.get(position - 1)).get("id");
                    DebugLog.logError("selectIndustry=", (new StringBuilder(String.valueOf(adapter.activity.categoryId))).toString());
                } else
                if(adapter.mode == 3)
                {
                    // The previous country id is kept so that a change of country can clear the
                    // chosen state and the cached state list.
                    String s = adapter.activity.countryId;
                    adapter.activity.countryField.setText(textView.getText().toString().trim());
                    adapter.activity.countryId = (String)((java.util.HashMap)adapter.activity.countries.get(position - 1)).get("id");
                    if(!adapter.activity.countryId.equalsIgnoreCase(s))
                    {
                        adapter.activity.stateField.setText("");
						// "0" marks that no state is selected, and clearing states makes
						// FetchStatesTask start from an empty list.
						adapter.activity.stateId="0";
                        adapter.activity.states.clear();
                    }
                    DebugLog.logError("selectCountry=", (new StringBuilder(String.valueOf(adapter.activity.countryId))).toString());
                } else
                if(adapter.mode == 4)
                {
                    adapter.activity.stateField.setText(textView.getText().toString().trim());
                    // The state id is the row's index in the picker (position - 1), not an id from
                    // the server.
                    adapter.activity.stateId = Integer.toString(position - 1);
                    DebugLog.logError("selectState=", (new StringBuilder(String.valueOf(adapter.activity.stateId))).toString());
                }
            }
        }
        adapter.activity.selectionDialog.dismiss();
    }
}
