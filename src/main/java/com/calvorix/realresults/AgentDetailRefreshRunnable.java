/*
 * Runs on the UI thread once agent details have been stored. It asks the data loader to collect
 * garbage and, only while a search query is active, reruns the search, installs a new results
 * adapter, updates visibility and schedules delayed init.
 */
package com.calvorix.realresults;

class AgentDetailRefreshRunnable implements Runnable {

    final AgentDetailStoreRunnable ins;

    AgentDetailRefreshRunnable(AgentDetailStoreRunnable ins) {
        this.ins = ins;
    }

    @Override
    public void run() {
        ins.ins.owner.dataLoader.runGarbageCollection();
        if (ins.ins.owner.hasQuery) {
            ins.ins.owner.performSearch();

            ins.ins.owner.discountList.setAdapter(new SearchResultAdapter(ins.ins.owner));
            ins.ins.owner.updateVisibility();
            ins.ins.owner.scheduleDelayedInit();
        }
    }
}
