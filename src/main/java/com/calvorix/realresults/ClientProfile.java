/*
 * Runs the profile editing screen: it fetches profile data, lets the user pick a country and state
 * from a shared dialog, replaces the profile photo, and saves changes. onCreate wires the views,
 * colors them from stored preferences, starts VendorInfoTask when checkInternetWithAlert returns
 * true, and shows any cached photo. populateFields copies the string fields into the EditTexts.
 * The country and state pickers show the cached countries or states lists, or start a fetch task
 * when the list is empty. A picked or captured image comes back through onActivityResult. There it
 * is decoded at reduced size, scaled to 140×140 and saved as "id<user_id>.png" in private storage.
 * processProfilePhoto then shows it, rewrites it, Base64-encodes it and, when online, starts
 * PictureUploadTask. Every click first runs sanitizeFields.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ClientProfile extends Activity implements View.OnClickListener{
	
	TextView saveButton;
	EditText firstNameField;
	EditText lastNameField;
	EditText companyField;
	EditText emailField;
	EditText phoneField;
	EditText smsField;
	EditText addressField;
	EditText cityField;
	EditText stateField;
	EditText zipField;
	EditText countryField;
	EditText inviteCodeField;
	ImageView profileImage;
	ImageView backButton;
	ImageView countryArrow,stateArrow;
	
	RelativeLayout inviteCodeLayout;
	
	/**
	 * Starts as null. No code in this class assigns it.
	 */
	ProgressDialog progressDialog = null;
	
	/**
	 * One dialog and list shared by the country and state pickers. The adapter's mode value (3 for
	 * country, 4 for state) tells the two uses apart.
	 */
	Dialog selectionDialog;
	ListView listView;
	
	
	String vendorId;
	String firstName;
	String lastName;
	String company;
	String website;
	String email;
	String phone;
	String sms;
	String address;
	String city;
	String state;
	String zip;
	String country;
	String inviteCode;
	/**
	 * Compared with "1" in populateFields to decide whether the invite code row is shown.
	 */
	String showInviteCode;
	String extra1; 
	String extra2; 
	String extra3; 
	String extra4; 
	String extra5;
	String countryId, stateId, fullName, pictureMd5, pictureUrl;
	/**
	 * Lists of HashMaps, each read by its "name" key for display. When a list is empty, its picker
	 * starts a fetch task instead of opening.
	 */
	ArrayList countries=new ArrayList();
	ArrayList states=new ArrayList();
	EditText websiteField;
	
	Analytics tracker;
	PhotoOptionsPopup photoPopup;
	RelativeLayout topBar;
	
	/**
	 * Passed to PhotoOptionsPopup when the image container is tapped.
	 */
	private View.OnClickListener photoClickListener=new PhotoSourceListener(this);
	/**
	 * Expects "id<user_id>.png" to have been written just before, as onActivityResult does. The
	 * bitmap is loaded from that file, shown through toProfileBitmap, compressed to PNG again,
	 * written back to the same path, and the same bytes are Base64-encoded for upload.
	 */
	private void processProfilePhoto() {

		 startPhotoProcessing();
		 tracker.runGarbageCollection(); 
		 
 		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		
		String userName = prefs.getString("user_id", "");
		
		String filename = "id" + userName + ".png";
		
		DebugLog.logError("filename", filename);
		 
		try {
		   File filePath = getFileStreamPath(filename); 
		    
		    // Any Exception here, including a null bitmap when the file can't be loaded, falls to
		    // the outer catch, which only prints the stack trace.
		    Bitmap bmp = new ImageDownloader().loadBitmap(this, filename);
		    
		    profileImage.setImageBitmap(new ImageDownloader().toProfileBitmap(bmp));
		    tracker.runGarbageCollection(); 
		    try{
		    ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		    
		    
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
			
			FileOutputStream fos = new FileOutputStream(filePath);
			
			fos.write(bos.toByteArray());
			
			fos.close();
			
			
			
			byte[] ba = bos.toByteArray();
			
			
			// Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text.
			String ba1 = Base64.encodeToString(ba, 0);
			
			// The upload starts only if checkInternetWithAlert returns true. The local file has
			// already been written either way.
			if(tracker.checkInternetWithAlert()){
				DebugLog.logError("error", "before save image");		
				new PictureUploadTask(this).execute(ba1);
			}
		    }
		    catch(OutOfMemoryError e){
		    	DebugLog.logError("error", "out of memory");
		    }

		} catch (Exception e) {
		    e.printStackTrace();
		}
		
	}
	
	/**
	 * Posts PhotoProcessRunnable to the UI thread. When called from the UI thread, runOnUiThread
	 * runs it at once.
	 */
	private void startPhotoProcessing(){
		runOnUiThread(new PhotoProcessRunnable(this));
		}
	
	
	 /**
	  * Two passes over the same Uri. The first decodes only the bounds, and the second decodes
	  * with a power-of-two sample size. A new stream is opened for the second pass because the
	  * first was read through and closed. Example: 3000×2000 halves to 1500×1000, 750×500, then
	  * 375×250, giving inSampleSize 8. Halving continues while either side is still 512 or more.
	  */
	 public Bitmap decodeSampledBitmap(Uri selectedImage) {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        try {
	            InputStream in = getContentResolver().openInputStream(selectedImage);
	            BitmapFactory.decodeStream(in, null, options);
	            in.close();

	            // Calculate inSampleSize
	            int width_tmp = options.outWidth, height_tmp = options.outHeight;
	            int scale = 1;
	            while (width_tmp >= 512 || height_tmp >= 512) {
	                width_tmp /= 2;
	                height_tmp /= 2;
	                scale *= 2;
	            }

	            // Decode bitmap with inSampleSize set
	            options = new BitmapFactory.Options();
	            options.inSampleSize = scale;
	            in = getContentResolver().openInputStream(selectedImage);
	            Bitmap result = BitmapFactory.decodeStream(in, null, options);
	            in.close();
	            return result;
	        } catch (FileNotFoundException e) {
	        } catch (IOException e) {
	        }
	        // Reached when the URI cannot be opened or read. Callers receive null.
	        return null;
	    }
	    
	    

	
	/**
	 * Reads the file named after vendorId from the intent extras, while photo saves use user_id
	 * from preferences. Nothing is shown when the file does not exist.
	 */
	public void loadProfileImage(){
		
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		
		String filename="id"+vendorId+".png";
		
		DebugLog.logError("filename", filename);
		
		File fileExists=getFileStreamPath(filename);
		
		if(fileExists.exists()==true){
			
			DebugLog.logError("filename", "image exist");
			
			Bitmap bitmap = new ImageDownloader().loadBitmap(this, filename);
			
			
			profileImage.setImageBitmap(bitmap);
			
			
		}
		
	}
	

