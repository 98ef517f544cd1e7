/*
 * Click handler for one search result row. For provider rows ("is_provider" equal to "1") it hides
 * the keyboard and opens that agent's profile through the data loader, passing the position, the
 * results and the pending query; other rows ignore the click.
 */
package com.calvorix.realresults;

import android.view.View;

class ResultClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;
    final int position;

    ResultClickListener(SearchResultAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        String CellType = adapter.activity.searchResults.get(position).get("is_provider");
        if (CellType.equalsIgnoreCase("1")) {
            adapter.activity.hideKeyboard();
            adapter.activity.dataLoader.openAgentProfile(position, adapter.activity.searchResults, adapter.activity.pendingQuery);
        }
    }
}
