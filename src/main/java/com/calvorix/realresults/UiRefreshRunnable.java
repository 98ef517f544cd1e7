/*
 * Runnable posted to the UI thread by AgentDetailApplier to rebuild the profile's views through
 * setupViews.
 */
package com.calvorix.realresults;

class UiRefreshRunnable implements Runnable {
    final AgentDetailApplier applier;

    UiRefreshRunnable(AgentDetailApplier applier) {
        this.applier = applier;
    }

    @Override
    public void run() {
        applier.task.profile.setupViews();
    }
}
