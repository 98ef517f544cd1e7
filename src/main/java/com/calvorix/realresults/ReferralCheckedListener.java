/*
 * Maps the referral toggle to "1" when checked or "0" when not, and starts a ReferralToggleTask
 * with that value only if the tracker's internet check succeeds.
 */
package com.calvorix.realresults;

import android.widget.CompoundButton;

class ReferralCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ListSettingsAdapter adapter;
    ReferralCheckedListener(ListSettingsAdapter arlsAdapter) {
        adapter = arlsAdapter;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	String rfat="0";
    	if (isChecked) {
    		rfat="1";
    	}
    	DebugLog.logError("onCheckedChanged" , "referral="+rfat);
    	if(adapter.settings.tracker.checkInternetWithAlert()) {
       		new ReferralToggleTask(adapter.settings, rfat).execute(new String[]{  });
		}    	
    }
    
}
