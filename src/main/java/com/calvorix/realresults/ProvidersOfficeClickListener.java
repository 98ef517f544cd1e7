/*
 * When an office row is tapped, this handler records it as the selected office, writes its ids to
 * shared prefs and updates the office button. It then reloads local providers and finally closes
 * the office dialog.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

class ProvidersOfficeClickListener implements View.OnClickListener{
	
	final ProvidersOfficeAdapter adapter;
	final int position;
	final TextView label;
	
	 ProvidersOfficeClickListener(ProvidersOfficeAdapter adpt, int pos,         	
				TextView lab) {

    	adapter = adpt;
    	position = pos;
    	
    	label = lab;

	 }

	@Override
	public void onClick(View v) {
		
		// Row 0 and the last row never select. Only positions 1 to size-2 count, and the office
		// index is position - 1, so row 3 selects officeList[2].
		if (position > 0 && position < (adapter.rows.size() - 1)) {                      	 

			// Tapping the office that is already selected only closes the dialog.
			if (adapter.activity.selectedOfficeIndex != (position - 1)) {

				adapter.activity.selectedOfficeIndex = position - 1;

				// Prefs are written only when the office has a non-empty user_id. Otherwise the
				// button and the providers still change.
				if (((String) ((HashMap) ((HashMap) adapter.activity.officeList.get(adapter.activity.selectedOfficeIndex))).get("user_id")).length() > 0) { 

					SharedPreferences prefs = adapter.activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = prefs.edit();                              		

					editor.putString("agent_id", (String) ((HashMap) adapter.activity.officeList.get(adapter.activity.selectedOfficeIndex)).get("user_id"));     
					editor.putString("agent_office_id", (String) ((HashMap) adapter.activity.officeList.get(adapter.activity.selectedOfficeIndex)).get("office_id")); 
					editor.putString("agent_account_type", (String) ((HashMap) adapter.activity.officeList.get(adapter.activity.selectedOfficeIndex)).get("account_type"));
					editor.putString("refresh", "1");                             

					// commit writes synchronously, so the new agent_id is in prefs before
					// loadLocalProviders runs.
					editor.commit();   

				}

				adapter.activity.officeButton.setText(label.getText().toString().trim());
				
				adapter.activity.loadLocalProviders();
				

			}

		}

		// The dialog closes on every tap, whether or not it selected an office.
		adapter.activity.officeDialog.dismiss();
		
	}
	

}
