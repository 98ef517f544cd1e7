package com.calvorix.realresults;

/**
 * Runs syncData off the UI thread, then opens the tabs on it.
 */
class AgentSyncRunnable implements Runnable {
    final AgentSaveTask task;

    AgentSyncRunnable(AgentSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.profile.analytics.syncData();
        task.profile.runOnUiThread(new TabsOpenRunnable(this));
    }
}
