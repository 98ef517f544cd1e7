/*
 * Runs a loan payment calculator screen that turns an amount, a semi-annually compounded
 * percentage rate and a term in years into a monthly payment. The three text fields are parsed
 * into shared numeric fields by formatAmount, formatInterestRate and readTerm. Touching a field
 * reformats the others, and touching the term field opens a dialog listing 1 to 30. The calculate
 * button parses all three, checks them one at a time, and shows either the first failing message
 * or the payment in an AlertDialog.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvorix.ConnectU.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class Calculator extends Activity implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Input fields. Their text is parsed into the numeric fields below on demand, not as the user
	 * types.
	 */
	EditText amountField;
	EditText rateField;
	EditText termField;
	/**
	 * Parsed values shared by the format methods and onClick. Each keeps its previous value when
	 * its field is empty, so amount and term stay 0 until something is parsed. During calculation
	 * rate is overwritten with the monthly fraction, while the field still shows the percentage
	 * that the next formatInterestRate re-reads.
	 */
	Double amount=0.0;
	Double rate=0.0;
	Double payment=0.0;
	int term=0;
	
	/**
	 * Built once in onCreate and refilled on every term tap. termOptions holds the strings "1"
	 * through "30", and termList is the list inside termDialog.
	 */
	Dialog termDialog;
	ArrayList termOptions;
	ListView termList;
	Analytics tracker;
	
	
	/**
	 * The keyboard may belong to any of the three fields, so it is asked to hide for each field's
	 * window token.
	 */
	public void hideKeyboard(){
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(amountField.getWindowToken(),0);
		inputManager.hideSoftInputFromWindow(rateField.getWindowToken(),0);
		inputManager.hideSoftInputFromWindow(termField.getWindowToken(),0);
	}
	
	/**
	 * Rounds to six decimals by formatting and re-parsing, then writes the rounded text back:
	 * "6.5" is stored as 6.5 and shown as "6.500000". An empty field leaves rate unchanged.
	 */
	public void formatInterestRate(){
		if (rateField.getEditableText().toString().trim().length()>0){
			
			rate=Double.parseDouble(rateField.getEditableText().toString().trim());
			
			rate=Double.parseDouble(String.format(Locale.US, "%.6f", rate));
			
			rateField.setText(String.format(Locale.US, "%.6f", rate));
			
			DebugLog.logError("interestRate", ""+rate);
		}
	}
	/**
	 * Whole number of years. onClick multiplies it by 12 to get the number of monthly payments.
	 */
	public void readTerm(){
		
		if (termField.getEditableText().toString().trim().length()>0){
			
			term=Integer.parseInt(termField.getEditableText().toString().trim());
		}
	}
	
	
	/**
	 * Commas are stripped first because an earlier pass may have inserted grouping separators,
	 * which Double.parseDouble does not accept. Example: "12,345.678" becomes 12345.678, is
	 * rounded to 12345.68, and is shown as "12,345.68". The "#,###.##" pattern drops trailing
	 * zeros, so 1500.50 shows as "1,500.5". A negative amount shows an alert and leaves the field
	 * unformatted.
	 */
	public void  formatAmount(){
		amountField.setText(amountField.getEditableText().toString().trim().replace(",", ""));
		if(amountField.getEditableText().toString().trim().length()>0){
			
			DebugLog.logError("amountEditText", amountField.getEditableText().toString().trim());
			
			amount=Double.parseDouble(amountField.getEditableText().toString().trim());
			
			if(amount<0){
				
				AlertDialog networkAlert;
				networkAlert = new AlertDialog.Builder(this).create();
				networkAlert.setTitle("");
				networkAlert.setMessage("Amount must be positive and contain only numbers.");
				networkAlert.setButton("OK", new CalculatorDismissInfoListener(this,networkAlert));
				networkAlert.show();
			}else{
				
				amount=Double.parseDouble(String.format(Locale.US, "%.2f", amount));
				DecimalFormat formatter = new DecimalFormat("#,###.##");			
				formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				amountField.setText(formatter.format(amount));
			}
			
			DebugLog.logError("amountBorrowed", ""+amount);
				
		}
		
	}
	
	@Override
	public void onBackPressed(){
		
		// Returns RESULT_OK with an empty Intent, as the on-screen back button does in onClick.
		setResult(RESULT_OK, new Intent());
		finish();
		
		tracker.runGarbageCollection();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Parses the fields in order (amount, rate, term), then tests them one after another, so
		// only the first failing check shows an alert.
		case R.id.calculateBtn:
			
			hideKeyboard();
			
			formatAmount();
			
			// formatAmount has already shown the negative-amount alert, so the calculation stops
			// here without a second dialog.
			if(amount<0){
				break;
			}
			
			formatInterestRate();
			
			readTerm();	
			
			DebugLog.logError("amountBorrowed", ""+amount);
			
			DebugLog.logError("interestRate", ""+rate);
			
			DebugLog.logError("loanTerm", ""+term);
			
			// A zero amount is handled before the rate and term checks. The message concatenates
			// payment unformatted, so it reads "$0.0".
			if(amount.doubleValue()==0){
				
				payment=0.0;
				
				AlertDialog networkAlert;
				networkAlert = new AlertDialog.Builder(this).create();
				networkAlert.setTitle("");
				networkAlert.setMessage("Your monthly payment is \n\n$"+payment);
				networkAlert.setButton("OK", new CalculatorDismissOkListener(this,networkAlert));
				networkAlert.show();
				
			}else{
			
				if(rate.doubleValue()==0){
					
					AlertDialog networkAlert;
					networkAlert = new AlertDialog.Builder(this).create();
					networkAlert.setTitle("");
					networkAlert.setMessage("Interest rate must be positive number.");
					networkAlert.setButton("OK", new CalculatorDismissCancelListener(this,networkAlert));
					networkAlert.show();
				}else{
					
					// The upper bound is in percent, the same unit the user types.
					if(rate>5000.0){
						
						AlertDialog networkAlert;
						networkAlert = new AlertDialog.Builder(this).create();
						networkAlert.setTitle("");
						networkAlert.setMessage("Interest rate is too big.");
						networkAlert.setButton("OK", new CalculatorDismissNeutralListener(this,networkAlert));
						networkAlert.show();
						
					}else{
						
						if(term==0){
							
							AlertDialog networkAlert;
							networkAlert = new AlertDialog.Builder(this).create();
							networkAlert.setTitle("");
							networkAlert.setMessage("Term must be positive number.");
							networkAlert.setButton("OK", new CalculatorDismissRetryListener(this,networkAlert));
							networkAlert.show();
							
						}else{
							
							// convert the semi-annually compounded percentage rate to a monthly compounded annual rate
							rate=((Math.pow((rate/200.0)+1.0, 0.1666666667)-1.0))*12.0;
							
							// The exponent is one sixth because a half-year holds six months.
							// Example: 6 percent gives 1.03 raised to 1/6, minus 1, which is about
							// 0.0049386 per month, or about 0.05926 after multiplying by 12.
							DebugLog.logError("APR", ""+rate);
							
							// monthly rate
							rate=rate/12.0;
							
							// (1 + r)^n with n = term × 12 months. For 25 years, n = 300, and at r
							// ≈ 0.0049386 this is about 4.384.
							Double denominator=Math.pow(1.0+rate, term*12);
							
							DebugLog.logError("denom", ""+denominator);							
							
							// Standard amortized payment P·r·(1+r)^n / ((1+r)^n − 1). For 100000
							// at 6 percent over 25 years it comes to about 639.80.
							payment=(amount*rate*(denominator))/(denominator-1.0);
							
							// Rounds to cents by formatting and re-parsing before display.
							payment=Double.parseDouble(String.format(Locale.US, "%.2f", payment));
							
							DecimalFormat formatter = new DecimalFormat("#,###.##");
							
							AlertDialog networkAlert;
							networkAlert = new AlertDialog.Builder(this).create();
							networkAlert.setTitle("");
							networkAlert.setMessage("Your monthly payment is \n\n$"+formatter.format(payment));
							networkAlert.setButton("OK", new CalculatorDismissHelpListener(this,networkAlert));
							networkAlert.show();
							
						}
						
						
					}
					
					
				}
			
			}
			break;
		case R.id.back:
			hideKeyboard();
		
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calculator);
		
		
		 tracker = new Analytics(this);
		 tracker.runGarbageCollection();
		 SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			String primaryColor = prefs.getString("primary_color","");
		
		RelativeLayout topBar=(RelativeLayout)findViewById(R.id.top_bar);
		
		ImageView backButton=(ImageView)findViewById(R.id.back);
		
		// Colors come from the stored "primary_color" and "secondary_color" strings.
		// Color.parseColor needs text such as "#RRGGBB".
		topBar.setBackgroundColor(Color.parseColor(primaryColor));
		
		backButton.setOnClickListener(this);
		
		String secondaryColor = prefs.getString("secondary_color","");
		
		Button calculateButton=(Button)findViewById(R.id.calculateBtn);
		
		// SRC_ATOP tints the button's existing background drawable while keeping its shape.
		calculateButton.getBackground().setColorFilter(Color.parseColor(secondaryColor), PorterDuff.Mode.SRC_ATOP);
		
		calculateButton.setOnClickListener(this);
		
		
		tracker.runGarbageCollection();
		
		 
		tracker.runGarbageCollection();
		
		amountField=(EditText)findViewById(R.id.amountTxt);
		rateField=(EditText)findViewById(R.id.rateTxt);
		termField=(EditText)findViewById(R.id.termTxt);
		
		// Touch, not focus, listeners: onTouch reformats the other fields the moment one is
		// pressed.
		amountField.setOnTouchListener(this);
		rateField.setOnTouchListener(this);
		termField.setOnTouchListener(this);
		
		termOptions=new ArrayList();
		for(int i=1;i<31;i++){
			termOptions.add(""+i);
		}
		
		
		
		// Reused for every term selection. It has no title, a transparent background, a custom
		// animation, and closes on an outside touch.
		termDialog = new Dialog(this);
		termDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		termDialog.setContentView(R.layout.multi_section_dialog);
		
		termDialog.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation;
		termDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		termDialog.setCanceledOnTouchOutside(true);
		
		termList = (ListView) termDialog.findViewById(R.id.listItems);
		
		String user_id = prefs.getString("user_id","");
		String loc_id = prefs.getString("id","");
		// Starts an analytics session tagged with this screen's name and the user and location ids
		// from preferences.
		tracker.startSessionAndSync(user_id, loc_id, "app_general", "Calculator Screen", "");
		
	}
	
	
	@Override
	public void onPause(){
		
		
		super.onPause();
		
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 
		// Only ACTION_DOWN is acted on. The method returns false so the touch is not consumed and
		// the EditText still takes focus and places its cursor.
		switch(event.getAction()){
	    case MotionEvent.ACTION_DOWN:{
	    	switch(v.getId()){
	    	
	    	// Pressing one field normalizes the other, so the value the user just left is parsed
	    	// and reformatted.
	    	case R.id.amountTxt:
	    		DebugLog.logError("amountTxt","ACTION_DOWN");
	    		formatInterestRate();
	    		
	    	break;
	    	
	    		
	    	case R.id.rateTxt:
	    		DebugLog.logError("rateTxt","ACTION_DOWN");
	    		formatAmount();
		    	
	    		break;
	    		
	    	// The term field acts as a picker. It formats both other fields, hides the keyboard,
	    	// and rebuilds the adapter each time with a "Select Term" header followed by the 30
	    	// options.
	    	case R.id.termTxt:
	    		
	    		DebugLog.logError("termTxt","ACTION_DOWN");
	    		
	    		formatAmount();
	    		
	    		formatInterestRate();
	    		
	    		hideKeyboard();
	    		CalculatorSectionAdapter calcVendorSectionAdapter=new CalculatorSectionAdapter(this);
	    		
	    		calcVendorSectionAdapter.addSection("Select Term", " ");
	    		
				for (int i=0;i<termOptions.size();i++) {
					
					calcVendorSectionAdapter.addItem((String) termOptions.get(i));
					
				}
				
				termList.setAdapter(calcVendorSectionAdapter);
				termList.setDivider(null);
				termList.setDividerHeight(0);
				
				termDialog.show();
	    		break;
	    		
	    		
	    	default:
	    		break;
	    	}
	    	
	    	break;
	    }
	    }
		return false;
	}
	
	
}
