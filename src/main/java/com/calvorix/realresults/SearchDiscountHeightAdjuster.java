/*
 * Computes a fixed pixel height from the row count of the discount list's current adapter and
 * writes it into the list's layout params. The list must already have an adapter.
 */
package com.calvorix.realresults;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ListAdapter;

class SearchDiscountHeightAdjuster implements Runnable {

    final SearchActivity owner;

    SearchDiscountHeightAdjuster(SearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Sizes the list so that all of its rows fit without scrolling
        ListAdapter discountListAdapter = owner.discountList.getAdapter();
        DisplayMetrics dm = owner.getResources().getDisplayMetrics();
        // Row height is 61 scaled by xdpi/160. At xdpi 320 each row is 122 px, so 10 rows give
        // 1220 px.
        int px = Math.round(61 * (dm.xdpi / 160));
        DebugLog.logError("px", "" + px);
        int totalHeight = px * discountListAdapter.getCount();
        DebugLog.logError("adapter.getCount()", "" + discountListAdapter.getCount());
        // Above 500 rows, the code uses a 60-unit row height and adjusts the count: it subtracts
        // count/100 and adds 3. For 600 rows at xdpi 160 that gives 60 * (600 - 6 + 3) = 35820 px.
        if ((discountListAdapter.getCount()) > 500) {
            int smallListItemHeight = Math.round(60 * (dm.xdpi / 160));
            totalHeight = smallListItemHeight * (discountListAdapter.getCount() - (discountListAdapter.getCount() / 100) + 3);
        }

        ViewGroup.LayoutParams layoutParams = owner.discountList.getLayoutParams();
        layoutParams.height = totalHeight;
        // Setting the params back, rather than only changing the field, makes the list lay itself
        // out again at the new height.
        owner.discountList.setLayoutParams(layoutParams);
    }
}
