/*
 * Filters the agent list only when a query is submitted, while typing only logs the text.
 */
package com.calvorix.realresults;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
		
		final AgentList agentList;
		
		SearchQueryListener(AgentList list) {
			agentList = list;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			DebugLog.logError("onQueryTextChange", "true" + ", newText=" + newText);
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			DebugLog.logError("onQueryTextSubmit", "true");
			agentList.isSearchOpened = false;
			agentList.filterAgents();
			agentList.showAgentList();
			// Returning false lets SearchView also perform its default submit action.
			return false;
		}
		
	}
