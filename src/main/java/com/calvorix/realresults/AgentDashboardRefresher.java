/*
 * Runnable that asks the dashboard's tracker to refresh the stored user status on whatever thread
 * runs it.
 */
package com.calvorix.realresults;

class AgentDashboardRefresher
		implements Runnable {
	final AgentDashboard dashboard;

	AgentDashboardRefresher(final AgentDashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public void run() {
		this.dashboard.tracker.refreshUserStatus();
	}
}