/**
 * Runs ProfileSyncRunnable on a new background thread and returns at once.
 */
public void loadProfile(){
		
		Thread thread=new Thread(new  ProfileSyncRunnable(this)  );
		thread.start();
		
	}

/**
 * Copies the string fields into the views. showInviteCode must be non-null before this runs. The
 * invite row is only ever made visible here, never hidden.
 */
public void populateFields(){
	
	firstNameField.setText(firstName);
	lastNameField.setText(lastName);
	companyField.setText(company);
	websiteField.setText(website);
	emailField.setText(email);
	phoneField.setText(phone);
	smsField.setText(sms);
	addressField.setText(address);
	cityField.setText(city);
	countryField.setText(country);
	stateField.setText(state);
	zipField.setText(zip);
	inviteCodeField.setText(inviteCode);
	
	if(showInviteCode.equalsIgnoreCase("1")){
		
		inviteCodeLayout.setVisibility(View.VISIBLE);
	}
	
}



/**
 * Runs at the start of every click. TextSanitizer is applied to company, first name, last name and
 * city only. The keyboard is hidden for nine of the fields; sms, country, state and invite code
 * are not included.
 */
public void sanitizeFields(){
	
	companyField.setText(TextSanitizer.sanitize(companyField.getEditableText().toString().trim()));
	firstNameField.setText(TextSanitizer.sanitize(firstNameField.getEditableText().toString().trim()));
	lastNameField.setText(TextSanitizer.sanitize(lastNameField.getEditableText().toString().trim()));
	cityField.setText(TextSanitizer.sanitize(cityField.getEditableText().toString().trim()));
	
	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	inputManager.hideSoftInputFromWindow(firstNameField.getWindowToken(),0);
	inputManager.hideSoftInputFromWindow(lastNameField.getWindowToken(),0);
	inputManager.hideSoftInputFromWindow(companyField.getWindowToken(),0);
	inputManager.hideSoftInputFromWindow(websiteField.getWindowToken(),0);
	inputManager.hideSoftInputFromWindow(emailField.getWindowToken(),0);
	inputManager.hideSoftInputFromWindow(phoneField.getWindowToken(),0);
	inputManager.hideSoftInputFromWindow(addressField.getWindowToken(),0);
	inputManager.hideSoftInputFromWindow(cityField.getWindowToken(),0);
	inputManager.hideSoftInputFromWindow(zipField.getWindowToken(),0);
	
}

