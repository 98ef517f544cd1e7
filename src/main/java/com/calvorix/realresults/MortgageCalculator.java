/*
 * Runs an interactive mortgage calculator screen whose inputs can be set by seek bars or typed
 * into text fields. A typed value is checked by commitField when the field loses focus or the
 * keyboard's Next action fires; a seek bar value is applied when the drag ends. Either way the
 * value goes to a setter, which updates the field, the bar and the stored number and then calls
 * recalculate. recalculate picks the US or Canadian formula from the SIM country and redraws the
 * payment label. A cached mortgage-assets JSON string drives the insurance tables, the banner, the
 * live-rate link and the apply target, while a background thread fetches fresh assets. Share and
 * apply build a text summary plus a screenshot into send intents, and onActivityResult reports the
 * finished action to the analytics client.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

/**
 * The activity is its own click listener for the share, apply, payment-frequency, back and
 * live-rate views. Its boxed fields are the calculator state that every setter writes and
 * recalculate reads, so a value changed outside a setter is not reflected in the payment until the
 * next recalculation.
 */
public class MortgageCalculator extends Activity implements OnClickListener {
	/**
	 * homePrice is in dollars. The value 0 means no price yet: recalculate then sets the payment
	 * to 0, and commitField refuses any down payment until a price is entered.
	 */
	Double homePrice=0.0;
	Double downPayment=0.0;
	/**
	 * calculateUS and calculateCanada set amountBorrowed to price minus down payment. The Canadian
	 * path then adds the insurance premium to it, and the share and apply texts report the result
	 * as the total mortgage.
	 */
	Double amountBorrowed=0.0;
	/**
	 * interestRate is an annual percentage. commitField accepts only values above 0 and up to 7.5,
	 * and recalculate skips both formulas outside that range.
	 */
	Double interestRate=2.0;
	/**
	 * propertyTax is an annual percentage of the home price, used only in US mode. recalculate
	 * skips calculateUS when it is above 10.
	 */
	Double propertyTax=0.0;
	/**
	 * After calculateCanada with a non-monthly frequency, monthlyPayment holds the per-period
	 * amount rather than the monthly one. updatePaymentLabel shows it with the matching frequency
	 * suffix.
	 */
	Double monthlyPayment=0.0;
	/**
	 * termYears is only shown and shared; neither payment formula reads it, which is why
	 * setTermYears does not recalculate.
	 */
	Integer termYears = 3;
	/**
	 * amortizationYears becomes the payment count, years times 12, in both formulas. The Canadian
	 * path also divides the insurance premium by it to get the yearly figure on the insurance
	 * label.
	 */
	Integer amortizationYears=25;
	/**
	 * paymentFrequency indexes the four-entry pay_freqs array in updatePaymentLabel and selects
	 * the divisor in calculateCanada, so it must stay between 0 and 3.
	 */
	Integer paymentFrequency=0;
	/**
	 * homeInsurance is an annual dollar amount that getHomeInsuranceMonthly divides by 12.
	 * hoaDues, on the next line, is already monthly and is added to the payment as is.
	 */
	Integer homeInsurance=800;
	Integer hoaDues=0;
	EditText priceEdit;
	EditText downPaymentEdit;
	EditText interestRateEdit;
	EditText termEdit;
	EditText amortizationEdit;
	EditText propertyTaxEdit;
	EditText homeInsuranceEdit;
	EditText hoaEdit;
	TextView paymentLabel;
	TextView downPaymentLabel;
	TextView interestRateLabel;
	TextView amortizationLabel;
	TextView paymentFrequencyLabel;
	TextView mortgageInsuranceLabel;
	ImageView bannerImage;
	RelativeLayout containerView;
	SeekBar priceSeekBar;
	SeekBar downPaymentSeekBar;
	SeekBar interestRateSeekBar;
	SeekBar termSeekBar;
	SeekBar amortizationSeekBar;
	SeekBar propertyTaxSeekBar;
	SeekBar homeInsuranceSeekBar;
	SeekBar hoaSeekBar;
	ToggleButton mortgageInsuranceToggle;
	Dialog frequencyDialog;
	ListView frequencyList;
	/**
	 * serverClient provides the network check, session start, share-record upload, stream reading
	 * and the internet alert this screen uses.
	 */
	Analytics serverClient;
	/**
	 * localMortgageJson caches the mortgage-assets JSON read in applyLocalMortgageData. It is
	 * parsed again on each calculation and on the rate, apply and insurance paths, and an empty
	 * value means those paths skip their JSON work.
	 */
	String localMortgageJson="";
	/**
	 * These identifiers come from the launching intent's extras and feed the remote request, the
	 * apply fallback address and the share record sent after a result.
	 */
	String vendorId="";
	String email="";
	String countryCode="";
	String listId="";
	String accountType="";
	String officeId="";
	/**
	 * mortgageInsuranceMonthly is the US premium per month. calculateUS resets it to 0 each time
	 * it reaches the loan branch, and the share and apply texts print it truncated to whole
	 * dollars.
	 */
	double mortgageInsuranceMonthly=0;
	/**
	 * cmhcDialog is a single reused alert: a new one is built only when none exists or the last
	 * one is closed, so repeated recalculations never stack Canadian insurance warnings.
	 */
	AlertDialog cmhcDialog=null;
	
