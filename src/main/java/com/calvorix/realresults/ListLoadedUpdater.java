/*
 * UI-thread step posted by LocalListLoader. It makes the loader's rows the activity's discounts,
 * shows either the list or the no-discount text, rebuilds the adapter and schedules the list
 * layout.
 */
package com.calvorix.realresults;

import android.view.View;

class ListLoadedUpdater implements Runnable {
    final LocalListLoader loadTask;

    ListLoadedUpdater(LocalListLoader localListLoader) {
        this.loadTask = localListLoader;
    }

    public void run() {
        // The activity now shares the loader's list object rather than a copy, and the adapter
        // built below sees these rows.
        this.loadTask.activity.discounts = this.loadTask.rows;
        if (this.loadTask.activity.discounts.size() == 0) {
            this.loadTask.activity.noDiscountText.setVisibility(View.VISIBLE);
            this.loadTask.activity.discountList.setVisibility(View.GONE);
        } else {
            this.loadTask.activity.noDiscountText.setVisibility(View.GONE);
            this.loadTask.activity.discountList.setVisibility(View.VISIBLE);
        }
        this.loadTask.activity.discountList.setAdapter(new DiscountCellAdapter(this.loadTask.activity));
        this.loadTask.activity.scheduleListLayout();
        this.loadTask.activity.screenController.runGarbageCollection();
    }
}
