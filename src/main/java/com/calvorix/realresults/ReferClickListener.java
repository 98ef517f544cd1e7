/*
 * Handles the refer button. For agent status "1" it runs AgentProfileLoader with argument "1",
 * where a header tap passes "0"; any other status reloads the dashboard data.
 */
package com.calvorix.realresults;

import android.view.View;

class ReferClickListener implements View.OnClickListener {
	final ProviderListAdapter adapter;
	ReferClickListener(final ProviderListAdapter adapter) {
		this.adapter = adapter;
	}
	public void onClick(View view) {
		
		
    	if (adapter.dashboard.agentStatus.equalsIgnoreCase("1"))
            {
            	AgentProfileLoader loader=new AgentProfileLoader(adapter.dashboard,"1");
        		loader.execute(new String[0]);
            }
            else
            {
            	adapter.dashboard.fetchDashboardData();
            }
    }
}
