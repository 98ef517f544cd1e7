/*
 * Editor-action handler for the mortgage calculator's fields. Pressing Done commits the edited
 * field, identified by its view id, through calculator.commitField.
 */
package com.calvorix.realresults;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MortgageEditorActionListener implements TextView.OnEditorActionListener {
    final MortgageCalculator calculator;
    
    MortgageEditorActionListener(final MortgageCalculator calculator) {
	this.calculator = calculator;
    }

    @Override
    public boolean onEditorAction(final TextView view, final int actionId,
	    final KeyEvent event) {
	if (actionId == EditorInfo.IME_ACTION_DONE) {
	    DebugLog.logError("Done is press", "View=" + view.toString());
	    
	    this.calculator.commitField(view.getId());
	    
	    // Both paths return false, so the TextView's default handling of the action still runs
	    // after the commit.
	    return false;
	}
	
	return false;
    }
}
