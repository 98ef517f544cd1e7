/*
 * Handles the search view's close action. It clears the query text and focus and hides the
 * keyboard. If a search was active, it also resets the results adapter, schedules delayed init and
 * runs garbage collection. In every case searchResults is replaced by an empty list and hasQuery
 * ends false.
 */
package com.calvorix.realresults;

import android.widget.SearchView;

import java.util.ArrayList;

class SearchActivityCloseListener implements SearchView.OnCloseListener {

    final SearchActivity owner;

    SearchActivityCloseListener(SearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onClose() {
        DebugLog.logError("onClose", "true");
        owner.searchView.setQuery("", false);
        owner.searchView.clearFocus();
        owner.hideKeyboard();
        if (owner.hasQuery) {
            owner.hasQuery = false;
            owner.discountList.setAdapter(new SearchResultAdapter(owner));
            owner.scheduleDelayedInit();
            owner.updateVisibility();
            owner.dataLoader.runGarbageCollection();
        }
        owner.searchResults = new ArrayList<>();
        owner.hasQuery = false;
        owner.updateVisibility();
        // Returning false lets SearchView carry out its default close behaviour.
        return false;
    }
}
