/*
 * Restores the AgentList screen when its search view closes: clears and hides the field, shows the
 * search button, hides the keyboard and drops any filter.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.HashMap;

class SearchCloseListener implements SearchView.OnCloseListener {
		
		final AgentList agentList;
		
		SearchCloseListener(AgentList agentList) {
			this.agentList = agentList;
		}

		@Override
		public boolean onClose() {
			DebugLog.logError("onClose", "true");
			agentList.searchView.setQuery("", false);
			agentList.searchView.clearFocus();
			agentList.searchView.setVisibility(View.GONE);
			agentList.searchButton.setVisibility(View.VISIBLE);
			agentList.hideKeyboard();
			// The full list is redrawn only when a filter was active and no new search is open.
			if (agentList.isFiltering && !agentList.isSearchOpened) {
				agentList.isFiltering = false;
				agentList.showAgentList();
			}
			agentList.filteredAgents = new ArrayList<HashMap<String, String>>();
			agentList.isFiltering = false;
			// Returning false lets SearchView carry out its own close handling.
			return false;
		}
		
	}
