/*
 * Search box listener: text changes are only logged, while a submit with non-blank text clears
 * focus and starts a new SearchTask.
 */
package com.calvorix.realresults;

import android.widget.SearchView;

class SearchListQueryListener implements SearchView.OnQueryTextListener {
    final SearchList searchList;

    SearchListQueryListener(SearchList searchList) {
        this.searchList = searchList;
    }

    public boolean onQueryTextChange(String newText) {
        DebugLog.logError("onQueryTextChange", "true, newText=" + newText);
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        DebugLog.logError("onQueryTextSubmit", "true");
        // A blank or whitespace-only query starts no request, but the empty state is still
        // refreshed below.
        if (query.trim().length() > 0) {
            searchList.clearSearchFocus();
            SearchTask searchTask = new SearchTask(searchList);
            searchTask.execute();
        }

        searchList.updateEmptyState();
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }
}
