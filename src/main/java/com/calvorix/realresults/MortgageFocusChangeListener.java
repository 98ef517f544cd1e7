/*
 * Focus handler for the mortgage calculator's fields, keyed by view id. Gaining focus calls
 * formatFieldOnFocus, and losing focus calls commitField.
 */
package com.calvorix.realresults;

import android.view.View;

class MortgageFocusChangeListener implements View.OnFocusChangeListener {
    final MortgageCalculator calculator;
    
    MortgageFocusChangeListener(final MortgageCalculator calculator) {
	this.calculator = calculator;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
	DebugLog.logError("OnFocusChangeListener", "View=" + view.toString()
		+ ", hasFocus=" + hasFocus);
	if (hasFocus) {
	    this.calculator.formatFieldOnFocus(view.getId());
	} else {
	    // Leaving a field commits it in the same way as pressing Done in the editor-action
	    // listener.
	    this.calculator.commitField(view.getId());
	}
    }
}
