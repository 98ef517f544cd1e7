/*
 * Click handler for one row of the country or state picker: it copies the row's text into the
 * profile form, records the matching id, and closes the selection dialog whether or not the row
 * was a valid pick.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

class PickerItemClickListener implements View.OnClickListener
{
	final SectionListAdapter adapter;
	final int position;
	final TextView textView;
	
	PickerItemClickListener(SectionListAdapter adapter,int position,TextView textView)
	{
		this.adapter = adapter;
		this.position = position;
		this.textView = textView;
	}

	@Override
	public void onClick(View v)
	{
		// Only rows strictly between the first and last index count as picks; with 5 items, rows 1
		// to 3 are handled.
		if(position > 0 && position < adapter.items.size()-1)
		{
			DebugLog.logError("tag=", adapter.mode+"");
			if(adapter.mode == 3)//Country
			{
				String country = adapter.profile.countryId;
				adapter.profile.countryField.setText(textView.getText().toString().trim());
				// Row positions run one ahead of the countries list, so row 1 reads countries[0].
				adapter.profile.countryId = (String) ((HashMap) adapter.profile.countries.get(position-1)).get("id");
				// A different country invalidates the chosen state, so the state text, id and
				// cached list are reset; picking the same country again keeps them.
				if(!adapter.profile.countryId.equalsIgnoreCase(country))
				{
					adapter.profile.stateField.setText("");
					adapter.profile.stateId = "0";
					adapter.profile.states.clear();
				}
				DebugLog.logError("selectCountry=", adapter.profile.countryId+"");
			}
			else if(adapter.mode == 4)//State
			{
				adapter.profile.stateField.setText(textView.getText().toString().trim());
				adapter.profile.stateId = (position - 1)+"";
				DebugLog.logError("selectState=", adapter.profile.stateId+"");
			}
		}
		adapter.profile.selectionDialog.dismiss();
	}
}
