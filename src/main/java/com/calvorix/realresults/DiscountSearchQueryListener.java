/*
 * Filters DiscountList as the search text changes. Text that is non-empty after trimming turns
 * filtering on and runs filterDiscounts. Any other text turns it off. Either way, a new adapter is
 * set and the list is laid out again.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.SearchView;

class DiscountSearchQueryListener  implements SearchView.OnQueryTextListener{
	final DiscountList discountList;
	DiscountSearchQueryListener(DiscountList discountList) {
		this.discountList = discountList;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		DebugLog.logError("onQueryTextChange", "true, newText="+newText);
		// Whitespace-only text such as "   " counts as empty and turns filtering off.
		if (newText.trim().length() > 0) {
			discountList.filtering = true;
			discountList.filterDiscounts();
		} else {
			discountList.filtering = false;
		}
		// The adapter is rebuilt on every text change, including when the text is cleared, so the
		// list reflects the current filtering flag.
		discountList.discountList.setAdapter(new DiscountCellAdapter(discountList));
		discountList.scheduleListLayout();
		discountList.discountList.setVisibility(View.VISIBLE);
		discountList.screenController.runGarbageCollection();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
    	DebugLog.logError("onQueryTextSubmit", "true");
        // Submitting has no effect of its own. Returning false leaves the submit to SearchView's
        // default handling.
        return false;
    }
    
}
