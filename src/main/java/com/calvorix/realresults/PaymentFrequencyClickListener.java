/*
 * Click handler for one payment frequency row. It copies the row's trimmed text into the
 * calculator's frequency label, sets paymentFrequency from the position and recalculates. Then it
 * closes the frequency dialog.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.TextView;

class PaymentFrequencyClickListener implements View.OnClickListener {
    final PaymentFrequencyAdapter adapter;
    final int position;
    final TextView label;
    
    PaymentFrequencyClickListener(final PaymentFrequencyAdapter adapter, final int position,
	    final TextView label) {
	this.adapter = adapter;
	this.position = position;
	this.label = label;
    }
        
    @Override
    public void onClick(final View view) {
	// position 0 is the section header
	if (this.position > 0) {
	    this.adapter.calculator.paymentFrequencyLabel.setText(this.label.getText().toString().trim());
	    // Positions are shifted past the header: position 1 becomes frequency 0, and position 3
	    // becomes 2.
	    this.adapter.calculator.paymentFrequency = this.position - 1;
	    DebugLog.logError("paymentFrequency", "" + this.adapter.calculator.paymentFrequency);
	    this.adapter.calculator.recalculate();
	}
	
	// The dialog closes on every tap, including a tap on the header.
	this.adapter.calculator.frequencyDialog.dismiss();
    }
}
