/*
 * ProviderSyncTask posts this to the UI thread as its last step, even when parsing failed, to
 * reinstall a fresh results adapter and update visibility.
 */
package com.calvorix.realresults;

class AdapterRefreshOnSyncFinish implements Runnable {

    final ProviderSyncTask ins;

    AdapterRefreshOnSyncFinish(ProviderSyncTask ins) {
        this.ins = ins;
    }

    @Override
    public void run() {
        ins.owner.discountList.setAdapter(new SearchResultAdapter(ins.owner));
        ins.owner.updateVisibility();
    }
}
