/*
 * Runnable that measures the discount list and sets its layout height from that measurement, the
 * adapter's row count and the divider height.
 */
package com.calvorix.realresults;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

class DiscountListHeightAdjuster implements Runnable {
    final DiscountList activity;

    DiscountListHeightAdjuster(DiscountList discountList) {
        this.activity = discountList;
    }

    public void run() {
        // Grows the list so that every row fits without scrolling inside it
        ListAdapter listAdapter = this.activity.discountList.getAdapter();
        this.activity.discountList.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        // Example: a measured height of 100, a divider of 2 and three rows give 200 + (100+50)*3 +
        // 2*3 = 656 pixels. An adapter must already be attached.
        int totalHeight = 200 + (((this.activity.discountList.getMeasuredHeight() + 50) * listAdapter.getCount()) + (this.activity.discountList.getDividerHeight() * listAdapter.getCount()));
        ViewGroup.LayoutParams params = this.activity.discountList.getLayoutParams();
        params.height = totalHeight;
        this.activity.discountList.setLayoutParams(params);
    }
}