	/**
	 * Setup runs in a fixed order: layout, then analytics and database, extras, country-specific
	 * visibility, view lookups and the frequency dialog. Next come the session start, the cached
	 * assets and the remote fetch, and the listeners are attached last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mortgage_calculator);
		serverClient = new Analytics(this);
		serverClient.runGarbageCollection();
		// The database singleton must be initialised here, before applyLocalMortgageData calls
		// LocalDatabase.getInstance further down.
		LocalDatabase.initializeInstance(new DatabaseHelper(this));
		
		// Without extras, every identifier keeps its empty default.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			vendorId = extras.getString("vendor_id");
			email = extras.getString("email");
			listId = extras.getString("list_id");
			accountType=extras.getString("account_type");
			officeId=extras.getString("office_id");
		}
		
		SharedPreferences prefs =
	              getSharedPreferences(
	                 "MyPrefsFile", MODE_PRIVATE);
		
		String primaryColor=prefs.getString("primary_color", "");
		
		RelativeLayout topBarLayout=(RelativeLayout)findViewById(R.id.top_bar);
		LinearLayout buttonLayout=(LinearLayout)findViewById(R.id.buttonMain);
		RelativeLayout shareLayout=(RelativeLayout)findViewById(R.id.shareMain);
		RelativeLayout applyLayout=(RelativeLayout)findViewById(R.id.applyMain);
		containerView=(RelativeLayout)findViewById(R.id.containerView);
		RelativeLayout termLayout=(RelativeLayout)findViewById(R.id.termView);
		RelativeLayout paymentFrequencyLayout=(RelativeLayout)findViewById(R.id.paymentFrequencyView);
		RelativeLayout propertyTaxLayout=(RelativeLayout)findViewById(R.id.propertyTaxView);
		RelativeLayout homeInsuranceLayout=(RelativeLayout)findViewById(R.id.homeInsuranceView);
		RelativeLayout hoaLayout=(RelativeLayout)findViewById(R.id.HOAView);
		RelativeLayout mortgageInsuranceLayout=(RelativeLayout)findViewById(R.id.mortgageInsuranceView);
		amortizationLabel=(TextView)findViewById(R.id.amortizationPeriodStaticLabel);
		mortgageInsuranceLabel=(TextView)findViewById(R.id.mortgageInsuranceStaticLabel);
		
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// The upper-cased SIM country code decides the layout, the validation messages and the
		// formula. Only "US" takes the US path; any other code takes the Canadian one.
		countryCode=tm.getSimCountryIso().toUpperCase();
		DebugLog.logError("real country code",countryCode);
		DebugLog.logError("country code",countryCode);
		
		//display UI based on the country
		if (countryCode.equalsIgnoreCase("US")) {
			// In US mode the amortization field serves as the loan term, so the separate term and
			// frequency rows are hidden and the property tax, home insurance and HOA rows are
			// shown.
			amortizationLabel.setText("Loan Term");
			termLayout.setVisibility(View.GONE);
			paymentFrequencyLayout.setVisibility(View.GONE);
			propertyTaxLayout.setVisibility(View.VISIBLE);
			homeInsuranceLayout.setVisibility(View.VISIBLE);
			hoaLayout.setVisibility(View.VISIBLE);
			mortgageInsuranceLayout.setVisibility(View.VISIBLE);
		}
		else {
			termLayout.setVisibility(View.VISIBLE);
			paymentFrequencyLayout.setVisibility(View.VISIBLE);
			propertyTaxLayout.setVisibility(View.GONE);
			homeInsuranceLayout.setVisibility(View.GONE);
			hoaLayout.setVisibility(View.GONE);
			mortgageInsuranceLayout.setVisibility(View.VISIBLE);
			// Canadian mode starts the insurance label at zero; calculateCanada rewrites it with
			// the yearly premium once a premium applies.
			mortgageInsuranceLabel.setText("CMHC Mortgage Ins. ($0/yr)");
		}
		
		ImageView backButton=(ImageView)findViewById(R.id.back);
		bannerImage=(ImageView)findViewById(R.id.bannerImage);
				
		// primary_color must hold a string that Color.parseColor accepts, such as a #RRGGBB value,
		// or parseColor throws IllegalArgumentException and the screen fails to open.
		topBarLayout.setBackgroundColor(Color.parseColor(primaryColor));
		buttonLayout.setBackgroundColor(Color.parseColor(primaryColor));

		// These four views route to onClick. The interest-rate label joins them only in
		// applyLocalMortgageData, and only when a live-rate URL exists.
		shareLayout.setOnClickListener(this);
		applyLayout.setOnClickListener(this);
		paymentFrequencyLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		priceEdit=(EditText)findViewById(R.id.priceEditText);
		downPaymentEdit=(EditText)findViewById(R.id.downPaymentEditText);
		interestRateEdit=(EditText)findViewById(R.id.interestRateEditText);
		termEdit=(EditText)findViewById(R.id.termEditText);
		amortizationEdit=(EditText)findViewById(R.id.amortizationPeriodEditText);
		propertyTaxEdit=(EditText)findViewById(R.id.propertyTaxEditText);
		homeInsuranceEdit=(EditText)findViewById(R.id.homeInsuranceEditText);
		hoaEdit=(EditText)findViewById(R.id.HOAEditText);
		paymentLabel=(TextView)findViewById(R.id.paymentLabel);
		downPaymentLabel=(TextView)findViewById(R.id.downPaymentStaticLabel);
		interestRateLabel=(TextView)findViewById(R.id.interestRateStaticLabel);
		paymentFrequencyLabel=(TextView)findViewById(R.id.paymentFrequencyText);
		mortgageInsuranceToggle=(ToggleButton)findViewById(R.id.mortgageInsuranceCheck);
		
		priceSeekBar=(SeekBar)findViewById(R.id.priceSeekBar);
		downPaymentSeekBar=(SeekBar)findViewById(R.id.downPaymentSeekBar);
		interestRateSeekBar=(SeekBar)findViewById(R.id.interestRateSeekBar);
		termSeekBar=(SeekBar)findViewById(R.id.termSeekBar);
		amortizationSeekBar=(SeekBar)findViewById(R.id.amortizationPeriodSeekBar);
		propertyTaxSeekBar=(SeekBar)findViewById(R.id.propertyTaxSeekBar);
		homeInsuranceSeekBar=(SeekBar)findViewById(R.id.homeInsuranceSeekBar);
		hoaSeekBar=(SeekBar)findViewById(R.id.HOASeekBar);
			
		// The frequency dialog is built once and reused; each tap on the frequency row gives its
		// list a fresh adapter before showing it.
		frequencyDialog=new Dialog(this);
		frequencyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		frequencyDialog.setContentView(R.layout.multi_section_dialog);
		frequencyDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		frequencyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
		frequencyDialog.setCanceledOnTouchOutside(true);
		frequencyList=(ListView)frequencyDialog.findViewById(R.id.listItems);
		
		String id=prefs.getString("user_id", "");
		String appId = prefs.getString("id", "");
		serverClient.startSessionAndSync(id,appId, "app_general", "Calculator Screen", "");
		// Both monthlyPayment and paymentFrequency start at 0, so the first label reads "$0
		// /Monthly".
		updatePaymentLabel();
				
		// The cached assets are applied first so the banner and rate link appear without waiting;
		// fetchMortgageAssets then starts a refresh only when a network is available.
		applyLocalMortgageData();
		fetchMortgageAssets();
		
		// Every seek bar follows the same pattern: onProgressChanged only rewrites the field text
		// while dragging, and onStopTrackingTouch commits through the setter that recalculates.
		// Each price step is $10,000, so progress 35 shows "$350,000" and commits
		// setHomePrice(350000).
		priceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				setHomePrice(seekBar.getProgress()*10000);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
		    }
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		    	priceEdit.setText("$"+formatter.format(seekBar.getProgress()*10000));
		    }
		});
			
		// Each down payment step is $5,000, so progress 14 commits $70,000. setHomePrice sets this
		// bar's maximum from the current price.
		downPaymentSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				setDownPayment(seekBar.getProgress()*5000);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
		    }
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				NumberFormat formatter = NumberFormat.getInstance(Locale.US);
				downPaymentEdit.setText("$"+formatter.format(seekBar.getProgress()*5000));
			}
		});
			
		// Each rate step is 0.25%: progress 13 shows "3.25%" while dragging, and progress 12 shows
		// "3.0%" until setInterestRate rewrites it as "3.00%".
		interestRateSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			    setInterestRate((double)seekBar.getProgress()*0.25);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
		    }
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				interestRateEdit.setText(""+(double)seekBar.getProgress()*0.25+"%");
		    }
		});
			
		// The term bar's progress is the number of years itself, with the singular "year" only for
		// 1.
		termSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			    setTermYears(seekBar.getProgress());
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
		    }
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				if(seekBar.getProgress()==1) {
					termEdit.setText(""+seekBar.getProgress()+" year");
				}
				else {
					termEdit.setText(""+seekBar.getProgress()+" years");
				}
		    }
		});
			
		// Each amortization step is five years, so progress 5 commits 25 years.
		amortizationSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			    setAmortizationYears(seekBar.getProgress()*5);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
		    }
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				if(seekBar.getProgress()*5==1) {
					amortizationEdit.setText(""+seekBar.getProgress()*5+" year");
				}
				else {
					amortizationEdit.setText(""+seekBar.getProgress()*5+" years");
				}
		    }
		});
		
		// Property tax uses the same 0.25% steps as the interest rate, so progress 5 commits
		// 1.25%.
		propertyTaxSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			    setPropertyTax((double)seekBar.getProgress()*0.25);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
		    }
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				propertyTaxEdit.setText(""+(double)seekBar.getProgress()*0.25+"%");
		    }
		});
		
		// Each home insurance step is $50 per year, so progress 16 shows "$800", the initial
		// homeInsurance value.
		homeInsuranceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			    setHomeInsurance(seekBar.getProgress()*50);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
		    }
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				NumberFormat formatter = NumberFormat.getInstance(Locale.US);
				homeInsuranceEdit.setText("$"+formatter.format(seekBar.getProgress()*50));
		    }
		});
		
		// Each HOA step is $50 per month, and the field carries a "/mo" suffix that both
		// formatFieldOnFocus and commitField strip.
		hoaSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			    setHoaDues(seekBar.getProgress()*50);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
		    }
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				NumberFormat formatter = NumberFormat.getInstance(Locale.US);
				hoaEdit.setText("$"+formatter.format(seekBar.getProgress()*50)+"/mo");
		    }
		});
		
		
		// Every field pairs its focus listener the same way: gaining focus strips the display
		// formatting for editing, and losing it runs commitField to validate and apply the value.
		priceEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus) {
		    		formatFieldOnFocus(R.id.priceEditText);
		    	}
		    	else {
		    		commitField(R.id.priceEditText);
		    	}
		    }
		});	
		
		downPaymentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus) {
		    		formatFieldOnFocus(R.id.downPaymentEditText);
		    	}
		    	else {
		    		commitField(R.id.downPaymentEditText);
		    	}
		    }
		});	
		
		interestRateEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus) {
		    		formatFieldOnFocus(R.id.interestRateEditText);
		    	}
		    	else {
		    		commitField(R.id.interestRateEditText);
		    	}
		    }
		});	
		
		termEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus) {
		    		formatFieldOnFocus(R.id.termEditText);
		    	}
		    	else {
		    		commitField(R.id.termEditText);
		    	}
		    }
		});	
		
		amortizationEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus) {
		    		formatFieldOnFocus(R.id.amortizationPeriodEditText);
		    	}
		    	else {
		    		commitField(R.id.amortizationPeriodEditText);
		    	}
		    }
		});	
		
		propertyTaxEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus) {
		    		formatFieldOnFocus(R.id.propertyTaxEditText);
		    	}
		    	else {
		    		commitField(R.id.propertyTaxEditText);
		    	}
		    }
		});	
		
		homeInsuranceEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus) {
		    		formatFieldOnFocus(R.id.homeInsuranceEditText);
		    	}
		    	else {
		    		commitField(R.id.homeInsuranceEditText);
		    	}
		    }
		});	
		
		hoaEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		    	if(hasFocus) {
		    		formatFieldOnFocus(R.id.HOAEditText);
		    	}
		    	else {
		    		commitField(R.id.HOAEditText);
		    	}
		    }
		});	
		
		// The keyboard's Next action commits the field. Returning true in every case consumes the
		// action, so the text view does not perform its own default handling, such as moving
		// focus.
		priceEdit.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					commitField(R.id.priceEditText);
		        }
		        return true;
		    }
		});
		
		downPaymentEdit.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					commitField(R.id.downPaymentEditText);
		        }
		        return true;
		    }
		});
		
		interestRateEdit.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					commitField(R.id.interestRateEditText);
		        }
		        return true;
		    }
		});
		
		termEdit.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					commitField(R.id.termEditText);
		        }
		        return true;
		    }
		});
		
		amortizationEdit.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					commitField(R.id.amortizationPeriodEditText);
		        }
		        return true;
		    }
		});
		
		propertyTaxEdit.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					commitField(R.id.propertyTaxEditText);
		        }
		        return true;
		    }
		});
		
		homeInsuranceEdit.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					commitField(R.id.homeInsuranceEditText);
		        }
		        return true;
		    }
		});
		
		hoaEdit.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					commitField(R.id.HOAEditText);
		        }
		        return true;
		    }
		});
					
		// Toggling mortgage insurance recalculates at once, so the premium is added to or removed
		// from the payment and the insurance label is rewritten.
		mortgageInsuranceToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				recalculate();
	        } 
		});	
			
	}
	
	/**
	 * This strips the display formatting so the user edits a bare number, and a zero becomes an
	 * empty field. The text must be a formatted integer; empty or non-numeric text makes parseInt
	 * throw, except in the price field, which keeps such text.
	 */
	final void formatFieldOnFocus(int id) {
		DebugLog.logError("beginEditing","");
		int value=0;
		 switch (id) {
		 case R.id.priceEditText:
			 DebugLog.logError("priceEditText","on focus");
			 try {
				 value=Integer.parseInt(priceEdit.getEditableText().toString().trim().replace(",", "").replace("$", ""));
			 } catch (NumberFormatException e) {
				 // A price beyond the int range keeps its text, as commitField left it.
				 break;
			 }
			 if(value==0) {
				 priceEdit.setText("");
			 }
			 else {
				 priceEdit.setText(""+value);
			 }
	        break;
	        
		 case R.id.downPaymentEditText:
			 DebugLog.logError("downPaymentEditText","on focus");
			 value=Integer.parseInt(downPaymentEdit.getEditableText().toString().trim().replace(",", "").replace("$", ""));
			 if(value==0) {
				 downPaymentEdit.setText("");
			 }
			 else {
				downPaymentEdit.setText(""+value);
			 }
	        break;
	        
		 // The rate keeps its decimals, so only the "%" is removed and the text is not parsed; the
		 // same holds for property tax below.
		 case R.id.interestRateEditText:
			 DebugLog.logError("interestRateEditText","on focus");
			 String rate_str=interestRateEdit.getEditableText().toString().trim().replace("%", "");
			 interestRateEdit.setText(rate_str);
			 break;
			 
		 case R.id.termEditText:
			 DebugLog.logError("termEditText","on focus");
			 // " years" is removed before " year"; in the other order "3 years" would become "3s"
			 // and parseInt would throw.
			 value=Integer.parseInt(termEdit.getEditableText().toString().trim().replace(" years", "").replace(" year", ""));
			 if(value==0) {
				 termEdit.setText("");
			 }
			 else {
				 termEdit.setText(""+value);
			 }
	         break;
	         
		 case R.id.amortizationPeriodEditText:
			 DebugLog.logError("amortizationPeriodEditText","on focus");
			 value=Integer.parseInt(amortizationEdit.getEditableText().toString().trim().replace(" years", "").replace(" year", ""));
			 if(value==0) {
				 amortizationEdit.setText("");
			 }
			 else {
				 amortizationEdit.setText(""+value);
			 }
	        break;
	        
		 case R.id.propertyTaxEditText: 
			 DebugLog.logError("propertyTaxEditText","on focus");
			 String propertyTaxRate=propertyTaxEdit.getEditableText().toString().trim().replace("%", "");
			 propertyTaxEdit.setText(propertyTaxRate);
			 break;
			 
		 case R.id.homeInsuranceEditText:
			 DebugLog.logError("homeInsuranceEditText","on focus");
			 value=Integer.parseInt(homeInsuranceEdit.getEditableText().toString().trim().replace(",", "").replace("$", "").replace("/yr", ""));
			 if(value==0) {
				 homeInsuranceEdit.setText("");
			 }
			 else {
				homeInsuranceEdit.setText(""+value);
			 }
			 break;
		
		 case R.id.HOAEditText:
			 DebugLog.logError("HOAEditText","on focus");
			 value=Integer.parseInt(hoaEdit.getEditableText().toString().trim().replace(",", "").replace("$", "").replace("/mo", ""));
			 if(value==0) {
				 hoaEdit.setText("");
			 }
			 else {
				 hoaEdit.setText(""+value);
			 }
			 break;
		}
		// The keyboard is forced open after reformatting, because this method also runs when focus
		// is returned to a field from an alert.
		InputMethodManager  mgr=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if(mgr!=null) {
			DebugLog.logError("imm","not null");
			mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		}
	}

