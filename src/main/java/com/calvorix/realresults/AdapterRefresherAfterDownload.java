/*
 * UI-thread step that ProviderImageDownloader posts at the very end of its run, even after a parse
 * error; it rebuilds the list adapter and shows the list.
 */
package com.calvorix.realresults;

import android.view.View;

class AdapterRefresherAfterDownload implements Runnable {
    final ProviderImageDownloader syncTask;

    AdapterRefresherAfterDownload(ProviderImageDownloader providerImageDownloader) {
        this.syncTask = providerImageDownloader;
    }

    public void run() {
        this.syncTask.activity.discountList.setAdapter(new DiscountCellAdapter(this.syncTask.activity));
        this.syncTask.activity.discountList.setVisibility(View.VISIBLE);
    }
}
