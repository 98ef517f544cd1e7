package com.calvorix.realresults;

/**
 * Runs refreshUserStatus off the UI thread, then opens the tabs on it.
 */
class AgentSyncRunnable implements Runnable {
    final AgentSaveTask task;

    AgentSyncRunnable(AgentSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.profile.analytics.refreshUserStatus();
        task.profile.runOnUiThread(new TabsOpenRunnable(this));
    }
}
