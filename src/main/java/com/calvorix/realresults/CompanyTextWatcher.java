package com.calvorix.realresults;

import android.text.Editable;
import android.text.TextWatcher;

class CompanyTextWatcher implements TextWatcher {
    final EditProvider provider;
    CompanyTextWatcher(EditProvider outer) {
        provider=outer;
    }
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

    }

    /**
     * Searches companies for the typed text while the company field has focus (pendingFlag, set
     * by CompanyFocusListener), so text filled in by code starts no search.
     */
    public void afterTextChanged(Editable s) {
        if (provider.pendingFlag) {
            provider.loadCompanySuggestions(s.toString());
        }
    }
}
