/*
 * Keeps the activity's pendingFlag equal to whether the company field has focus: true on gaining
 * focus, false on losing it.
 */
package com.calvorix.realresults;

import android.view.View;

class CompanyFocusListener implements View.OnFocusChangeListener {
    final EditProvider provider;
    CompanyFocusListener(EditProvider outer) {
        provider=outer;
    }
    public void onFocusChange(View view, boolean hasFocus) {

        if (hasFocus) {
            DebugLog.logError("CompanyField", "on focus");
            provider.pendingFlag = true;

        } else {

            provider.pendingFlag = false;
        }
    }
}
