/*
 * Back-button handler for the search list: it clears the search focus, returns RESULT_OK with an
 * empty Intent to the caller, and finishes the activity.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SearchListBackListener implements View.OnClickListener {
    final SearchList searchList;

    SearchListBackListener(SearchList searchList) {
        this.searchList = searchList;
    }

    public void onClick(View v) {
        searchList.clearSearchFocus();
        Intent resultData = new Intent();
        searchList.setResult(Activity.RESULT_OK, resultData);
        searchList.finish();
    }
}
