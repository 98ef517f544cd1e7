/*
 * UI-thread step that ProviderImageDownloader posts once every provider logo is handled; it
 * attaches a fresh DiscountCellAdapter to the activity's list and makes the list visible.
 */
package com.calvorix.realresults;

import android.view.View;

class AdapterRefresher implements Runnable {
    final ProviderImageDownloader syncTask;

    AdapterRefresher(ProviderImageDownloader providerImageDownloader) {
        this.syncTask = providerImageDownloader;
    }

    public void run() {
        this.syncTask.activity.discountList.setAdapter(new DiscountCellAdapter(this.syncTask.activity));
        this.syncTask.activity.discountList.setVisibility(View.VISIBLE);
    }
}
