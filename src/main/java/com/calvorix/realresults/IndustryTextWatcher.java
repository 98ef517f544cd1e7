package com.calvorix.realresults;

import android.text.Editable;
import android.text.TextWatcher;

class IndustryTextWatcher implements TextWatcher {
    final EditProvider provider;
    IndustryTextWatcher(EditProvider outer) {
        provider=outer;
    }
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {

    }

    /**
     * Rebuilds the industry drop-down from the typed text.
     */
    public void afterTextChanged(Editable s) {
        provider.filterIndustries(s.toString());
    }
}
