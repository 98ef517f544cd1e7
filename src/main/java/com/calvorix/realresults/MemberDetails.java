/*
 * Shows one list member's details, taken from intent extras, and offers actions to deactivate or
 * reactivate the member. onCreate copies the extras into fields, colours three containers with the
 * stored primary colour and fills the text views. It then hides rows, or halves of rows, whose
 * values are empty, and loads a saved profile picture or falls back to initials. Clicks go back,
 * ask for confirmation before deactivating, or start SetMemberActiveTask with "1" straight away.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

public class MemberDetails extends Activity implements View.OnClickListener {
	
	Analytics analytics;
	ImageView profileImage;
	
	/**
	 * Each field starts as empty text but is overwritten when extras exist; getString yields null
	 * for a key that is not present.
	 */
	String userId = "", fullName = "", phone = "", sms = "", website = "", company = "", email = "", address = "", city = "", state = "", country = "", zip = "", businessListId = "", addDate = "", editable = "", active = "", listId = "", vendorId = "", businessName = "";
	
	ProgressDialog progressDialog = null;
	
	/**
	 * Looks for a file named "id" plus userId plus ".png", for example id17.png for user 17. If
	 * the file exists, ImageDownloader decodes it; otherwise a round grey drawable of the member's
	 * initials is shown.
	 */
	public void loadProfileImage(){
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        	        
        String type = "id" + userId;
        String filename =  type + ".png";
        DebugLog.logError("error", filename);
        
        // getFileStreamPath resolves inside the app's private files directory, so only images
        // saved there are found.
        if (getFileStreamPath(filename).exists()){
			ImageDownloader imageDownloader  = new ImageDownloader();
			Bitmap bitmap = imageDownloader.loadBitmap(this, filename);
			profileImage.setImageBitmap(bitmap);
		} else {
			InitialsHelper initialsHelper = new InitialsHelper();
			String initials = initialsHelper.getInitials(MemberDetails.this.fullName);
			TextDrawable drawable = TextDrawable.builder().buildRound(initials, Color.parseColor("#ADADAD"));
			profileImage.setImageDrawable(drawable);
		}
	}

	@Override
	public void onClick(View v) {
		Intent returnIntent;
		
		switch (v.getId()) {
			case R.id.back:
				returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
				break;
			case R.id.deactivateText:
				// Deactivation goes through a cancelable dialog: the negative button gets
				// MemberDetailsNoopListener and the positive button gets
				// DeactivateConfirmListener.
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setMessage("Are you sure you'd like to deactivate this member from your list?");
            	adb.setCancelable(true);
            	adb.setNegativeButton("Cancel", new MemberDetailsNoopListener(this));
            	adb.setPositiveButton("Deactivate", new DeactivateConfirmListener(this));
            	adb.create().show();				
				break;
			case R.id.activateText:		
				// Activation runs at once without a dialog, passing "1" to the task.
				new SetMemberActiveTask(MemberDetails.this, "1").execute(new String[0]);				
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.member_details);
        
        analytics = new Analytics(this);
		analytics.runGarbageCollection();
		
		profileImage = (ImageView) findViewById(R.id.profileImage);
		
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout imageContainer = (RelativeLayout) findViewById(R.id.imageContainer);
		RelativeLayout settingContainer = (RelativeLayout) findViewById(R.id.settingContainer);
		ImageView backButton = (ImageView) findViewById(R.id.back);
		
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        String primaryColor = settings.getString("primary_color","");
		// The same colour goes to all three containers; imageContainer is recoloured again with
		// transparency at the end of onCreate.
		topBar.setBackgroundColor(Color.parseColor(primaryColor));
		imageContainer.setBackgroundColor(Color.parseColor(primaryColor));
		settingContainer.setBackgroundColor(Color.parseColor(primaryColor));		
		
		backButton.setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.userId = extras.getString("user_id");
			this.fullName = extras.getString("fullname");
			this.phone = extras.getString("phone");
			this.sms = extras.getString("sms");
			this.website = extras.getString("website");
			this.company = extras.getString("company");
			this.email = extras.getString("email");
			this.address = extras.getString("address");
			this.city = extras.getString("city");	
			this.state = extras.getString("state");
			this.country = extras.getString("country");
			this.zip = extras.getString("zip");
			this.businessListId = extras.getString("user_business_list_id");	
			this.addDate = extras.getString("add_date");
			this.editable = extras.getString("editable");
			this.active = extras.getString("active");
			this.vendorId = extras.getString("vendor_id");
			this.listId = extras.getString("list_id");
			this.businessName = extras.getString("business");
		}
		
		DebugLog.logError("error", "vendor_id=" + vendorId);
		DebugLog.logError("error", "list_id=" + listId);
		DebugLog.logError("error", "business=" + businessName);
		
		// This local userId is the signed-in user from preferences, not the member id held in the
		// field of the same name.
		String userId = settings.getString("user_id", "");
		String appUserId =  settings.getString("id", "");
		analytics.startSessionAndSync(userId, appUserId, "app_general", "View Member Detail Screen", "");
		
		TextView dateText = (TextView) findViewById(R.id.dateText);
		dateText.setText("Member Since: " + this.addDate);
		
		TextView settingText = (TextView) findViewById(R.id.settingText);
		ImageView editAccess = (ImageView) findViewById(R.id.editAccess);
		// Only "1" reads as editable; any other value, including empty, shows View Only.
		if (this.editable.equalsIgnoreCase("1")){			
			settingText.setText("Access: Editable");
		} else {
			settingText.setText("Access: View Only");
		}		
			
		TextView nameText = (TextView) findViewById(R.id.nameText);		
		nameText.setText(this.fullName);
		
		TextView emailText = (TextView) findViewById(R.id.emailText);		
		emailText.setText(this.email);
			
		TextView phoneText = (TextView) findViewById(R.id.phoneText);		
		phoneText.setText(this.phone);
			
		TextView addressText = (TextView) findViewById(R.id.addressText);		
		addressText.setText(this.address);
		
		TextView cityText = (TextView) findViewById(R.id.cityText);		
		cityText.setText(this.city);
		
		TextView postText = (TextView) findViewById(R.id.postText);		
		postText.setText(this.zip);
		
		TextView countryText = (TextView) findViewById(R.id.countryText);		
		countryText.setText(this.country);
		
		TextView stateText = (TextView) findViewById(R.id.stateText);		
		stateText.setText(this.state);
		
		TextView deactivateText = (TextView) findViewById(R.id.deactivateText);	
		TextView activateText = (TextView) findViewById(R.id.activateText);
		
		deactivateText.setOnClickListener(this);
		activateText.setOnClickListener(this);
		
		// active decides which single link shows: "1" offers deactivate, anything else offers
		// activate.
		if (this.active.equalsIgnoreCase("1")){			
			deactivateText.setVisibility(View.VISIBLE);
			activateText.setVisibility(View.GONE);
		} else {
			deactivateText.setVisibility(View.GONE);
			activateText.setVisibility(View.VISIBLE);
		}
		
		// detect if company
		if (this.businessName.equalsIgnoreCase("1")){
			settingText.setVisibility(View.GONE);
			editAccess.setVisibility(View.GONE);
		}
		
		RelativeLayout rowPhone = (RelativeLayout) findViewById(R.id.phoneMain);
		RelativeLayout rowAddress = (RelativeLayout) findViewById(R.id.addressMain);
		LinearLayout rowCityPostal = (LinearLayout) findViewById(R.id.cityPostMain);
		View cityPostSeparator = findViewById(R.id.cityPostSeparator);
		View cityPostView = findViewById(R.id.cityPostView);
		LinearLayout rowCountryState = (LinearLayout) findViewById(R.id.countryStatetMain);
		View countrySeparator = findViewById(R.id.countryStatetSeparator);
		View countryView = findViewById(R.id.countryStatetView);
		
		// phone check
		if (this.phone.length()<=0) rowPhone.setVisibility(View.GONE);
		
		// address check
		if (this.address.length()<=0) rowAddress.setVisibility(View.GONE);		
		
		// city postal code check
		if ((this.city.length()<=0) && (this.zip.length()<=0)){
			rowCityPostal.setVisibility(View.GONE);
			cityPostView.setVisibility(View.GONE);
		} else if ((this.city.length()>0) && (this.zip.length()>0)){
			// both set: keep city and postal code visible
		} else if (this.city.length()>0){
			postText.setVisibility(View.GONE);
			cityPostSeparator.setVisibility(View.GONE);
		} else {
			cityText.setVisibility(View.GONE);
			cityPostSeparator.setVisibility(View.GONE);
		}
		
		// country state check
		if ((this.country.length()<=0) && (this.state.length()<=0)){
			rowCountryState.setVisibility(View.GONE);
			countryView.setVisibility(View.GONE);
		} else if ((this.country.length()>0) && (this.state.length()>0)){
			// both set: keep country and state visible
		} else if (this.country.length()>0){
			stateText.setVisibility(View.GONE);
			countrySeparator.setVisibility(View.GONE);
		} else {
			countryText.setVisibility(View.GONE);
			countrySeparator.setVisibility(View.GONE);
		}
		
		// load user profile picture
		loadProfileImage();
		
		// Longer colours get an alpha prefix: #3366FF becomes #cc3366FF, where alpha 0xCC is 204
		// of 255, about 80% opaque. Short forms such as #FFF are skipped, because prefixing them
		// would not form a colour parseColor accepts.
		if (primaryColor != null && primaryColor.length()>4) {
			DebugLog.logError("primary_color", primaryColor);
			
			String replaced = primaryColor.replace("#", "");
			DebugLog.logError("primary_color_new", replaced);
						
			String color = "#cc"  + replaced;
			int intVal = Color.parseColor(color);

			imageContainer.setBackgroundColor(intVal);	
        }	
	}

}
