/*
 * Runs on the UI thread while a provider sync is still working, after the logo pass, to install a
 * fresh results adapter and update visibility.
 */
package com.calvorix.realresults;

class AdapterRefreshOnSync implements Runnable {

    final ProviderSyncTask ins;

    AdapterRefreshOnSync(ProviderSyncTask ins) {
        this.ins = ins;
    }

    @Override
    public void run() {
        ins.owner.discountList.setAdapter(new SearchResultAdapter(ins.owner));
        ins.owner.updateVisibility();
    }
}
