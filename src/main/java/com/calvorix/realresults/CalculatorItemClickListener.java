/*
 * Click handler that CalculatorSectionAdapter attaches to each item row; every row but position 0
 * sends its text to the calculator, and every tap closes termDialog.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.TextView;

/**
 * Puts a tapped term into termField and calculator.term, then closes termDialog.
 */
class CalculatorItemClickListener implements View.OnClickListener {
	final TextView textView;
	final int position;
	final CalculatorSectionAdapter adapter;

	CalculatorItemClickListener(CalculatorSectionAdapter adapter1, int position, TextView textView) {
		adapter = adapter1;
		this.position = position;
		this.textView = textView;
	}

	public void onClick(View v) {
		if ((position > 0)) {
			adapter.calculator.termField.setText(textView.getText().toString().trim());
			// The trimmed row text must be an integer; any other text makes parseInt throw
			// NumberFormatException before termDialog is dismissed.
			adapter.calculator.term = Integer.parseInt(textView.getText().toString().trim());
		}
		adapter.calculator.termDialog.dismiss();
	}
}
