/*
 * Sizes the settings options list to hold every menu row, allowing 50dp per row plus a 1dp divider
 * for each row.
 */
package com.calvorix.realresults;

import android.util.TypedValue;
import android.view.ViewGroup;

class ResizeSettingsOptionsRunnable implements Runnable {
    final SettingsActivity activity;

    ResizeSettingsOptionsRunnable(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int rowHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                activity.getResources().getDisplayMetrics());
        // For example, 8 sections on a density 2.0 screen give 100 * 8 + 2 * 8 = 816 px. Each dp
        // value is truncated to whole pixels before the multiplication.
        int totalHeight = rowHeightPx * activity.sections.size() + dividerHeight * activity.sections.size();
        ViewGroup.LayoutParams params = activity.optionsList.getLayoutParams();
        params.height = totalHeight;
        activity.optionsList.setLayoutParams(params);
    }
}
