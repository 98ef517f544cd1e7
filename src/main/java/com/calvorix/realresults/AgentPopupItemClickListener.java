/*
 * Click handler for one row of AgentSectionAdapter's popup list. Depending on adapter.mode, it
 * copies the tapped row's text into the activity's country or state field, and on every tap it
 * closes activity.selectionDialog.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

class AgentPopupItemClickListener implements View.OnClickListener {
	final TextView textView;
	final int position;
	final AgentSectionAdapter adapter;

	AgentPopupItemClickListener(AgentSectionAdapter agentSectionAdapter, int position, TextView textView) {
		adapter = agentSectionAdapter;
		this.position = position;
		this.textView = textView;
	}

	public void onClick(View v) {
		// Only rows strictly between the first and the last position count as choices; tapping
		// position 0 or the final row just closes the dialog.
		if ((position > 0 && position < adapter.items.size() - 1)) {

			DebugLog.logError("tag=", "" + adapter.mode);
			if (adapter.mode == 3) {
				String curCntry = adapter.activity.countryId;
				adapter.activity.countryText.setText(textView.getText().toString().trim());

				// Rows are one ahead of countries, so row 3 reads the "id" of countries.get(2).
				adapter.activity.countryId = (String) ((HashMap) adapter.activity.countries.get(position - 1)).get("id");
				// A different country clears the state text, resets stateId to "0" and empties
				// states; picking the same country again, in any letter case, keeps them.
				if (!adapter.activity.countryId.equalsIgnoreCase(curCntry)) {
					adapter.activity.stateEditText.setText("");
					adapter.activity.stateId = "0";
					adapter.activity.states.clear();
				}
				DebugLog.logError("selectCountry=", "" + adapter.activity.countryId);
			} else if (adapter.mode == 4) {
				adapter.activity.stateEditText.setText(textView.getText().toString().trim());
				// stateId is the row position minus one, as text, so row 4 stores "3".
				adapter.activity.stateId = Integer.toString(position - 1);
				DebugLog.logError("selectState=", "" + adapter.activity.stateId);

			}

		}
		adapter.activity.selectionDialog.dismiss();
	}
}
