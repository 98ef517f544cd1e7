/*
 * Grows the dashboard's visible list on its own thread by rebuilding visibleItems from the head of
 * displayItems, then hands off to LoadMoreFinisher on the UI thread for the refresh.
 */
package com.calvorix.realresults;

class LoadMoreThread extends Thread {
	final AgentDashboard dashboard;
	final int limit;

	LoadMoreThread(AgentDashboard dashboard, int limit) {
		this.dashboard = dashboard;
		this.limit = limit;
	}

	@Override
	public void run() {
		DebugLog.logError("start loadMore", "data processing");
		// Captured before clearing, because the new size is computed from it.
		int currentListSize = dashboard.visibleItems.size();
		int newLimit = Math.min(100, limit);

		// Clean up the list
		while (dashboard.visibleItems.size() > 0) {
			dashboard.visibleItems.clear();
		}

		// Load up to 100 more records
		for (int i = 0; i < Math.min(currentListSize + newLimit, dashboard.displayItems.size()); i++) {
			dashboard.visibleItems.add(dashboard.displayItems.get(i));
		}
		DebugLog.logError("end loadMore", "data processing");
		dashboard.runOnUiThread(new LoadMoreFinisher(this));

		DebugLog.logError("visibleListOfItems", "count=" + dashboard.visibleItems.size());
		DebugLog.logError("showListOfItems", "count=" + dashboard.displayItems.size());
		DebugLog.logError("dataSource", "count=" + dashboard.dataSource.size());
	}
}