	/**
	 * Parses the field's formatted or bare text and checks its range. On success it hands the
	 * value to the matching setter, which reformats the field, moves the seek bar and
	 * recalculates. On failure it shows an alert whose OK button refocuses a field, and it stores
	 * 0 for that input without calling recalculate. In every case the soft keyboard is hidden
	 * afterwards.
	 */
	final void commitField(int id) {
		InputMethodManager  mgr=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		int value=0;
	    switch (id) {
	        case R.id.priceEditText:
	        	DebugLog.logError("priceEditText","end editing");
	        	String price_str=priceEdit.getEditableText().toString().trim().replace(",", "").replace("$", "");
	        	// An empty price leaves value at 0, so clearing the field commits setHomePrice(0)
	        	// rather than an error.
	        	if(price_str.length()>0) {
	        		try {
		        		value=Integer.parseInt(price_str);
	        		} catch (NumberFormatException e) {
	        			value=Integer.MAX_VALUE;
	        		}
		        }
	        	// The limit stays below Integer.MAX_VALUE (2,147,483,647). Longer digit strings
	        	// are treated as above the limit.
	        	if(value>2000000000) {
	        		final AlertDialog messageDialog = new AlertDialog.Builder(this).create();
	    			messageDialog.setTitle("");
	    			messageDialog.setMessage("Please enter a number between $0 and $2,000,000,000.");
	    			messageDialog.setButton("OK", new DialogInterface.OnClickListener() {
	    				@Override
	    			    public void onClick(DialogInterface dialog, int which) {	
	    					priceEdit.requestFocus();
	    					messageDialog.dismiss();
	    			    }
	    			});
	    			messageDialog.show();
	    			// Only the stored price is cleared; the rejected text stays in the field for
	    			// the user to correct.
	    			homePrice=0.0;
	        	}
	        	else {
	        		setHomePrice(value);
	        	}
	        	mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
	        break;
	        
	        case R.id.downPaymentEditText:
	        	DebugLog.logError("downPaymentEditText","end editing");
	        	String amount_str=downPaymentEdit.getEditableText().toString().trim().replace(",", "").replace("$", "");
	        	// An empty field counts as a $0 down payment, but text that is not an integer
	        	// makes parseInt throw here.
	        	if(amount_str.length()>0) {
	        		value=Integer.parseInt(amount_str);
		        }	        
		        // The price check comes first, so with no price any down payment is refused and
		        // focus moves to the price field instead.
		        if(homePrice==0) {
		        	final AlertDialog messageDialog = new AlertDialog.Builder(this).create();
        			messageDialog.setTitle("");
        			messageDialog.setMessage("Please enter the home price.");
        			messageDialog.setButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        			    public void onClick(DialogInterface dialog, int which) {	
        					priceEdit.requestFocus();
        					messageDialog.dismiss();
        			    }
        			});
        			messageDialog.show();
        			downPayment=0.0;
		        }
				else if(value>homePrice) {
					final AlertDialog messageDialog = new AlertDialog.Builder(this).create();
        			messageDialog.setTitle("");
        			messageDialog.setMessage("Please enter a number between $0 and "+priceEdit.getEditableText().toString()+".");
        			messageDialog.setButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        			    public void onClick(DialogInterface dialog, int which) {	
        					downPaymentEdit.requestFocus();
        					messageDialog.dismiss();
        			    }
        			});
        			messageDialog.show();
        			downPayment=0.0;
				}
				else {
					setDownPayment(value);
				}
		        mgr.hideSoftInputFromWindow(downPaymentEdit.getWindowToken(), 0);
	        break;
	        
	        case R.id.interestRateEditText:
	        	DebugLog.logError("interestRateEditText","end editing");
	        	String rate_str=interestRateEdit.getEditableText().toString().trim().replace("%", "");
	        	
	        	double rate=0.0;
	        	if(rate_str.length()>0) {
	        		// Rates are limited to values above 0 and up to 7.5: 0 and 7.51 are rejected,
	        		// 7.5 is accepted. Text that is not a number makes the Double constructor
	        		// throw NumberFormatException.
	        		rate=new Double(rate_str);
	        	}
        		if(rate==0 || rate>7.5) {
		        	final AlertDialog messageDialog = new AlertDialog.Builder(this).create();
        			messageDialog.setTitle("");
        			messageDialog.setMessage("Please enter a interest rate between 0% and 7.5%.");
        			messageDialog.setButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        			    public void onClick(DialogInterface dialog, int which) {	
        					interestRateEdit.requestFocus();
        					messageDialog.dismiss();
        			    }
        			});
        			messageDialog.show();
        			interestRate=0.0;
		        }
        		else {
        			setInterestRate(rate);
        		}
	        	mgr.hideSoftInputFromWindow(interestRateEdit.getWindowToken(), 0);
	        break;
	        
	        case R.id.termEditText:
	        	DebugLog.logError("termEditText","end editing");
		        String term_str=termEdit.getEditableText().toString().trim().replace(" years", "").replace(" year", "");
		        int term_value=0;
		    	if(term_str.length()>0) {
		    		term_value=Integer.parseInt(term_str);
		        }
		    	
		    	// Terms from 1 to 10 are accepted. A rejected term is stored as 0, and the field
		    	// is set to "0 year" so its text still parses on the next focus.
		    	if(term_value==0 || term_value>10) {
		    		final AlertDialog messageDialog = new AlertDialog.Builder(this).create();
        			messageDialog.setTitle("");
        			messageDialog.setMessage("The term must between 1 and 10.");
        			messageDialog.setButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        			    public void onClick(DialogInterface dialog, int which) {	
        					termEdit.requestFocus();
        					messageDialog.dismiss();
        			    }
        			});
        			messageDialog.show();
        			termYears = 0;
        			termEdit.setText("0 year");
		    	}
		    	else {
			    	setTermYears(term_value);
		        }
		        mgr.hideSoftInputFromWindow(termEdit.getWindowToken(), 0);
	        break;
	        
	        case R.id.amortizationPeriodEditText:
	        	DebugLog.logError("amortizationPeriodEditText","end editing");
		        String amortization_str=amortizationEdit.getEditableText().toString().trim().replace(" years", "").replace(" year", "");
		        int amortization_value=0;
		    	if(amortization_str.length()>0) {
		    		amortization_value=Integer.parseInt(amortization_str);
		        }
		    	// The accepted range is 1 to 50, but the message wording follows the country,
		    	// because the same field is labelled Loan Term in US mode.
		    	if(amortization_value==0 || amortization_value>50) {
		    		String title="";
		    		String message="";
		    		if(countryCode.equalsIgnoreCase("US")) {
		    			title="";
		    			message="The loan term must between 1 and 50.";
		    		}
		    		else {
		    			title="";
		    			message="The amortization period must between 1 and 50.";
		    		}
		    		
		    		final AlertDialog messageDialog = new AlertDialog.Builder(this).create();
        			messageDialog.setTitle(title);
        			messageDialog.setMessage(message);
        			messageDialog.setButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        			    public void onClick(DialogInterface dialog, int which) {	
        					amortizationEdit.requestFocus();
        					messageDialog.dismiss();
        			    }
        			});
        			messageDialog.show();
        			amortizationYears = 0;
        			amortizationEdit.setText("0 year");
		    	}
		    	else {
			    	setAmortizationYears(amortization_value);
		        }
		    	mgr.hideSoftInputFromWindow(amortizationEdit.getWindowToken(), 0);
	        	
		        break;
	        
	        case R.id.propertyTaxEditText:
	        	DebugLog.logError("propertyTaxEditText","end editing");
	        	String tax_text=propertyTaxEdit.getEditableText().toString().trim().replace("%", "");
	        	
	        	double tax_rate=0.0;
	        	if(tax_text.length()>0) {
	        		tax_rate=new Double(tax_text);
	        	}
	        	// Unlike the interest rate, a 0% property tax is accepted; only values above 10
	        	// are refused.
	        	if(tax_rate>10) {
		        	final AlertDialog messageDialog = new AlertDialog.Builder(this).create();
        			messageDialog.setTitle("");
        			messageDialog.setMessage("Please enter a property tax between 0% and 10%.");
        			messageDialog.setButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        			    public void onClick(DialogInterface dialog, int which) {	
        					propertyTaxEdit.requestFocus();
        					messageDialog.dismiss();
        			    }
        			});
        			messageDialog.show();
        			propertyTax=0.0;
		        }
			    else {
			    	setPropertyTax(tax_rate);
			    }	
		        mgr.hideSoftInputFromWindow(amortizationEdit.getWindowToken(), 0);
				
		        break;
		 
	        case R.id.homeInsuranceEditText:
	        	DebugLog.logError("homeInsuranceEditText","end editing");
		        String insurance_money=homeInsuranceEdit.getEditableText().toString().trim().replace(",", "").replace("$", "").replace("/yr", "");
		        
		        int value2=0;
		        if(insurance_money.length()>0) {
		        	value2=Integer.parseInt(insurance_money);
		        }
	        	// Yearly home insurance from $0 to $5,000 inclusive is accepted; larger amounts
	        	// are refused and stored as 0.
	        	if(value2>5000) {
	        		final AlertDialog messageDialog = new AlertDialog.Builder(this).create();
	        		messageDialog.setTitle("");
        			messageDialog.setMessage("Please enter a home insurance between $0 and $5,000.");
        			messageDialog.setButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        			    public void onClick(DialogInterface dialog, int which) {	
        					homeInsuranceEdit.requestFocus();
        					messageDialog.dismiss();
        			    }
        			});
        			messageDialog.show();
        			homeInsurance=0;
	        	}
	        	else {
	        		setHomeInsurance(value2);
	        	}
		        mgr.hideSoftInputFromWindow(homeInsuranceEdit.getWindowToken(), 0);
	        break;
	        case R.id.HOAEditText:
	        	DebugLog.logError("HOAEditText","end editing");
		        String hoa_money=hoaEdit.getEditableText().toString().trim().replace(",", "").replace("$", "").replace("/mo", "");
		        
		        int value3=0;
		        if(hoa_money.length()>0) {
		        	value3=Integer.parseInt(hoa_money);
		        }
	        	// Monthly HOA dues use the same $0 to $5,000 bound as home insurance.
	        	if(value3>5000) {
	        		final AlertDialog messageDialog = new AlertDialog.Builder(this).create();
	        		messageDialog.setTitle("");
        			messageDialog.setMessage("Please enter a number between $0 and $5,000.");
        			messageDialog.setButton("OK", new DialogInterface.OnClickListener() {
        				@Override
        			    public void onClick(DialogInterface dialog, int which) {	
        					hoaEdit.requestFocus();
        					messageDialog.dismiss();
        			    }
        			});
        			messageDialog.show();
        			hoaDues=0;
	        	}
	        	else {
	        		setHoaDues(value3); 
	        	}
		        mgr.hideSoftInputFromWindow(homeInsuranceEdit.getWindowToken(), 0);
	        break;
  
	    }
	}

	/**
	 * Every call uses the price field's window token; all the fields live in the activity's one
	 * window, so that token covers whichever field has the keyboard.
	 */
	public void hideKeyboard() {
		InputMethodManager mgr=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
	}

	/**
	 * Progress is the rate divided by the step and truncated, so 3.3% gives 13.2, which becomes 13
	 * (the 3.25% position), while the field shows "3.30%" and the exact 3.3 is stored.
	 */
	public void setInterestRate(double rate) {
		double percentage=rate/0.25;
	    interestRateSeekBar.setProgress((int)percentage);
	    interestRateEdit.setText(String.format(Locale.US, "%.2f", rate)+"%");
	    interestRate=rate;
	    DebugLog.logError("interestRate",""+interestRate);
	    recalculate();
	}
	
	/**
	 * The bar position is the price divided by 10,000 in integer division, clamped to the bar's
	 * maximum: 355,000 gives 35. setProgress comes before setText because the bar's listener
	 * rewrites the field with the rounded step value, and the exact price written afterwards must
	 * win.
	 */
	public void setHomePrice(int price) {
		if(price/10000>priceSeekBar.getMax()) {
			priceSeekBar.setProgress(priceSeekBar.getMax());
		}
		else {
			priceSeekBar.setProgress(price/10000);
	    }
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
    	priceEdit.setText("$"+formatter.format(price));
    	homePrice=Double.valueOf(price);
    	DebugLog.logError("homePrice",""+homePrice);
    	
    	//change downPayment if downpayment bigger than the price
    	if(downPayment>homePrice) {
    		downPaymentSeekBar.setProgress(0);
    		downPaymentEdit.setText("$0");
    		downPayment=0.0;
    	}
    	
    	//resize downPayment max
    	downPaymentSeekBar.setMax(Math.min(price/5000,priceSeekBar.getMax()*2));
    	updateDownPaymentLabel();
    	recalculate();
	}

	/**
	 * Writes the bitmap as screenshot.png in an external-storage folder named by the app_name
	 * preference, replacing any earlier file. The share and apply flows rebuild the same path
	 * afterwards and attach it. Nothing is written when the bitmap is null or the storage is not
	 * writable.
	 */
	public void saveScreenshot(Bitmap bitmap) {
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		if(bitmap!=null) {
			DebugLog.logError("error","bmp != null");
			try {
	            File sd = Environment.getExternalStorageDirectory();
	            Environment.getDataDirectory();
	
	            if (sd.canWrite()) {
	            	DebugLog.logError("error","sd.canWrite()");
					String sdcard=Environment.getExternalStorageDirectory().toString();
					File myDir = new File(sdcard + "/" + prefs.getString("app_name", ""));
					DebugLog.logError("saving screenshot","myDir="+myDir.toString());
					if (!myDir.exists() || !myDir.isDirectory()) {
						myDir.mkdirs();
					}					
		            String filename = sdcard + "/" + prefs.getString("app_name", "") + "/screenshot.png";
		            DebugLog.logError("saving screenshot","filename="+filename);
		            File destination = new File(filename);
		            
		            if (destination.exists()) {
		            	destination.delete();
		            }

		            try {
					    // The PNG is compressed into memory first and then written in one call;
					    // the finally block closes the file stream even when the write throws.
					    ByteArrayOutputStream bos = new ByteArrayOutputStream();
					    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					    
					    FileOutputStream fos = new FileOutputStream(destination);
					    try {
					        fos.write(bos.toByteArray());
					    } finally {
					        fos.close();
					    }
					} 
					catch (Exception e) {
					    e.printStackTrace();
					}
		        }
			}
	         catch (Exception e) {
	            DebugLog.logError("db error: ", "export database error " + e.getMessage().toString());
	         }
		}
	}
	
	/**
	 * The banner is shown only when a cached mortgage_banner.png exists and a banner URL is set;
	 * otherwise its container is hidden. The height keeps the bitmap's aspect ratio at full screen
	 * width: a 600×200 bitmap on a 1080-pixel-wide screen gives 1080×200/600 = 360 pixels.
	 */
	public void loadBanner(String banner_url) {
		if(getFileStreamPath("mortgage_banner.png").exists() && banner_url.length()>0) {
			ImageDownloader loader = new ImageDownloader();
			Bitmap bitmap=loader.loadBitmap(this,"mortgage_banner.png");

			DebugLog.logError("error","width "+bitmap.getWidth()+" height "+bitmap.getHeight());
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight=bitmap.getHeight();
			
	        Point size = new Point();
	        getWindowManager().getDefaultDisplay().getSize(size);

	        DebugLog.logError("error","screen px width "+size.x+" height "+size.y); 

	        DebugLog.logError("error","size.x="+size.x+", bitmapwidth="+bitmapWidth+", bitmapheight="+bitmapHeight); 
	        int widthOratio=size.x;
	        // The multiplication comes before the division so integer division does not drop the
	        // fraction of the ratio.
	        int heightOratio=(widthOratio*bitmapHeight)/bitmapWidth;
	        containerView.setBackgroundColor(Color.WHITE);
	        bannerImage.setImageBitmap(bitmap);
	        bannerImage.setBackgroundDrawable(null);
	        
	        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
	        		   RelativeLayout.LayoutParams.MATCH_PARENT, heightOratio);

	        // Both the container and the image get the computed height, and the container is
	        // placed below the name view.
	        params.addRule(RelativeLayout.BELOW, R.id.nameMain);
	        containerView.setLayoutParams(params);
	        
	        
	        RelativeLayout.LayoutParams bannerParams=new RelativeLayout.LayoutParams(
	        		   RelativeLayout.LayoutParams.MATCH_PARENT, heightOratio);
	        bannerImage.setLayoutParams((bannerParams));        
			
	        containerView.setVisibility(View.VISIBLE);
        }
        else {
        	containerView.setVisibility(View.GONE);
        }
	}
	
	
	/**
	 * Hands the banner URL and its modified value to MortgageBannerRunnable on a new thread,
	 * keeping that work off the UI thread.
	 */
	public void sendEventAsync(String banner_url,String banner_modified) {
		Thread t = new Thread(new MortgageBannerRunnable(this, banner_url, banner_modified));
		t.start();
	} 
	
	/**
	 * No thread is started when serverClient reports no network, so an offline launch relies on
	 * the cached JSON alone.
	 */
	public void fetchMortgageAssets() {
		if(serverClient.isNetworkAvailable()){
			Thread t = new Thread(new SaveMortgageRunnable(this)); 
			t.start();
		}
	}
	
	/**
	 * Mirrors setInterestRate: progress is the rate in 0.25% steps, truncated, and the field shows
	 * two decimals.
	 */
	public void setPropertyTax(double rate) {
		double percentage=rate/0.25;
	    propertyTaxSeekBar.setProgress((int)percentage);
	    propertyTaxEdit.setText(String.format(Locale.US, "%.2f", rate)+"%");
	    propertyTax=rate;
	    DebugLog.logError("propertyTax",""+propertyTax);
	    recalculate();
	}
	
	/**
	 * Clamps the bar to its current maximum but keeps the exact amount in the field and the state,
	 * then refreshes the percentage label before recalculating.
	 */
	public void setDownPayment(int amount) {
		if(amount/5000>downPaymentSeekBar.getMax()) {
			downPaymentSeekBar.setProgress(downPaymentSeekBar.getMax());
		}
		else {
			downPaymentSeekBar.setProgress(amount/5000);
	    }
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
    	downPaymentEdit.setText("$"+formatter.format(amount));
    	downPayment=Double.valueOf(amount);
    	DebugLog.logError("downPayment","" + downPayment);
    	updateDownPaymentLabel();
    	recalculate();
	}

	/**
	 * Reads the cached assets for the current app build number. The keys interest_rate_url,
	 * insurance, apply_banner_url and modified must all be present: a missing one throws
	 * JSONException, which is caught and skips the banner, the rate link and the refresh below it.
	 */
	public void applyLocalMortgageData() {
		//load local json
		LocalDatabase localDb = LocalDatabase.getInstance();
		localMortgageJson = localDb.getMortgageAssets(ApiEndpoints.appBuildNumber);

        DebugLog.logError("db message: ", "local mortgage data "+localMortgageJson);
        try {
        		if(localMortgageJson!=null && localMortgageJson.length()>0) {
        			JSONObject mortgage_content = new JSONObject(localMortgageJson);
    				String interestRateUrl = mortgage_content.getString("interest_rate_url");
    		        
    		        //mortgage insurance
    		        JSONArray insurance = mortgage_content.getJSONArray("insurance");
    		        
    		        //banner
    		        String applyBannerUrl = mortgage_content.getString("apply_banner_url");		        
    		        String bannerModified = mortgage_content.getString("modified");
    		        loadBanner(applyBannerUrl);
    		        
    			    // Only the " View Live" part is underlined and coloured. Its span starts after
    			    // "Interest Rate | ", which is 16 characters long, and the label becomes
    			    // clickable so onClick can open the rate URL.
    			    if(interestRateUrl.length()>0) {
    			    	SpannableString s = new SpannableString("Interest Rate"+" | "+"View Live");
    			    	s.setSpan(new UnderlineSpan(),("Interest Rate"+" | ").length(), s.length(), 0);
    			    	s.setSpan(new ForegroundColorSpan(Color.parseColor("#0079bf")),("Interest Rate"+" | ").length(), s.length(), 0);
                    	interestRateLabel.setText(s);
                    	interestRateLabel.setOnClickListener(this);
    				}
    			    else {
    			    	interestRateLabel.setText("Interest Rate");
    			    }
    			    
    			    // An empty US insurance table means premiums cannot be priced, so the user is
    			    // prompted about connectivity.
    			    if(countryCode.equalsIgnoreCase("US") && insurance.length()==0) {
    					serverClient.checkInternetWithAlert();
    				}
    	    	    
    	            // The banner refresh is started only after a cached record was parsed
    	            // successfully.
    	            sendEventAsync(applyBannerUrl,bannerModified);
        		}
        	}
	         catch (JSONException e) {
	            e.printStackTrace();
	         }
	}
	
	/**
	 * Only updates the text, the stored value and the bar position; the term does not enter either
	 * formula, so no recalculation follows.
	 */
	public void setTermYears(int years) {
		if(years==1) {
			termEdit.setText(""+years+" year");
		}
		else {
			termEdit.setText(""+years+" years");
		}
		termYears=years;
		termSeekBar.setProgress(years);
	    DebugLog.logError("term",""+termYears);
	}
	
	/**
	 * Posts the app, user and vendor identifiers as a form and returns the response body as a
	 * string. The call blocks on network I/O, so it must not run on the main thread. On a protocol
	 * or I/O error it returns an empty string.
	 */
	public String fetchRemoteMortgageAssets(){
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.mortgageAssetsUrl);
		String assets="";
		
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				
			nameValuePairs.add(new BasicNameValuePair("app_id",ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("app_user_id",prefs.getString("id", "")));
			nameValuePairs.add(new BasicNameValuePair("user_id",prefs.getString("user_id", "")));
			nameValuePairs.add(new BasicNameValuePair("vendor_id",vendorId));
			
			DebugLog.logError("nameValuePairs", ""+nameValuePairs);
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));		
			HttpResponse response = httpClient.execute(httpPost);
			assets = serverClient.readStream(response.getEntity().getContent()).toString();
			DebugLog.logError("remote mortgage assets ",assets);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return assets;
	}
	
	/**
	 * Unlike setTermYears, this recalculates, because the amortization length sets the number of
	 * payments.
	 */
	public void setAmortizationYears(int years) {
		if(years==1) {
			amortizationEdit.setText(""+years+" year");
		}
		else {
			amortizationEdit.setText(""+years+" years");
		}
		amortizationYears=years;
		DebugLog.logError("amortizationPeriod",""+amortizationYears);
		
		//each seek bar step is 5 years
		int period=(int)(years/5);
		DebugLog.logError("period",""+period);
		amortizationSeekBar.setProgress(period);
	    recalculate();
	}

	/**
	 * The amount is formatted with thousands separators and two decimals, for example 1234.5
	 * becomes "1,234.50", followed by " /" and the frequency name from paymentFrequency.
	 */
	public void updatePaymentLabel() {
		String pay_freqs[]={"Monthly","Semi-Monthly","Bi-Weekly","Weekly"}; 
		 String formatString = "#,###.00";
		 DecimalFormat formatter = new DecimalFormat(formatString);
		 String formatStringResult = formatter.format(monthlyPayment);
		 DebugLog.logError("formatString",""+formatStringResult);

		 new DecimalFormat("#,###.##"); 
		 DebugLog.logError("paymentVaue",""+monthlyPayment);
		 
		 String str1="$"+formatStringResult;
		 // A zero payment is shown as "$0", because the "#,###.00" pattern has no required integer
		 // digit and would render zero as ".00".
		 if(monthlyPayment==0) {
			 str1="$0";
		 }
		 String str2=str1+" /"+pay_freqs[paymentFrequency];

		 DebugLog.logError("str1","str1="+str1+", str1.length="+str1.length());
		 
		 //show the frequency suffix smaller than the amount
		 SpannableString ss = new SpannableString(str2);
		 // The smaller span begins where the dollar amount ends: for "$1,234.50 /Monthly" it
		 // starts at index 9, after the 9-character amount.
		 ss.setSpan(new RelativeSizeSpan(0.62f), str1.length(), str2.length(), 0);
		 paymentLabel.setText(ss);
	}
	
	public void setHomeInsurance(int amount) {
		homeInsurance=amount;
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		homeInsuranceEdit.setText("$"+formatter.format(amount));
		homeInsuranceSeekBar.setProgress(amount/50);
		DebugLog.logError("homeInsurance",""+homeInsurance);
		recalculate();
	}

	public void updateDownPaymentLabel() {
		// The percentage is computed before the zero check; when the price is 0 this division
		// gives NaN or infinity, which the branch replaces with 0 after clearing the down payment.
		// $70,000 on $350,000 shows "Down Payment (20.00%)".
		double percentage=(downPayment/homePrice)*100;
		if(homePrice==0) {
			downPaymentSeekBar.setProgress(0);
    		downPaymentEdit.setText("$0");
    		downPayment=0.0;
    		percentage=0;
		}
	    DebugLog.logError("percentage",""+percentage);
	    DebugLog.logError("percentage","Down Payment ("+String.format("%.2f", percentage)+"%)");
	    downPaymentLabel.setText("Down Payment ("+String.format("%.2f", percentage)+"%)");
	}
	
	public void setHoaDues(int amount) {
		hoaDues=amount;
		NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		hoaEdit.setText("$"+formatter.format(amount)+"/mo");
		hoaSeekBar.setProgress(amount/50);
		DebugLog.logError("HOA",""+hoaDues);
		recalculate();
	}
	
	/**
	 * Sets the payment to 0 when there is no price. Otherwise it runs a formula only when the down
	 * payment does not exceed the price, the rate is within its accepted range and the
	 * amortization is positive. US mode also needs a property tax of at most 10%. Only calculateUS
	 * and calculateCanada redraw the payment label; when no branch runs, monthlyPayment keeps its
	 * previous value.
	 */
	public void recalculate() {
		DebugLog.logError("error","start calculate");
		DebugLog.logError("error","homePrice="+homePrice.toString()+", downPayment="+downPayment.toString()+", interestRate="+interestRate+", amortizationPeriod="+amortizationYears);
		
		if(homePrice==0) {
			monthlyPayment = 0.0;
		}
		else if(downPayment<=homePrice && interestRate>0 && interestRate<=7.5 && amortizationYears>0) {
			DebugLog.logError("error","calculating");
			if (countryCode.equalsIgnoreCase("US")) {
				if(propertyTax<=10){
					calculateUS();
				}
			}
			else {
				calculateCanada();
			}
		}
	}
			
	/**
	 * Computes the Canadian payment. When the insurance toggle is on and the cached tables allow
	 * it, a premium is chosen by down payment percentage and added to the principal. The annual
	 * rate is converted for semi-annual compounding, the standard annuity formula gives the
	 * monthly payment, and a non-monthly frequency divides that payment down to the chosen period.
	 */
	public void calculateCanada() {
		DebugLog.logError("error","calculateCanada");
		
		amountBorrowed=homePrice-downPayment;
		DebugLog.logError("amountBorrowed", ""+amountBorrowed);
		
		// A down payment equal to the price leaves nothing to borrow, so the payment is 0 and the
		// premium lookup is skipped.
		if(amountBorrowed==0) {
			DebugLog.logError("amountBorrowed","=0");
			monthlyPayment = 0.0;
		}
		else {
			double mortgageInsuranceAmount=0;
			if(mortgageInsuranceToggle.isChecked()) {
				double percentage=(downPayment/homePrice)*100;
				DebugLog.logError("percentage",""+percentage);
				DebugLog.logError("amountBorrowed",""+amountBorrowed);
				
				try {
					JSONObject jsonMortgage = new JSONObject(localMortgageJson);
					// The cmhc_insurance table must exist in the cached JSON or JSONException is
					// thrown. It is caught below, and the payment is still computed with no
					// premium.
					JSONArray insurance=jsonMortgage.getJSONArray("cmhc_insurance");
					
					// An empty table gives no premium and shows the connectivity alert in the else
					// branch.
					if(insurance.length()>0) {
						double url_max_price=new Double(jsonMortgage.getString("max_home_price"));
						
						//check max home price here
						if(homePrice>=url_max_price) {
							if(cmhcDialog==null || !cmhcDialog.isShowing()) {
								cmhcDialog=new AlertDialog.Builder(this).create();
								cmhcDialog.setTitle("");
								cmhcDialog.setMessage("For CMHC-insured mortgage loans, the price must be below $1,000,000.");
								cmhcDialog.setButton("OK", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {	
										cmhcDialog.dismiss();
									}
								});
								cmhcDialog.show();
							}
						}
						
						//check the min down payment required for the price
						else  {
							JSONArray cmhcDownPaymentArray = jsonMortgage.getJSONArray("cmhc_downpayment");
							
							double min_downpayment_require=0;
							
							// The minimum down payment is summed over price brackets: a price at
							// or above a bracket's maximum pays that bracket's rate on the bracket
							// maximum, and a price inside a bracket pays the rate on the part
							// above its minimum. With brackets (0 to 500,000 at 5) and (500,000 to
							// 1,000,000 at 10), a 600,000 price needs 25,000 + 10,000 = 35,000.
							for (int i = 0; i< cmhcDownPaymentArray.length(); i++) {
								JSONObject row3 = cmhcDownPaymentArray.getJSONObject(i);
								
								double home_price_min=new Double(row3.getString("home_price_min"));
								double home_price_max=new Double(row3.getString("home_price_max"));
								int rate=Integer.parseInt(row3.getString("rate"));
								
								DebugLog.logError("mortgages","home_price_min="+home_price_min+", home_price_max="+home_price_max+", rate="+rate); 
								
								if(homePrice>=home_price_max) {
									min_downpayment_require=min_downpayment_require+rate*home_price_max/100;
								}
								else if(homePrice>=home_price_min) {
									min_downpayment_require=min_downpayment_require+rate*(homePrice-home_price_min)/100;	
								}
							}
							min_downpayment_require=Math.ceil(min_downpayment_require);
							DebugLog.logError("mortgages","min_downpayment_require="+min_downpayment_require+", real downpayment="+downPayment);
							
							// When the down payment is below the minimum, the alert is shown and
							// the premium stays 0; the payment is still computed on the uninsured
							// amount.
							if(min_downpayment_require>downPayment) {
								String formatString = "#,###";
								DecimalFormat formatter = new DecimalFormat(formatString);
								String formatStringResult = formatter.format(min_downpayment_require);
								DebugLog.logError("formatString",""+formatStringResult);
	
								new DecimalFormat("#,###.##"); 
								DebugLog.logError("min_downpayment_require",""+min_downpayment_require);
								
								String message="";
								message="The minimum down payment for that price is $"+formatStringResult;
								
								if(min_downpayment_require==0) {
									message="The minimum down payment for that price is $0";
								}
								
								// The alert also states the minimum as a share of the price:
								// 35,000 on 600,000 reads "5.83%".
								double percentageMessage=(min_downpayment_require/homePrice)*100;
								message=message+" which is "+String.format("%.2f", percentageMessage)+"%";
								
								if(cmhcDialog==null || !cmhcDialog.isShowing()) {
									cmhcDialog=new AlertDialog.Builder(this).create();
									cmhcDialog.setTitle("");
									cmhcDialog.setMessage(message);
									cmhcDialog.setButton("OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {	
											downPaymentEdit.requestFocus();
											cmhcDialog.dismiss();
										}
									});
									
									cmhcDialog.show();
								}
							}
							else {
								// The first row whose range holds the down payment percentage
								// wins, with the minimum inclusive and the maximum exclusive. The
								// rate is in hundredths of a percent of the loan: 400 on 280,000
								// gives 400 × 280,000 / 10,000 = 11,200.
								for (int i = 0; i< insurance.length(); i++) {
								
										JSONObject row = insurance.getJSONObject(i);
										
										double down_payment_min=new Double(row.getString("down_payment_min"));
										double down_payment_max=new Double(row.getString("down_payment_max"));
										int rate3=Integer.parseInt(row.getString("rate"));
										
										DebugLog.logError("mortgages","down_payment_min="+down_payment_min+", down_payment_max="+down_payment_max+", rate="+rate3); 
										if(percentage>=down_payment_min &&  percentage<down_payment_max) {
											mortgageInsuranceAmount=(rate3*amountBorrowed)/10000;
											DebugLog.logError("select rate","rate="+rate3); 
											break;
										}
								}
							}
						}
					}
					else {
						mortgageInsuranceAmount=0;
						serverClient.checkInternetWithAlert();
					}	
				}
		        catch (JSONException e) {
		            e.printStackTrace();
		        }
			}
			else {
				mortgageInsuranceAmount=0;
			}
			
			DebugLog.logError("mortgage_insurance_amount", ""+mortgageInsuranceAmount);
			if(mortgageInsuranceAmount==0) {
				mortgageInsuranceLabel.setText("CMHC Mortgage Ins. ($0/yr)");
			}
			else {
				// The label shows the premium spread over the amortization years: 11,200 over 25
				// years reads "$448/yr".
				double insuranceYearPrice=(mortgageInsuranceAmount/amortizationYears);
				mortgageInsuranceLabel.setText("Mortgage Ins. ($"+String.format("%.0f", insuranceYearPrice)+"/yr)");
			}
			
			// The premium is financed, so it is added to the principal before the payment formula
			// runs.
			amountBorrowed=amountBorrowed+mortgageInsuranceAmount;
			
			//Canadian rates compound semi-annually
			double interestRateCA = (Math.pow(1 + interestRate / 200, 0.1666666667) - 1) * 12;
			DebugLog.logError("APR",""+interestRateCA);
			
			//monthly
			double $r = interestRateCA / 12;
			double power = Math.pow(1+$r, amortizationYears * 12);
			DebugLog.logError("denom", ""+power);
			
			// This is the annuity payment P·r·(1+r)^n / ((1+r)^n − 1), with n the amortization
			// years times 12, rounded to cents on the next line through a US-locale format and
			// parse.
			double monthlyPaymentCA=($r*amountBorrowed*power)/(power-1);
			
			double monthlyPaymentCA2 = Double.parseDouble(String.format(Locale.US, "%.2f", monthlyPaymentCA));	
			monthlyPayment=monthlyPaymentCA2;
			DebugLog.logError("monthlyPayment", ""+monthlyPayment);

			//if other than monthly, divide the monthly payment by the number of periods per month
			if(paymentFrequency!=0) {
				// The divisors are payments per month: semi-monthly is 2, bi-weekly is 26/12 ≈
				// 2.1667 and weekly is 52/12 ≈ 4.3333. A $1,500 monthly payment becomes $692.31
				// bi-weekly.
				double factor=2;
				if(paymentFrequency==1) {
					//semi-monthly
					factor=2;
				}
				else if(paymentFrequency==2) {
					//bi-weekly
					factor=2.1666666666666665;
				}
				else if(paymentFrequency==3) {
					//weekly
					factor=4.333333333333333;
				}
				monthlyPayment = monthlyPaymentCA2;
				DebugLog.logError("factor", ""+factor);
				monthlyPayment=monthlyPayment/factor;
			}
		}
		
		// US symbols keep '.' as the decimal separator, so Double.valueOf can parse the formatted
		// text in locales that use a comma.
		DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		monthlyPayment = Double.valueOf(twoDForm.format(monthlyPayment));
		
		DebugLog.logError("paymentVaue", ""+monthlyPayment);
		updatePaymentLabel();
	}
	
	/**
	 * Computes the US payment: principal and interest from the annuity formula, plus monthly
	 * property tax, monthly home insurance and HOA dues. When the toggle is on and the loan is
	 * above 80% of the price, the code also adds a yearly premium looked up from the cached
	 * insurance table and the local database, divided by 12.
	 */
	public void calculateUS() {
		DebugLog.logError("error", "calculateUS");
		amountBorrowed=homePrice-downPayment;
		DebugLog.logError("amountBorrowed", ""+amountBorrowed);
		
		if(amountBorrowed==0) {
			DebugLog.logError("amountBorrowed", "=0");
			monthlyPayment = 0.0;
		}
		else {
			double monthly_interest_rate=interestRate/(100*12);
		    DebugLog.logError("monthly interest", ""+monthly_interest_rate);	    		
		    double monthly_interest_rate_temp=1+monthly_interest_rate;
		    DebugLog.logError("monthly interest + 1", ""+monthly_interest_rate_temp);
		    double monthly_interest_rate_temp2=Math.pow(monthly_interest_rate_temp,amortizationYears*12);
		    DebugLog.logError("power months", ""+monthly_interest_rate_temp2);
		    // At 6% on 280,000 over 30 years, r = 0.005 and (1.005)^360 ≈ 6.0226, so the payment
		    // is 0.005 × 280,000 × 6.0226 / 5.0226 ≈ 1,678.74.
		    double monthlyPaymenUS=monthly_interest_rate*amountBorrowed*monthly_interest_rate_temp2/(monthly_interest_rate_temp2-1);   
		    DebugLog.logError("monthlyPayment before format", ""+monthlyPaymenUS);
		    String money = String.format(Locale.US, "%.2f", monthlyPaymenUS);
		    double moneyNumber=Double.parseDouble(money);
		    DebugLog.logError("monthlyPayment", ""+moneyNumber);
		    monthlyPayment = moneyNumber;
		    monthlyPayment=monthlyPayment+getPropertyTaxMonthly();
		    DebugLog.logError("paymentVaue after adding property tax", ""+monthlyPayment);
		    monthlyPayment=monthlyPayment+getHomeInsuranceMonthly();
		    DebugLog.logError("paymentVaue after adding home insurance", ""+monthlyPayment);
		    monthlyPayment=monthlyPayment+hoaDues;
		    DebugLog.logError("paymentVaue after adding HOA", ""+monthlyPayment);
		    
		    mortgageInsuranceMonthly=0;
			 if(mortgageInsuranceToggle.isChecked()) {
			 	// The loan-to-value percentage is rounded up: 315,000 borrowed on 350,000 gives
			 	// exactly 90, and any fraction above 80, such as 80.1, becomes 81 and so needs
			 	// insurance.
			 	int percentage=(int) Math.ceil(((homePrice-downPayment)/homePrice)*100);
				DebugLog.logError("percentage",""+percentage);
				DebugLog.logError("amountBorrowed",""+amountBorrowed);
				DebugLog.logError("responseStr",""+localMortgageJson);
				
				if(percentage>80) {
					
					DebugLog.logError("percentage", "percentage>80");
					
					try {
						JSONObject jsonMortgage = new JSONObject(localMortgageJson);
						JSONArray insuranceArray=jsonMortgage.getJSONArray("insurance");
							
						// The starting minimums are sentinels that any real row replaces. With an
						// empty table they stay as they are, and both maximums stay 0.
						int minBaseloan=100000000;
						int maxBaseloan=0;
						int minTerm=1000;
						int maxTerm=0;
						
						for (int i = 0; i< insuranceArray.length(); i++) {
						
							JSONObject row = insuranceArray.getJSONObject(i);
							
							int mortage_amount=Integer.parseInt(row.getString("mortgage_amount"));
							int loan_to_value=Integer.parseInt(row.getString("loan_to_value"));
							int mortage_term=Integer.parseInt(row.getString("term"));
							int rate=Integer.parseInt(row.getString("premium"));
							
							DebugLog.logError("mortgages","mortgage_amount="+mortage_amount+", loan_to_value="+loan_to_value+", mortgage_term="+mortage_term+", premium="+rate); 
							
							if(mortage_amount>maxBaseloan){
								maxBaseloan=mortage_amount;
							}
							if(mortage_amount<minBaseloan) {
								minBaseloan=mortage_amount;
							}
							
							if(mortage_term>maxTerm){
								maxTerm=mortage_term;
							}
							if(mortage_term<minTerm){
								minTerm=mortage_term;
							}
						}
						
						DebugLog.logError("mortgages","minTerm="+minTerm+", maxTerm="+maxTerm+", minBaseLoan="+minBaseloan+", maxBaseLoan="+maxBaseloan); 
						
						DebugLog.logError("amortizationPeriod", ""+amortizationYears);
                        String condition = "";
						// The table's term and loan amounts are reduced to their two extremes: an
						// amortization longer than the shortest term uses the longest, and a loan
						// above the smallest amount uses the largest. For example, it builds
						// "term=30 and mortgage_amount=…" for the database lookup.
						if(amortizationYears>minTerm) {
							DebugLog.logError("amortizationPeriod", "amortizationPeriod>minTerm");
                            condition = "term="+maxTerm;
						}
						else {
                            condition = "term="+minTerm;
						}
						
						if(amountBorrowed>minBaseloan) {
							DebugLog.logError("amountBorrowed", "amountBorrowed>minBaseLoan");
                            condition += " and mortgage_amount="+maxBaseloan;
						}
                        else {
                            condition += " and mortgage_amount="+minBaseloan;
                        }
						
						LocalDatabase localDb = LocalDatabase.getInstance();
						int factor = localDb.fetchMortgageInsurance(condition, percentage);
						
						DebugLog.logError("mortgage_insurance",""+factor);
						
						// The returned factor is in hundredths of a percent per year: 52 on
						// 280,000 gives 1,456 a year, which is 121.33 a month.
						double mortgagePrice=((double)factor/10000)*amountBorrowed;
						mortgageInsuranceMonthly=mortgagePrice/12;
						
						DebugLog.logError("mortgage_insurance_monthly",""+mortgageInsuranceMonthly);
						
						mortgageInsuranceLabel.setText("Mortgage Ins. ($"+String.format("%.0f", mortgagePrice)+"/yr)");
						monthlyPayment=monthlyPayment+mortgageInsuranceMonthly;
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					mortgageInsuranceLabel.setText("Mortgage Ins. ($0/yr)");
				}
			}
			else {
				mortgageInsuranceLabel.setText("Mortgage Ins. ($0/yr)");
			}
		}
		
		//round to 0.01
		DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		monthlyPayment = Double.valueOf(df.format(monthlyPayment));
		DebugLog.logError("paymentVaue", ""+monthlyPayment);
		updatePaymentLabel();	
	}
	
	/**
	 * Converts the annual percentage to a monthly dollar amount: 350,000 at 1.25% gives 350,000 ×
	 * 1.25 / 1,200 ≈ 364.58.
	 */
	public double getPropertyTaxMonthly() {
		double propertyTaxValue=0.0;
		if(propertyTax!=0) {
			propertyTaxValue=(homePrice*propertyTax)/(100*12);
		}
		DebugLog.logError("propertyTaxValue", ""+propertyTaxValue);
		return propertyTaxValue;
	}
	
	/**
	 * The yearly amount divided by 12: the default 800 gives about 66.67 a month.
	 */
	public double getHomeInsuranceMonthly() {
		double homeInsuranceValue=0.0;
		if(homeInsurance!=0) {
			homeInsuranceValue=(double)homeInsurance/12;
		}
		DebugLog.logError("homeInsuranceValue", ""+homeInsuranceValue);
		return homeInsuranceValue;
	}
	
	/**
	 * Draws the screenshot view into a bitmap of its current size. The view must already be laid
	 * out, because createBitmap rejects a zero width or height.
	 */
	public Bitmap captureScreenshot() {
		DebugLog.logError("error","taking screenshot");
		RelativeLayout v1 = (RelativeLayout) findViewById(R.id.screenshotView);
		Bitmap bitmap = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(), Bitmap.Config.ARGB_8888); 
		v1.draw(new Canvas(bitmap));
		
		return bitmap;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		serverClient.runGarbageCollection();
		DebugLog.logError("onActivityResult","resultCode "+resultCode+" requestCode "+requestCode);			
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);    
		String user_id = prefs.getString("user_id", "");
		String app_id = prefs.getString("id", "");
		String actionType="";
		// Request code 2 is the share chooser and 3 is apply. Code 1, from the live-rate link,
		// leaves actionType empty, but a record is still sent.
		switch(requestCode){
		    case 2: 
		    	actionType="share_mortgage_results";
		    	break;
		    case 3:
		    	actionType="apply_mortgage";
		    	break;
		}
		String recipientId=vendorId;
		String officeValue=officeId;
		// Account types 7, 10 and 11 report the office and leave the recipient blank; every other
		// type reports the vendor and leaves the office blank.
		if(accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("10") || accountType.equalsIgnoreCase("11")) {
			recipientId="";
		}
		else {
			officeValue="";
		}
		serverClient.sendShareRecordInBackground(user_id,app_id,recipientId,officeValue,listId, actionType,"","");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
	     case R.id.back:
	    	 hideKeyboard();
	    	 Intent intent = new Intent();
	         setResult(RESULT_OK, intent);
	         finish();
	       	 break;
	     case R.id.paymentFrequencyView:
	    	 
	    	 hideKeyboard();
	    	 
	    	//Payment frequency dialog
	    	PaymentFrequencyAdapter adapter2 = new PaymentFrequencyAdapter(this);
	 	    // The rows are added in the same order as pay_freqs in updatePaymentLabel, so a row's
	 	    // position matches the paymentFrequency index it stands for.
	 	    adapter2.addSectionHeader("Select Payment Frequency"," ");
	 	    adapter2.addItem("Monthly");
	 	    adapter2.addItem("Semi-Monthly");
	 	    adapter2.addItem("Bi-Weekly");
	 	    adapter2.addItem("Weekly");
	 	   
	 	    frequencyList.setAdapter(adapter2);
	 	    
	        frequencyList.setDivider(null);
	        frequencyList.setDividerHeight(0);
	        frequencyDialog.show();               
	      	break;  
	     case R.id.interestRateStaticLabel:
	     	 hideKeyboard();
	    	 String interestRateUrl ="";
	    	 
	    	 if(localMortgageJson!=null && localMortgageJson.length()>0) {
	        	try {
					JSONObject mortgage_content = new JSONObject(localMortgageJson);
					interestRateUrl=mortgage_content.getString("interest_rate_url");

					if(interestRateUrl.length()>0) {
						//fix the url
	            		String urlPrototcol="http://";
	            		String secureurlPrototcol="https://";
	            		if(!interestRateUrl.startsWith(urlPrototcol) && !interestRateUrl.startsWith(secureurlPrototcol)) {
	            			interestRateUrl=urlPrototcol+interestRateUrl;
	            		}

	        			Intent i = new Intent(Intent.ACTION_VIEW);
	        			i.setData(Uri.parse(interestRateUrl));
	        			startActivityForResult(i,1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	 }
	     	break;
	     // Builds the share text from the vendor's mortgage-text record, the current field texts
	     // and the payment label. It attaches the just-saved screenshot and opens a chooser with
	     // request code 2.
	     case R.id.shareMain:    
	     	hideKeyboard();
	     	
	     	String shareEmail="";
	     	String shareSubject="";
	     	
			String localDbResponseJson = LocalDatabase.getInstance().getMortgageText(vendorId);
			DebugLog.logError("db message: ", "local mortgage text " + localDbResponseJson);
			if(localDbResponseJson != null) {
				try {
					if (localDbResponseJson.length() > 0) {
						JSONObject mortgage_content = new JSONObject(localDbResponseJson);
						shareSubject = mortgage_content.getString("share_mortgage_subject");
						shareEmail = mortgage_content.getString("share_mortgage_email");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	     	
	     	NumberFormat formatter = NumberFormat.getInstance(Locale.US);
    	 	double percentage=(downPayment/homePrice)*100;
    	 	// With no price or no down payment the percentage is forced to 0, which avoids
    	 	// printing the NaN or infinity that the division gives for a zero price.
    	 	if(homePrice==0 || downPayment==0) {
    	 		percentage=0.0; 
			}
	        Bitmap bitmap = captureScreenshot();
	        
	        if(bitmap!=null) {
	        	DebugLog.logError("error","bitmap != null"); 
	        }
	        
	        saveScreenshot(bitmap);

    	 	File file;
    	 	
    	 	SharedPreferences prefs2 = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			// The path is rebuilt exactly as saveScreenshot built it, so the attachment is the
			// file written just above.
			String sdcard=Environment.getExternalStorageDirectory().toString();
			String filename = sdcard + "/" + prefs2.getString("app_name", "") + "/screenshot.png";
			DebugLog.logError("getting screenshot","filename="+filename);
			
			file = new File(filename);

			if(file.exists()){
				DebugLog.logError("screenshot","exist");
			}

			Uri uri = Uri.fromFile(file);
					
			String message=shareEmail;
			
			message+=paymentLabel.getText().toString()+"\n";
			message+="Total mortgage of: $"+formatter.format(amountBorrowed)+"\n";
			message+="Property value: "+priceEdit.getEditableText().toString().trim()+"\n";
			message+="Down Payment: ("+String.format("%.2f", percentage)+"%) "+downPaymentEdit.getEditableText().toString().trim()+"\n";
			
			String interestRateLabel="Interest Rate";
			message+=interestRateLabel+": "+interestRateEdit.getEditableText().toString().trim()+"\n";						
			
			//display UI based on the country
			if (countryCode.equalsIgnoreCase("US")) {
				
				message+="Loan Term: "+amortizationEdit.getEditableText().toString().trim()+"\n";
				
				// The monthly figures are cast to int, so 364.58 is printed as "$364/mo".
				int propertyTaxValue=(int)getPropertyTaxMonthly();
				int homeInsuranceValue=(int)getHomeInsuranceMonthly();
				int mortgageInsuranceValue=(int)mortgageInsuranceMonthly;
				
				NumberFormat formatter2 = NumberFormat.getInstance(Locale.US);
		    	String formattedText=formatter2.format(propertyTaxValue);
				message+="Property Taxes: $"+formattedText+"/mo"+"\n";
				
				formattedText=formatter2.format(homeInsuranceValue);
				message+="Homeowner Insurance: $"+formattedText+"/mo"+"\n";
				
				message+="HOA dues: "+hoaEdit.getEditableText().toString().trim()+"\n";
				
				formattedText=formatter2.format(mortgageInsuranceValue);
				message+="Mortgage Insurance: $"+formattedText+"/mo"+"\n\n\n";
			}
			else {
				message+="Term: "+termEdit.getEditableText().toString().trim()+"\n";
				message+="Amortization: "+amortizationEdit.getEditableText().toString().trim()+"\n\n\n";
			}
					
			Intent Email = new Intent(Intent.ACTION_SEND);
			Email.setType("image/png");
			
			Email.putExtra(Intent.EXTRA_STREAM, uri);
			Email.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
			Email.putExtra(Intent.EXTRA_TEXT, message);
			
			try {
			    startActivityForResult(Intent.createChooser(Email, "Send mail..."),2);
			} catch (ActivityNotFoundException ex) {
			    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}

	        break;
	        
	     // A configured apply URL opens in the browser with request code 3. Otherwise the same
	     // summary as the share path is emailed with the apply_mortgage texts, addressed to
	     // apply_email or, when that is empty, to the email extra.
	     case R.id.applyMain: 
		    hideKeyboard();
		    	
		    String applyEmail="";
		    String applyUrl="";
		    
			String responseStr=localMortgageJson;
		    
		    if(responseStr!=null && responseStr.length()>0) {
	        	try {
					JSONObject mortgage_content = new JSONObject(responseStr);
					applyUrl=mortgage_content.getString("apply_url");
					applyEmail=mortgage_content.getString("apply_email");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	 }
	    	if(applyUrl.length()>0) {
	    		//fix the url
        		String urlPrototcol="http://";
        		String secureurlPrototcol="https://";
        		if(!applyUrl.startsWith(urlPrototcol) && !applyUrl.startsWith(secureurlPrototcol)) {
        			applyUrl=urlPrototcol+applyUrl;
        		}
        		
    			Intent i = new Intent(Intent.ACTION_VIEW);
    			i.setData(Uri.parse(applyUrl));
    			startActivityForResult(i,3);
	    	}
	    	else {
	    		// The email address from the launching intent is the fallback recipient when the
	    		// cached assets give none.
	    		if(applyEmail.length()<=0) {
	    			applyEmail=email;
	    		}
	    		
	    		String applyMortgageEmail="";
	    		String applyMortgageSubject="";

				localDbResponseJson = LocalDatabase.getInstance().getMortgageText(vendorId);
				DebugLog.logError("db message: ", "local mortgage text " + localDbResponseJson);

				if(localDbResponseJson != null) {
					try {
						if (localDbResponseJson.length() > 0) {
							JSONObject mortgage_content = new JSONObject(localDbResponseJson);
							applyMortgageSubject = mortgage_content.getString("apply_mortgage_subject");
							applyMortgageEmail = mortgage_content.getString("apply_mortgage_email");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
 	    		    		
	    		NumberFormat formatter2 = NumberFormat.getInstance(Locale.US);
		    	 	double percentage2=(downPayment/homePrice)*100;
		    	 	if(homePrice==0 || downPayment==0) {
		    	 		percentage2=0.0; 
					}
			        Bitmap bitmap2 = captureScreenshot();
			        
			        if(bitmap2!=null) {
			        	DebugLog.logError("error","bitmap != null"); 
			        }
			        
			        saveScreenshot(bitmap2);
			        
			        File file2;
		    	 	
		    	 	SharedPreferences prefs3 = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					String sdcard2=Environment.getExternalStorageDirectory().toString();
					String filename2 = sdcard2 + "/" + prefs3.getString("app_name", "") + "/screenshot.png";
					DebugLog.logError("getting screenshot","filename="+filename2);
					
					file2 = new File(filename2);
					if(file2.exists()){
						DebugLog.logError("screenshot","exist");
					}
					
					Uri uri2 = Uri.fromFile(file2);
							
					String message2=applyMortgageEmail;
					
					message2+=paymentLabel.getText().toString()+"\n";
					
					message2+="Total mortgage of: $"+formatter2.format(amountBorrowed)+"\n";
					message2+="Property value: "+priceEdit.getEditableText().toString().trim()+"\n";
					message2+="Down Payment: ("+String.format("%.2f", percentage2)+"%) "+downPaymentEdit.getEditableText().toString().trim()+"\n";
					
					String interestRateLabel2="Interest Rate";
					message2+=interestRateLabel2+": "+interestRateEdit.getEditableText().toString().trim()+"\n";
					
					//display UI based on the country
					if (countryCode.equalsIgnoreCase("US")) {
						message2+="Loan Term: "+amortizationEdit.getEditableText().toString().trim()+"\n";
						
						int propertyTaxValue2=(int)getPropertyTaxMonthly();
						int homeInsuranceValue2=(int)getHomeInsuranceMonthly();
						int mortgageInsuranceValue2=(int)mortgageInsuranceMonthly;
						
						NumberFormat formatter3 = NumberFormat.getInstance(Locale.US);
				    	String formattedText2=formatter3.format(propertyTaxValue2);
						message2+="Property Taxes: $"+formattedText2+"/mo"+"\n";
						
						formattedText2=formatter3.format(homeInsuranceValue2);
						message2+="Homeowner Insurance: $"+formattedText2+"/mo"+"\n";
						
						message2+="HOA dues: "+hoaEdit.getEditableText().toString().trim()+"\n";
						
						formattedText2=formatter3.format(mortgageInsuranceValue2);
						message2+="Mortgage Insurance: $"+formattedText2+"/mo"+"\n\n\n";
					}
					else {
						message2+="Term: "+termEdit.getEditableText().toString().trim()+"\n";
						message2+="Amortization: "+amortizationEdit.getEditableText().toString().trim()+"\n\n\n";
					}
					
					Intent applyMortgageIntent = new Intent(Intent.ACTION_SEND);
					applyMortgageIntent.setType("image/png");
					applyMortgageIntent.putExtra(Intent.EXTRA_STREAM, uri2);
					applyMortgageIntent.putExtra(Intent.EXTRA_SUBJECT, applyMortgageSubject);
					applyMortgageIntent.putExtra(Intent.EXTRA_TEXT, message2);
					// Unlike the share intent, this one names a recipient, so the chosen mail app
					// opens addressed to the apply email.
					applyMortgageIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{applyEmail});
					
					try {
					    startActivityForResult(Intent.createChooser(applyMortgageIntent, "Send mail..."),3);
					} catch (ActivityNotFoundException ex) {
					    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					}
	    	}
	        break;
		}
	}
}
