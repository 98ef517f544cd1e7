/*
 * Turns the public toggle's new state into "1" or "0" and, only when the tracker's internet check
 * passes, starts a SetListPublicTask to send it. Without a connection, nothing is sent.
 */
package com.calvorix.realresults;

import android.widget.CompoundButton;

class PublicCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ListSettingsAdapter adapter;
    PublicCheckedListener(ListSettingsAdapter ActivityInstance) {
        adapter =ActivityInstance;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	String isPublic="0";
    	if (isChecked) {
    		isPublic="1";
    	}
    	DebugLog.logError("onCheckedChanged" , "isPublic="+isPublic);
    	if(adapter.settings.tracker.checkInternetWithAlert()) {
       		new SetListPublicTask(adapter.settings, isPublic).execute(new String[]{  });
		}    	
    }    
}
