package com.calvorix.realresults;

import android.view.View;

import org.json.JSONException;

/**
 * UI-thread step for cached discounts: fills the rows from the JSON, shows the list or the empty
 * text, rebuilds the adapter, then starts the details thread with the same JSON the rows came from.
 */
class DiscountLoadedUpdater implements Runnable {
    final LocalDiscountLoader loadTask;
    final String discountJson;

    DiscountLoadedUpdater(LocalDiscountLoader localDiscountLoader, String str) {
        this.loadTask = localDiscountLoader;
        this.discountJson = str;
    }

    public void run() {
        try {
            this.loadTask.activity.loadDiscountsFromJson(this.discountJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        this.loadTask.activity.startDiscountDetailsThread(this.discountJson);
    }
}
