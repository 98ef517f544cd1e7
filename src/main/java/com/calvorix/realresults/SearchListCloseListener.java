/*
 * Runs when the search view closes. It empties the query without submitting it, drops focus, asks
 * the data loader to collect garbage, replaces items with an empty list and refreshes the
 * empty-state view.
 */
package com.calvorix.realresults;

import android.widget.SearchView;

import java.util.ArrayList;
import java.util.HashMap;

class SearchListCloseListener implements SearchView.OnCloseListener {
    final SearchList searchList;

    SearchListCloseListener(SearchList searchList) {
        this.searchList = searchList;
    }

    public boolean onClose() {

        DebugLog.logError("onClose", "true");
        searchList.searchView.setQuery("", false);
        searchList.searchView.clearFocus();
        searchList.clearSearchFocus();
        searchList.dataLoader.runGarbageCollection();
        searchList.items = new ArrayList<HashMap<String, String>>();
        searchList.updateEmptyState();
        // Returning false lets the SearchView also carry out its default close handling.
        return false;
    }
}
