/*
 * Reacts to each edit of the search text. Text longer than one character after trimming turns
 * hasQuery on and runs the search; shorter text turns it off. The results adapter is rebuilt
 * either way, and submitting does nothing beyond logging.
 */
package com.calvorix.realresults;

import android.widget.SearchView;

class SearchActivityQueryListener implements SearchView.OnQueryTextListener {

    final SearchActivity owner;

    SearchActivityQueryListener(SearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        DebugLog.logError("onQueryTextChange", "true, newText=" + newText);
        long start = System.currentTimeMillis();
        // For example, "a " trims to one character and clears hasQuery, while "ab" triggers
        // performSearch.
        if (newText.trim().length() > 1) {
            owner.hasQuery = true;
            owner.performSearch();
        } else {
            owner.hasQuery = false;
        }
        owner.discountList.setAdapter(new SearchResultAdapter(owner));
        owner.updateVisibility();
        owner.scheduleDelayedInit();
        owner.dataLoader.runGarbageCollection();
        long end = System.currentTimeMillis();
        // The difference is in milliseconds, the unit of currentTimeMillis.
        double diff = (double) (end - start);
        DebugLog.logError("search provider Time: ", (diff) + " / 1000 seconds");
        DebugLog.logError("search count", "" + owner.searchResults.size());
        // Returning false leaves SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        DebugLog.logError("onQueryTextSubmit", "true");
        return false;
    }
}
