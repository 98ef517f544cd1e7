/*
 * Applies a tapped picker row to EditProvider, then closes the picker dialog.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

class ProviderPickerClickListener implements View.OnClickListener
{
	final ProviderPickerAdapter adapter;
	final int position;
	final TextView label;

	ProviderPickerClickListener(ProviderPickerAdapter adapter, int position, TextView label)
	{
		this.adapter = adapter;
		this.position = position;
		this.label = label;
	}

	@Override
	public void onClick(View v)
	{
		// Only rows between the first and the last act; tapping either end just closes the dialog.
		if (position > 0 && position < adapter.items.size() - 1)
		{
			DebugLog.logError("tag=", adapter.mode + "");
			if (adapter.mode == 3)
			{
				String oldCountry = adapter.provider.selectedCountryId;
				adapter.provider.countryField.setText(label.getText().toString().trim());
				// Row 0 is the header, so row n maps to countryList index n - 1; for example, row
				// 3 reads index 2.
				adapter.provider.selectedCountryId = (String) ((HashMap) adapter.provider.countryList.get(position - 1))
						.get("id");
				// A different country makes the chosen state invalid, so the state text, id ("0")
				// and list are cleared.
				if (!adapter.provider.selectedCountryId.equalsIgnoreCase(oldCountry))
				{
					adapter.provider.stateField.setText("");
					adapter.provider.selectedStateId = "0";
					adapter.provider.stateList.clear();
				}
				DebugLog.logError("selectCountry=", adapter.provider.selectedCountryId + "");
			}
			else if (adapter.mode == 4)
			{
				adapter.provider.stateField.setText(label.getText().toString().trim());
				// The stored state id is the row's index, not an id from a list; for example, row
				// 5 gives "4".
				adapter.provider.selectedStateId = Integer.toString(position - 1);
				DebugLog.logError("selectState=", adapter.provider.selectedStateId + "");
			}
		}
		adapter.provider.pickerDialog.dismiss();
	}
}
