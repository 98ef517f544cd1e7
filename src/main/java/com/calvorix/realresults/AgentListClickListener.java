/*
 * Handles the header's browse button. When the dashboard's agent status is "1", it opens AgentList
 * for a result with request code 12. Any other status reloads the dashboard data instead of
 * navigating.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.view.View;

class AgentListClickListener implements View.OnClickListener {
	final ProviderListAdapter adapter;
	AgentListClickListener(final ProviderListAdapter adapter) {
		this.adapter = adapter;
	}
	public void onClick(View view) {
		
    	adapter.dashboard.tracker.runGarbageCollection();
    	
    	if (adapter.dashboard.agentStatus.equalsIgnoreCase("1"))
        {
    		Intent intent=new Intent(adapter.dashboard,AgentList.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		adapter.dashboard.startActivityForResult(intent,12);
	    		
        }
        else
        {
        	adapter.dashboard.fetchDashboardData();
        }
	}
}
