/*
 * Key handler for the agent search field on OfficeDashboard. An Enter key-down shows the agent
 * list, hides the keyboard and clears the current agents. It then either sets an adapter over the
 * empty list or, when connected, starts an OfficeLookupTask.
 */
package com.calvorix.realresults;

import android.view.KeyEvent;
import android.view.View;

class MortgageSearchKeyListener implements View.OnKeyListener {
    final OfficeDashboard dashboard;
    
    MortgageSearchKeyListener(final OfficeDashboard dashboard) {
	this.dashboard = dashboard;
    }
    
    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
	if ((event.getAction() == KeyEvent.ACTION_DOWN)
		&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
	    // Perform action on Enter key press
	    
	    this.dashboard.noAgentText.setVisibility(View.GONE);
	    this.dashboard.agentList.setVisibility(View.VISIBLE);
	    
	    this.dashboard.hideKeyboard();
	    
	    while (this.dashboard.agents.size() > 0) {
		this.dashboard.agents.clear();
	    }
	    
	    // A name that is blank after trimming gets an adapter over the just-cleared agents, so the
	    // list shows nothing.
	    if (this.dashboard.agentName.getEditableText().toString().trim().length() == 0) {
		this.dashboard.agentList.setAdapter(new AgentCellAdapter(this.dashboard));
	    } else {
		// No lookup runs without a connection, so the list stays empty.
		if (this.dashboard.session.checkInternetWithAlert()) {
		    new OfficeLookupTask(this.dashboard, "0", "1").execute(new String[0]);
		}
	    }
	    
	    // Only the Enter key-down is consumed. The Enter key-up and every other key return false
	    // and go on to normal handling.
	    return true;
	}
	
	return false;
    }
}
