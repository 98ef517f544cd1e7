/*
 * Handles the search box closing on DiscountList. It clears the query without submitting it, drops
 * focus and hides the keyboard. When a filter was active, it rebuilds the list adapter and shows
 * the list. Returning false lets SearchView carry out its default close behaviour.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.HashMap;

class DiscountSearchCloseListener  implements SearchView.OnCloseListener {
	final DiscountList discountList;
	DiscountSearchCloseListener(DiscountList discountList) {
		this.discountList = discountList;
	}
	@Override
	public boolean onClose() {
		DebugLog.logError("onClose", "true");
		discountList.searchView.setQuery("", false);
		discountList.searchView.clearFocus();
		discountList.hideKeyboard();
		if (discountList.filtering) {
			discountList.filtering = false;
			discountList.discountList.setAdapter(new DiscountCellAdapter(discountList));
			discountList.scheduleListLayout();
			discountList.discountList.setVisibility(View.VISIBLE);
			discountList.screenController.runGarbageCollection();
		}
		// The filtered results are always replaced with an empty list and the flag is cleared,
		// even when no filter was active.
		discountList.filteredDiscounts = new ArrayList<HashMap<String, String>>();
		discountList.filtering = false;
        return false;
    }
}
