/*
 * Turns seek bar movements in the mortgage calculator into input values. Each bar's integer
 * progress is scaled into its unit and passed to the matching calculator setter. Only changes made
 * by the user are handled, so setProgress calls made in code do not feed back into the setters.
 * The down payment bar is checked against the current home price, and a value above it shows an
 * error dialog instead of being applied.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.widget.SeekBar;

import com.calvorix.ConnectU.R;

class MortgageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MortgageCalculator calculator;
    
    MortgageSeekBarListener(final MortgageCalculator calculator) {
	this.calculator = calculator;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress,
	    final boolean fromUser) {
	DebugLog.logError("onProgressChanged", "seekBar=" + seekBar.toString()
		+ ", progress=" + progress + ", fromUser=" + fromUser);
	
	if (fromUser) {
	    switch (seekBar.getId()) {
	    case R.id.priceSeekBar:
		DebugLog.logError("priceSeekBar", "move");
		
		// 10000 per step: progress 35 gives a home price of 350000.
		progress = progress * 10000;
		this.calculator.setHomePrice(progress);
		break;
	    case R.id.downPaymentSeekBar:
		DebugLog.logError("downPaymentSeekBar", "move");
		
		// 5000 per step: progress 8 gives 40000, which is then compared with homePrice.
		progress = progress * 5000;
		
		if (this.calculator.homePrice == 0) {
		    // With no home price, the bar is snapped back to zero. The callback from this reset
		    // has fromUser false and is ignored.
		    this.calculator.downPaymentSeekBar.setProgress(0);
		} else if (progress > this.calculator.homePrice) {
		    // A value above the price is not applied, and the bar stays where the user left it.
		    // The message quotes the price field's current text as the upper limit.
		    final AlertDialog alert = new AlertDialog.Builder(
			    this.calculator).create();
		    alert.setTitle("");
		    alert.setMessage("Please enter a number between $0 and "
			    + this.calculator.priceEdit.getText().toString());
		    alert.setButton("OK", new SeekBarErrorDismissListener(this, alert));
		    
		    alert.show();
		} else {
		    this.calculator.setDownPayment(progress);
		}
		
		break;
	    case R.id.interestRateSeekBar:
		DebugLog.logError("interestRateSeekBar", "move");
		
		// Quarter steps: progress 19 gives a rate of 4.75.
		final double dProgress = progress * 0.25;
		this.calculator.setInterestRate(dProgress);
		break;
	    case R.id.termSeekBar:
		DebugLog.logError("termSeekBar", "move");
		
		progress += 1; // seek bar starts at 0
		// Progress 29 therefore gives 30 years.
		this.calculator.setTermYears(progress);
		break;
	    case R.id.amortizationPeriodSeekBar:
		DebugLog.logError("amortizationPeriodSeekBar", "move");
		DebugLog.logError("progress", "" + progress);
		
		// Five-year steps that never reach zero: progress 0 gives 5 and progress 4 gives 25.
		progress = (progress + 1) * 5;
		DebugLog.logError("(progress +1) * 5", "" + progress);
		
		this.calculator.setAmortizationYears(progress);
		break;
	    case R.id.propertyTaxSeekBar:
		DebugLog.logError("propertyTaxSeekBar", "move");
		
		// Quarter steps as for the rate: progress 6 gives 1.5.
		final double dPropertyTaxProgress = progress * 0.25;
		this.calculator.setPropertyTax(dPropertyTaxProgress);
		break;
	    case R.id.homeInsuranceSeekBar:
		DebugLog.logError("homeInsuranceSeekBar", "move");
		
		// 50 per step: progress 24 gives 1200.
		progress = progress * 50;
		this.calculator.setHomeInsurance(progress);
		break;
	    case R.id.HOASeekBar:
		DebugLog.logError("HOASeekBar", "move");
		
		// 50 per step, as for insurance: progress 3 gives 150.
		progress = progress * 50;
		this.calculator.setHoaDues(progress);
		break;
	    }
	}
    }
    
    /**
     * Touch start and stop need no handling, because values are applied on every change.
     */
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
	
    }
    
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
	
    }
}
