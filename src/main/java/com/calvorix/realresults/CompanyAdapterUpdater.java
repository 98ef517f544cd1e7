/*
 * Rebuilds the company field's suggestion list from the activity's searchResultNames and opens its
 * dropdown.
 */
package com.calvorix.realresults;

import android.widget.ArrayAdapter;

class CompanyAdapterUpdater implements Runnable {
    final EditProvider provider;
    CompanyAdapterUpdater(EditProvider outer) {
        provider=outer;
    }
    public void run() {

        // The array has one slot per current name, in the same order as searchResultNames.
        String[] searchResultsOfItemsStr = new String[provider.searchResultNames.size()];
        for (int i = 0; i < provider.searchResultNames.size(); i++) {
            searchResultsOfItemsStr[i] = provider.searchResultNames.get(i);
        }
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(provider, android.R.layout.simple_list_item_1, searchResultsOfItemsStr);
        provider.companyField.setAdapter(adapter);
        // A threshold of 1 lets the dropdown filter and appear after a single typed character.
        provider.companyField.setThreshold(1);
        // showDropDown is called only while the popup is closed, so an open popup is not reopened.
        if (!provider.companyField.isPopupShowing()) {
            provider.companyField.showDropDown();
        }
        DebugLog.logError("setAutoCompleteCompanyAdapter", "finish");
        DebugLog.logError("searchResultsOfItemsStr.size()", searchResultsOfItemsStr.length + "");
    }
}
