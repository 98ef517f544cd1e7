/*
 * Sizes optionsList to fit every section without scrolling, allowing 50dp per row plus a 1dp
 * separator.
 */
package com.calvorix.realresults;

import android.util.TypedValue;
import android.view.ViewGroup;

class ShareListHeightUpdater implements Runnable {
    final ShareList list;

    ShareListHeightUpdater(ShareList l) { list = l; }

    public void run() {
        float textHeightDp = 50f;
        int newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textHeightDp, list.getResources().getDisplayMetrics());

        float separatorHeight = 1f;
        int sepHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, separatorHeight, list.getResources().getDisplayMetrics());

        // Each dp value is converted and truncated to whole pixels first; at density 2.0 with 4
        // sections this gives 100*4 + 2*4 = 408 px.
        newHeight = newHeight*list.sections.size()+sepHeight*(list.sections.size());
        ViewGroup.LayoutParams params = list.optionsList.getLayoutParams();
        params.height = newHeight;
        list.optionsList.setLayoutParams(params);
    }
}
