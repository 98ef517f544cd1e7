/*
 * Turns the share toggle into "1" or "0" and, if the tracker's internet check passes, starts a
 * VendorShareTask to send that value; with no connection, nothing is sent.
 */
package com.calvorix.realresults;

import android.widget.CompoundButton;

class ShareCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ListSettingsAdapter adapter;
    ShareCheckedListener(ListSettingsAdapter arlsAdapter) {
        adapter = arlsAdapter;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	String share="0";
    	if (isChecked) {
    		share="1";
    	}
    	DebugLog.logError("onCheckedChanged" , "share="+share);
    	if(adapter.settings.tracker.checkInternetWithAlert()) {
       		new VendorShareTask(adapter.settings, share).execute(new String[]{  });
		}    	
    }
    
}