/**
 * Each country's "name" becomes a row in list order, followed by a final "Cancel" row, so row i
 * after the header matches countries index i.
 */
public void showCountryPicker(){
	
	if(countries.size()>0){
		
		SectionListAdapter countrySectionAdapter=new SectionListAdapter(this);
		
		countrySectionAdapter.addSection("Select Country", " ");
		
		for (int i=0;i<countries.size();i++) {
			
			countrySectionAdapter.addItem((String)((HashMap)countries.get(i)).get("name"));
			
		}
		
		
		countrySectionAdapter.addItem("Cancel");
		
		countrySectionAdapter.mode=3;
		listView.setAdapter(countrySectionAdapter);
		listView.setDivider(null);
		 listView.setDividerHeight(0);
		
		selectionDialog.show();
		
		
	}else{
		
		
		// Starts ClientCountryListTask to fetch the list. The dialog does not open on this tap.
		new ClientCountryListTask(this).execute(new String[0]);
	}
	
}

/**
 * A state can only be chosen after the country field has text. Otherwise a plain alert is shown.
 */
public void showStatePicker(){
	
	
	if(countryField.getEditableText().toString().trim().length()==0){
		 
		new AlertDialog.Builder(this)
	    .setTitle("")
	    .setMessage("Select country first.")
	    .setNeutralButton("Ok", null)
	    .show();
		
		
	}else{
		
		
		if(states.size()>0){
					
			SectionListAdapter stateSectionAdapter=new SectionListAdapter(this);
			
			stateSectionAdapter.addSection("Select State", " ");
			
			
			for (int i=0;i<states.size();i++) {
				
				stateSectionAdapter.addItem((String)((HashMap)states.get(i)).get("name"));
				
			}
			stateSectionAdapter.addItem("Cancel");
			stateSectionAdapter.mode=4;
			listView.setAdapter(stateSectionAdapter);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			
			selectionDialog.show();
			
			
		}else{
			
			// Starts ClientStateListTask to fetch states. The dialog does not open on this tap.
			new ClientStateListTask(this).execute(new String[0]);
			
		}
		
	}
	
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
		tracker.runGarbageCollection(); 

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        // Cancelled or failed picks are ignored, and the current photo stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Request codes 2 and 3 are handled identically. Code 3 only adds a log line and skips a
            // result that carries no picture Uri.
            case 2:
            	if(data!=null){
                    Uri selectedImage = data.getData();
                    
                   
                    Bitmap bmp = decodeSampledBitmap(selectedImage);
                   
                    
                    if(bmp==null){
                    	
                    	DebugLog.logError("error", "bmp is null");
                    	
                    }else{
                    	
                    	DebugLog.logError("error", "bmp is not null");
                    	
                    }
                    
                    // Leaves the switch, so nothing is written and processProfilePhoto is not
                    // called.
                    if(bmp==null) break;
                    // Scaled to a fixed 140×140, whatever the source aspect ratio.
                    bmp = Bitmap.createScaledBitmap(bmp, 140, 140, true);

                    String userName = prefs.getString("user_id", "");
                    
                    String filename = "id" + userName + ".png";
                    
                    DebugLog.logError("filename ", filename);
                    
                    File filePath = getFileStreamPath(filename);

                    // The old file is removed before a new one is written under the same name.
                    if (filePath.exists()) {
                    	
                        filePath.delete();
                    }

                    FileOutputStream out;

                    try {
                        // Mode 0 is MODE_PRIVATE, which writes to the same directory that
                        // getFileStreamPath resolves.
                        out = openFileOutput(filename, 0);

                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

                        out.close();


                    } catch (FileNotFoundException e) {
                    	
                    	DebugLog.logError("error", "file not found");
                        e.printStackTrace();
                    } catch (IOException e) {
                    	
                    	DebugLog.logInfo("error", "io exception");
                        e.printStackTrace();
                    }
                    
                    
                    
                    // Called even if writing failed. In that case processProfilePhoto works with
                    // whatever file, if any, is present.
                    processProfilePhoto();
            	}
            	break;
            case 3:
            	DebugLog.logError("error", "onActivityResult, take photo");
            	// Unlike case 2, this also requires a Uri in the result, because
            	// decodeSampledBitmap reads from it.
            	if(data!=null && data.getData()!=null){
                    Uri selectedImage = data.getData();
                    
                   
                    Bitmap bmp = decodeSampledBitmap(selectedImage);
                   
                    
                    if(bmp==null){
                    	
                    	DebugLog.logError("error", "bmp is null");
                    	
                    }else{
                    	
                    	DebugLog.logError("error", "bmp is not null");
                    	
                    }
                    
                    if(bmp==null) break;
                    bmp = Bitmap.createScaledBitmap(bmp, 140, 140, true);

                    String userName = prefs.getString("user_id", "");
                    
                    String filename = "id" + userName + ".png";
                    
                    DebugLog.logError("filename ", filename);
                    
                    File filePath = getFileStreamPath(filename);

                    if (filePath.exists()) {
                    	
                        filePath.delete();
                    }

                    FileOutputStream out;

                    try {
                        out = openFileOutput(filename, 0);

                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

                        out.close();


                    } catch (FileNotFoundException e) {
                    	
                    	DebugLog.logError("error", "file not found");
                        e.printStackTrace();
                    } catch (IOException e) {
                    	
                    	DebugLog.logInfo("error", "io exception");
                        e.printStackTrace();
                    }
                    
                    
                    
                    processProfilePhoto();
            	}
                break;
            }
        }
		
	}


	
	@Override
	public void onClick(View v) {
		
		// Runs before the switch, so any click, including back, sanitizes the fields and hides the
		// keyboard.
		sanitizeFields();
		
		switch (v.getId()) {
		
		case R.id.back:
			
			// Leaves with RESULT_CANCELED and slides the screen out through the bottom.
			setResult(RESULT_CANCELED, new Intent());
			finish();
			
			overridePendingTransition(R.anim.stay,R.anim.push_bottom_out); //exit current through bottom
			break;
			
		case R.id.imageContainer:
			
			photoPopup = new PhotoOptionsPopup(ClientProfile.this, photoClickListener, "photo");
			// Anchored to the window of top_bar and placed at the bottom center with no offset.
			photoPopup.showAtLocation((View) findViewById(R.id.top_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.countryProfileVendor:
			
			showCountryPicker();
			
			break;
			
		case R.id.stateProfileVendor:
			
			showStatePicker();
			
			
			break;
		case R.id.profileVendorSave:
			
			// Saving needs a connection, checked with an alert, and a non-empty email. Only then
			// does ProfileSaveTask start.
			if(tracker.checkInternetWithAlert()){
				
				if(emailField.getEditableText().toString().trim().length()==0){
					
					new AlertDialog.Builder(this)
				    .setTitle("")
				    .setMessage("Please enter email.")
				    .setNeutralButton("Ok", null)
				    .show();
					
					
				}else{

					new ProfileSaveTask(this).execute();
					
				}
				
			}
			
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_profile);
		
		
		 tracker = new Analytics(this);
		 tracker.runGarbageCollection();
		 
		 // vendor_id stays null when the intent has no extras, and loadProfileImage then looks for
		 // "idnull.png".
		 Bundle bundle = getIntent().getExtras();
			if(bundle!=null){
				vendorId = (String) bundle.getString("vendor_id");
				
			}
		
		saveButton=(TextView)findViewById(R.id.profileVendorSave);
		backButton=(ImageView)findViewById(R.id.back);
		profileImage=(ImageView)findViewById(R.id.profileImage);
		countryArrow=(ImageView)findViewById(R.id.countryArrow);
		stateArrow=(ImageView)findViewById(R.id.stateArrow);
		
		// Tints the dropdown arrows a fixed gray.
		countryArrow.setColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP);
		stateArrow.setColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP);
		
		
		firstNameField=(EditText)findViewById(R.id.firstNameProfileVendor);
		lastNameField=(EditText)findViewById(R.id.LastNameProfileVendor);
		companyField=(EditText)findViewById(R.id.CompanyProfileVendor);
		websiteField=(EditText)findViewById(R.id.websiteProfileVendor);
		emailField=(EditText)findViewById(R.id.EmailProfileVendor);
		phoneField=(EditText)findViewById(R.id.phoneProfileVendor);
		smsField=(EditText)findViewById(R.id.smsProfileVendor);
		addressField=(EditText)findViewById(R.id.addressProfileVendor);
		cityField=(EditText)findViewById(R.id.cityProfileVendor);
		countryField=(EditText)findViewById(R.id.countryProfileVendor);
		stateField=(EditText)findViewById(R.id.stateProfileVendor);
		zipField=(EditText)findViewById(R.id.zipProfileVendor);
		inviteCodeField=(EditText)findViewById(R.id.inviteCodeProfileVendor);
		
		inviteCodeLayout=(RelativeLayout)findViewById(R.id.inviteCodeMain);
		
		topBar=(RelativeLayout)findViewById(R.id.top_bar);
		RelativeLayout imageContainer=(RelativeLayout)findViewById(R.id.imageContainer);
		RelativeLayout settingContainer=(RelativeLayout)findViewById(R.id.settingContainer);

		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		countryField.setOnClickListener(this);
		stateField.setOnClickListener(this);
		
		imageContainer.setOnClickListener(this);
		
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String primaryColor = prefs.getString("primary_color","");
		
		topBar.setBackgroundColor(Color.parseColor(primaryColor));
		
		settingContainer.setBackgroundColor(Color.parseColor(primaryColor));
		
		// Builds the image overlay color by prefixing "cc" alpha to the hex digits. Example:
		// "#1a2b3c" becomes "#cc1a2b3c", about 80 percent opaque. Strings of four characters or
		// fewer are skipped.
		if (primaryColor != null && primaryColor.length()>4){
			
			DebugLog.logError("primary_color", primaryColor);
			primaryColor = primaryColor.replace("#","");
			DebugLog.logError("primary_color_new", primaryColor);
			
			imageContainer.setBackgroundColor(Color.parseColor("#cc"+primaryColor));
			
		}
		
		
		tracker.runGarbageCollection();
		 if(tracker.checkInternetWithAlert()){
				new VendorInfoTask(this).execute(new String[0]);
			}
		 
		loadProfileImage(); 
	

		// Watchers that react as the phone and sms fields are edited.
		phoneField.addTextChangedListener(new PhoneNumberFormatWatcher(this));
		smsField.addTextChangedListener(new SmsNumberWatcher(this));
	
		// The dialog is set up the same way as the term picker elsewhere: no title, a transparent
		// background, a custom animation, and it closes on an outside touch.
		selectionDialog = new Dialog(this);
		selectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectionDialog.setContentView(R.layout.multi_section_dialog);
		
		selectionDialog.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation;
		selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		selectionDialog.setCanceledOnTouchOutside(true);
		   
		listView = (ListView) selectionDialog.findViewById(R.id.listItems);
		
		String user_id = prefs.getString("user_id","");
		String loc_id = prefs.getString("id","");
		// Starts an analytics session for this screen with the user and location ids from
		// preferences.
		tracker.startSessionAndSync(user_id, loc_id, "app_general", "Edit Profile Screen", "");
		
	}
}
