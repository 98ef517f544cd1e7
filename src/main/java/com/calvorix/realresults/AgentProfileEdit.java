/*
 * Lets a user view and edit a profile, switching one screen between a read-only summary and an
 * edit form and posting the edits to a profile update endpoint. onCreate wires the views, reads
 * the vendor, office and profile-kind extras, and starts VendorProfileTask when online.
 * populateFields copies the string fields into both the form and the summary, and updateEditMode
 * shows or hides rows from isEditing, adminProfile, officeProfile and the other flags. Save clicks
 * are validated in onClick before ProfileUpdateTask runs, while saveProfile builds the form post,
 * geocodes the address and leaves the server's status and message in two fields. Picked or
 * captured photos come back through onActivityResult, are written to a private PNG file, and
 * saveProfileImage Base64-encodes them for ProfilePictureUploadTask.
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
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

/**
 * Serves as its own click listener; onClick dispatches on view id for the header buttons, the
 * photo container and the country and state fields.
 */
public class AgentProfileEdit extends Activity implements OnClickListener {
	RelativeLayout topBar;
	TextView editText, saveText, cancelText,typeText, nameText, emailText, phoneText, addressText, cityText, postText, countryText, categoryText,stateText;
	ImageView profileImage,backButton,cameraImage;
	/**
	 * Result of the local profile-editable lookup; the value "0" blocks entering edit mode and
	 * changing the photo.
	 */
	String loginStatus = "";
	RelativeLayout imageContainer,phoneLayout,addressLayout,categoryLayout,showContainer;
	RelativeLayout firstNameLayout,lastNameLayout,agentTitleLayout,companyLayout,websiteLayout,listingLayout,inviteCodeLayout,emailEditLayout,phoneEditLayout,smsLayout,addressEditLayout,cityLayout,countryLayout,stateLayout,zipLayout,industryLayout,descriptionLayout;
	/**
	 * isEditing picks the form over the summary for non-admin profiles; agentTitleEnabled starts
	 * false and gates both the title row and whether saveProfile sends the typed title.
	 */
	boolean isEditing, agentTitleEnabled;
	LinearLayout editDetailLayout;
	EditText firstNameField, lastNameField, agentTitleField, companyField;
	EditText websiteEditText,listingEditText,inviteCodeEditText,emailEditText,phoneEditText,smsEditText,addressEditText,cityEditText, countryEditText,stateEditText,zipEditText,categoryEditText,descriptionEditText;
	String vendorName;
	/**
	 * populateFields reads these, and updateEditMode calls length() and equalsIgnoreCase on
	 * several of them, so those must be non-null before either runs. Only agentTitleValue,
	 * emailEditable and companyEditable start as empty strings.
	 */
	String firstNameValue, lastNameValue,profileImageUrl,agentTitleValue = "", emailValue, companyValue, phoneValue, smsValue, addressValue, cityValue, stateValue, countryValue,zipValue,websiteValue,listingValue,inviteCodeValue,descriptionValue,categoryValue,listingEnabled,showInviteCode,emailEditable = "", companyEditable = "";
	/**
	 * adminProfile and officeProfile hold "1" for those profile kinds; their empty defaults keep
	 * the equalsIgnoreCase checks in onCreate working when the intent carries no extras.
	 */
	String vendorId, officeId, adminProfile = "", officeProfile = "";
	Analytics session;
	/**
	 * Set by saveProfile from the response JSON; left as they were when the request fails or the
	 * body is empty.
	 */
	String saveStatusValue, saveMessageValue;
	ProgressDialog progressDialog = null;
	/**
	 * Sent with the save as country_id and state_id, next to the typed country and state names.
	 */
	String countryId, stateId;
	String pictureMd5, pictureUrl;
	PhotoOptionsPopup photoPopup;
	View cityPostSeparator,cityPostView,countryStateSeparator,countryStateView;
	LinearLayout cityPostLayout,countryStateLayout;
	/**
	 * One dialog built in onCreate and shared by both pickers, which only swap the adapter on
	 * listView.
	 */
	Dialog selectionDialog;
	ListView listView;
	String categoryId,officeName;
	/**
	 * Each element is a HashMap whose "name" entry is the label listed in the picker; an empty
	 * list makes the picker start a fetch instead of showing the dialog.
	 */
	ArrayList countries = new ArrayList();
	ArrayList states = new ArrayList();
	
	@Override
	public void onCreate(Bundle icicle) {	
		super.onCreate(icicle);
		// Must come before setContentView, or the platform rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agent_profile_edit);
		session=new Analytics(this);
		session.runGarbageCollection();
		
		// Without extras the ids stay null and the profile-kind flags keep their empty defaults.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vendorId = extras.getString("vendor_id");
			officeId = extras.getString("office_id");
			officeProfile = extras.getString("officeProfile");
			adminProfile = extras.getString("adminProfile");
		}
		
		DebugLog.logError("error","vendor_id "+vendorId+", office_id "+officeId+", officeProfile "+officeProfile+", adminProfile "+adminProfile);
		
		editText = (TextView) findViewById(R.id.editText);
		saveText = (TextView) findViewById(R.id.saveText);
		cancelText=(TextView) findViewById(R.id.cancelText);
		typeText = (TextView) findViewById(R.id.typeText);
		nameText = (TextView) findViewById(R.id.nameText);
		emailText = (TextView) findViewById(R.id.emailText);
		phoneText = (TextView) findViewById(R.id.phoneText);
		addressText = (TextView) findViewById(R.id.addressText);
		cityText = (TextView) findViewById(R.id.cityText);
		postText = (TextView) findViewById(R.id.postText);
		countryText = (TextView) findViewById(R.id.countryText);
		stateText = (TextView) findViewById(R.id.stateText);
		categoryText = (TextView) findViewById(R.id.categoryText);
		backButton = (ImageView) findViewById(R.id.back);
		profileImage=(ImageView) findViewById(R.id.profileImage);
		cameraImage = (ImageView) findViewById(R.id.cameraImage);
		imageContainer=(RelativeLayout) findViewById(R.id.imageContainer);
		phoneLayout=(RelativeLayout) findViewById(R.id.phoneMain);
		addressLayout=(RelativeLayout) findViewById(R.id.addressMain);
		categoryLayout=(RelativeLayout) findViewById(R.id.categoryMain);
		topBar=(RelativeLayout) findViewById(R.id.top_bar);
		showContainer=(RelativeLayout) findViewById(R.id.showContainer);
		firstNameLayout=(RelativeLayout) findViewById(R.id.firstnameMain);
		lastNameLayout=(RelativeLayout) findViewById(R.id.lastnameMain);
		agentTitleLayout=(RelativeLayout) findViewById(R.id.agenttitleMain);
		companyLayout=(RelativeLayout) findViewById(R.id.companyMain);
		websiteLayout=(RelativeLayout) findViewById(R.id.websiteMain);
		listingLayout=(RelativeLayout) findViewById(R.id.listingMain);
		inviteCodeLayout=(RelativeLayout) findViewById(R.id.inviteCodeMain);
		emailEditLayout=(RelativeLayout) findViewById(R.id.emaiEditlMain);
		phoneEditLayout=(RelativeLayout) findViewById(R.id.phoneEditMain);
		smsLayout=(RelativeLayout) findViewById(R.id.smsMain);
		addressEditLayout=(RelativeLayout) findViewById(R.id.addressEdtMain);
		cityLayout=(RelativeLayout) findViewById(R.id.cityMain);
		countryLayout=(RelativeLayout) findViewById(R.id.countryMain);
		stateLayout=(RelativeLayout) findViewById(R.id.stateMain);
		zipLayout=(RelativeLayout) findViewById(R.id.zipMain);
		industryLayout=(RelativeLayout) findViewById(R.id.industryMain);
		descriptionLayout=(RelativeLayout) findViewById(R.id.descriptionMainn);
		RelativeLayout settingContainer=(RelativeLayout) findViewById(R.id.settingContainer);
		cityPostSeparator = (View)findViewById(R.id.cityPostSeparator);
		cityPostView = (View)findViewById(R.id.cityPostView);
		countryStateSeparator = (View)findViewById(R.id.countryStatetSeparator);
		countryStateView = (View)findViewById(R.id.countryStatetView);
		cityPostLayout=(LinearLayout)findViewById(R.id.cityPostMain);
		countryStateLayout=(LinearLayout)findViewById(R.id.countryStatetMain);
		editDetailLayout=(LinearLayout) findViewById(R.id.editDetailMain);
		countryArrow=(ImageView) findViewById(R.id.countryArrow);
		stateArrow=(ImageView) findViewById(R.id.stateArrow);
		// SRC_ATOP tints the arrow pixels light grey while keeping their transparency.
		countryArrow.setColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP);
		stateArrow.setColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP);
		
		editText.setOnClickListener(this);
		saveText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		imageContainer.setOnClickListener(this);
		
		firstNameField = (EditText) findViewById(R.id.firstNameProfileVendor);
		lastNameField = (EditText) findViewById(R.id.LastNameProfileVendor);
		agentTitleField = (EditText) findViewById(R.id.AgentTitleProfileVendor);
		companyField = (EditText) findViewById(R.id.CompanyProfileVendor);
		websiteEditText=(EditText) findViewById(R.id.websiteProfileVendor);
		listingEditText=(EditText) findViewById(R.id.listingProfileVendor);
		inviteCodeEditText=(EditText) findViewById(R.id.inviteCodeProfileVendor);
		emailEditText=(EditText) findViewById(R.id.EmailProfileVendor);
		phoneEditText=(EditText) findViewById(R.id.phoneProfileVendor);
		smsEditText=(EditText) findViewById(R.id.smsProfileVendor);
		addressEditText=(EditText) findViewById(R.id.addressProfileVendor);
		cityEditText=(EditText) findViewById(R.id.cityProfileVendor);
		countryEditText=(EditText) findViewById(R.id.countryProfileVendor);
		stateEditText=(EditText) findViewById(R.id.stateProfileVendor);
		zipEditText=(EditText) findViewById(R.id.zipProfileVendor);
		categoryEditText=(EditText) findViewById(R.id.categoryProfileVendor);
		descriptionEditText=(EditText) findViewById(R.id.descriptionField);
		
		countryEditText.setOnClickListener(this);
		stateEditText.setOnClickListener(this);
		categoryEditText.setOnClickListener(this);
		
		// The screen starts in summary mode with the title row disabled.
		isEditing = false;
		agentTitleEnabled=false;
		
		// Admin profiles get a Done key on email and office profiles get one on zip, in place of
		// moving to another field.
		if (adminProfile.equalsIgnoreCase("1")) {
			emailEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		if(officeProfile.equalsIgnoreCase("1")){
			zipEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
				
		SharedPreferences prefs=getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String colorResult=prefs.getString("primary_color","");
		// The stored primary color tints the top bar and the settings area.
		topBar.setBackgroundColor(Color.parseColor(colorResult));
		settingContainer.setBackgroundColor(Color.parseColor(colorResult));
		// The photo backdrop uses the same color with an alpha prefix: "#336699" becomes
		// "#cc336699", which parseColor reads as ARGB with alpha 0xcc, about 80% opaque. Values of
		// four characters or fewer are skipped.
		if(colorResult!=null&&colorResult.length()>4){
			DebugLog.logError("primary_color", colorResult);
			colorResult=colorResult.replace("#", "");
			DebugLog.logError("primary_color_new", colorResult);
			imageContainer.setBackgroundColor(Color.parseColor("#cc"+colorResult));
		}
		String accountType=prefs.getString("account_type","");
		// Any account type other than client, including a missing one, shows the Business label.
		if(!accountType.equalsIgnoreCase("client")){
			typeText.setText("Account Type: Business");
		}
		
		// Shows a stored photo at once, before the profile request returns.
		loadProfileImage();
		
		session.runGarbageCollection();	
		
		// Profile data is requested only when checkInternetWithAlert reports a connection.
		if (session.checkInternetWithAlert()) {
        	new VendorProfileTask(this).execute(new String[0]);
       	}
		
		phoneEditText.addTextChangedListener(new PhoneNumberWatcher(this));
		smsEditText.addTextChangedListener(new AltPhoneNumberWatcher(this));
		inviteCodeEditText.addTextChangedListener(new MaxLengthTextWatcher(this));
		
		// multi section dialog
		selectionDialog = new Dialog(this);
		// As with the activity, the no-title feature is requested before content is set; the
		// transparent background leaves only the layout's own views visible.
		selectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectionDialog.setContentView(R.layout.multi_section_dialog);
		selectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Touching outside closes the picker without a choice.
		selectionDialog.setCanceledOnTouchOutside(true);
		listView = (ListView) selectionDialog.findViewById(R.id.listItems);
		
		String userId = prefs.getString("user_id", "");
		String portal_user_id = prefs.getString("id", "");
		// Opens an analytics session for this screen with the two stored user ids.
		session.startSessionAndSync(userId, portal_user_id, "app_general", "Edit Profile Screen", "");
		
		// onClick checks this for "0" before the edit and photo actions.
		loginStatus = LocalDatabase.getInstance().getProfileEditable(ApiEndpoints.appBuildNumber);
		
	}
	
	/**
	 * Created with the instance and handed to each PhotoOptionsPopup opened from the photo
	 * container.
	 */
	private OnClickListener photoClickListener = new PhotoSourceClickListener(this);

	
	private boolean isValidUrl(String url) {
	    Pattern p = Patterns.WEB_URL;
	    Matcher m = p.matcher(url);
	    if(m.matches() && (url.startsWith("http://") || url.startsWith("https://")))
	        return true;
	    else
	        return false;
	}
	
	/**
	 * Reloads the profile PNG named from the stored user_id, shows a round version of it, writes
	 * it back to the same file as PNG and, when online, uploads the same bytes Base64-encoded. An
	 * OutOfMemoryError while encoding is logged and skips the upload; any other exception is
	 * printed and ends the method.
	 */
	private void saveProfileImage(){
		// runOnUiThread runs ProfilePhotoSaver at once when already on the UI thread and queues it
		// otherwise.
		refreshOnUiThread();
		
		session.runGarbageCollection();	
		
		SharedPreferences prefs =getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// This name comes from the stored user_id, while loadProfileImage builds its name from
		// vendorId.
		String filename = "id"+prefs.getString("user_id", "")+".png";
		DebugLog.logError("filename", filename);
		Bitmap bmp = null; 
		try {
			File filesDir = getFileStreamPath(filename);
			bmp = new ImageDownloader().loadBitmap(AgentProfileEdit.this,filename);
			Bitmap tempProfileImage = new ImageDownloader().toProfileBitmap(bmp);
			profileImage.setImageBitmap(tempProfileImage);
			session.runGarbageCollection();	
			 try {
				 ByteArrayOutputStream stream = new ByteArrayOutputStream();
				 // PNG is lossless and ignores the quality value.
				 bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
				 FileOutputStream fos = new FileOutputStream(filesDir);
				 fos.write(stream.toByteArray());
				 fos.close();
				 
				 // The encoded string, including the line breaks that Base64.DEFAULT inserts, is
				 // what the upload task receives.
				 String base64StrValue = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
				 
				 if (session.checkInternetWithAlert()) {
					 DebugLog.logError("error", "before save image");
					 new ProfilePictureUploadTask(this).execute(base64StrValue);
		         }
		         
				} catch (OutOfMemoryError oom) {
					DebugLog.logError("error", "out of memory");
				}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	private void refreshOnUiThread(){    
	    runOnUiThread(new ProfilePhotoSaver(AgentProfileEdit.this));
	}
	
	/**
	 * Decodes an image from a content URI in two passes to bound memory: the first reads only the
	 * size, then the sample size doubles until both halved dimensions fall below 512. For
	 * 2000x1500: 1000x750 at scale 2, then 500x375 at scale 4, so pixels are decoded at about
	 * 500x375. Returns null for a null URI or a missing file.
	 */
	public Bitmap decodeBitmapFromUri(Uri uri) {
		Bitmap reducedSizeBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        if (uri == null) return reducedSizeBitmap;
        try {
            InputStream boundsStream = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(boundsStream, null, options);
            closeQuietly(boundsStream);
            int scale = 1;
            int width = options.outWidth;
            int height = options.outHeight;
            while (width >= 512 || height >= 512) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            // Fresh options clear inJustDecodeBounds; the stream is reopened because the first
            // pass consumed the earlier one.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            InputStream pixelStream = getContentResolver().openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(pixelStream, null, options);
            closeQuietly(pixelStream);
            return bmp;
        } catch (FileNotFoundException e) {
        	
        }
        return reducedSizeBitmap;
    }
	
	/**
	 * Close errors are ignored because the data has already been read.
	 */
	private void closeQuietly(InputStream in) {
		if (in == null) return;
		try {
			in.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Office profiles lose the camera badge and load no stored photo; otherwise the PNG named from
	 * vendorId is shown if it exists, and the current image stays when it does not.
	 */
	public void loadProfileImage(){	
		if(officeProfile.equalsIgnoreCase("1")){
			cameraImage.setVisibility(View.GONE);
		} else {
			SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			String filename = "id"+vendorId+".png";
			DebugLog.logError("filename", filename);
			File filesDir = getFileStreamPath(filename);
		                                
			if (filesDir.exists()) {
				DebugLog.logError("filename", "image exist");
				Bitmap bmp = null;
				bmp = new ImageDownloader().loadBitmap(AgentProfileEdit.this,filename);
				profileImage.setImageBitmap(bmp);
			}
		} 
	}
	
	/**
	 * Refreshes the details on a new background thread; office profiles skip this.
	 */
	public void fetchAgentDetails(){
		if(!officeProfile.equalsIgnoreCase("1")){
			Thread thread = new Thread(new ProfileRefreshRunnable(this));
			thread.start();
		}
	}
		
	/**
	 * Posts the form to the profile update endpoint and leaves the parsed status and message in
	 * saveStatusValue and saveMessageValue. It makes blocking geocoder and HTTP calls, so it must
	 * run off the UI thread. Protocol, I/O and JSON errors are printed and stop the method.
	 */
	public void saveProfile(){
		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.profileUpdateUrl);

        try {
        	// Joins the non-empty parts, each followed by a comma and space, for geocoding: street
        	// "A", city "B", country "C" with empty state and zip gives "A, B, C, ", which is
        	// trimmed below to "A, B, C".
        	String address="";
			
			if(addressEditText.getEditableText().toString().trim().length()>0){
				address+=addressEditText.getEditableText().toString().trim()+", ";
			}
			
			if(cityEditText.getEditableText().toString().trim().length()>0){
				address+=cityEditText.getEditableText().toString().trim()+", ";
			}
			
			if(stateEditText.getEditableText().toString().trim().length()>0){
				address+=stateEditText.getEditableText().toString().trim()+", ";
			}
			
			if(countryEditText.getEditableText().toString().trim().length()>0){
				address+=countryEditText.getEditableText().toString().trim()+", ";
			}
			
			if(zipEditText.getEditableText().toString().trim().length()>0){
				address+=zipEditText.getEditableText().toString().trim();
			}
				
			// Zip is appended with no separator, so only an address without a zip ends in ", " and
			// gets trimmed; the length guard keeps substring in range.
			if(address.length()>2&&address.substring(address.length()-2, address.length()).equalsIgnoreCase(", ")){
				address=address.substring(0, address.length()-2);
			}
				
			DebugLog.logError("address", address);
					
			String lat="";
			String longitude="";
					
			// The first geocoder match supplies the coordinates. No match leaves both as empty
			// strings, while a geocoder I/O failure sends "0.00000" for each.
			Geocoder gc = new Geocoder(this);
			try {
				List<Address> addresses = gc.getFromLocationName(address, 1);
				if(addresses.size()>0){
					lat=String.valueOf(addresses.get(0).getLatitude());
					longitude=String.valueOf(addresses.get(0).getLongitude());
				} 
			} catch (IOException e) {
				e.printStackTrace();
						
				lat="0.00000";
				longitude="0.00000";
					
			}
			
			// The typed title is sent only when the title is enabled and the profile is neither
			// office nor admin; every other case resends agentTitleValue unchanged.
			String title="";
			if(agentTitleEnabled){
				if(officeProfile.equalsIgnoreCase("1")||adminProfile.equalsIgnoreCase("1")){
					title=agentTitleValue;
				}else{
					title=agentTitleField.getEditableText().toString().trim();
				}
			}else{
				title=agentTitleValue;
			}
			
			// The capacity of 2 is only a starting size; the list grows to hold every pair.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			nameValuePairs.add(new BasicNameValuePair("id", vendorId));  
            nameValuePairs.add(new BasicNameValuePair("office_id", officeId));
            nameValuePairs.add(new BasicNameValuePair("firstname", firstNameField.getText().toString().trim())); 
            nameValuePairs.add(new BasicNameValuePair("lastname", lastNameField.getEditableText().toString().trim()));  
            nameValuePairs.add(new BasicNameValuePair("email", emailEditText.getText().toString().trim()));  
            nameValuePairs.add(new BasicNameValuePair("Company", companyField.getText().toString().trim())); 
            nameValuePairs.add(new BasicNameValuePair("Phone", phoneEditText.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("sms", smsEditText.getText().toString().trim()));  
            nameValuePairs.add(new BasicNameValuePair("Address", addressEditText.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("City", cityEditText.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("Zip", zipEditText.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("Country", countryEditText.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("State", stateEditText.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("country_id", countryId));
            nameValuePairs.add(new BasicNameValuePair("state_id", stateId));
            nameValuePairs.add(new BasicNameValuePair("latitude", lat));
            nameValuePairs.add(new BasicNameValuePair("longitude", longitude));
            nameValuePairs.add(new BasicNameValuePair("Website", websiteEditText.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("category", categoryEditText.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("category_id", categoryId));
            nameValuePairs.add(new BasicNameValuePair("description", descriptionEditText.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("office_profile", officeProfile));  
            nameValuePairs.add(new BasicNameValuePair("title", title)); 
            nameValuePairs.add(new BasicNameValuePair("Listing", listingEditText.getEditableText().toString().trim())); 
            // agentProfile is always "1" from this screen, while office_profile echoes the intent
            // flag.
            nameValuePairs.add(new BasicNameValuePair("agentProfile", "1"));
            nameValuePairs.add(new BasicNameValuePair("show_invite_code", showInviteCode));
            nameValuePairs.add(new BasicNameValuePair("invite_code", inviteCodeEditText.getText().toString().trim()));

            DebugLog.logError("nameValuePairs", ""+nameValuePairs);
            
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            // An empty body skips parsing and keeps the previous status and message.
            String responseText = session.readStream(response.getEntity().getContent()).toString();
            DebugLog.logError("save res", ""+responseText);
            if (responseText != null) {
        		if (responseText.length() > 0) {
        		// Both keys are required; if message is missing, status has already been updated
        		// when the JSONException is thrown and caught below.
        		JSONObject jsonObjLogin = new JSONObject(responseText);
        		saveStatusValue = jsonObjLogin.getString("status").toString()
        				.trim();
        		saveMessageValue = jsonObjLogin.getString("message");
        		}
            }
            	
        } catch (ClientProtocolException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (JSONException e) {
    		e.printStackTrace();
		}
	}
	
	/**
	 * Copies each stored value into its form field and summary row, then sets a grey round
	 * initials drawable that loadProfileImage replaces when a stored photo file exists. Office
	 * profiles head the summary with the company name.
	 */
	public void populateFields(){
		
		firstNameField.setText(firstNameValue);
		lastNameField.setText(lastNameValue);
		agentTitleField.setText(agentTitleValue);
		companyField.setText(companyValue);
		websiteEditText.setText(websiteValue);
		listingEditText.setText(listingValue);
		inviteCodeEditText.setText(inviteCodeValue);
		emailEditText.setText(emailValue);
		phoneEditText.setText(phoneValue);
		smsEditText.setText(smsValue);
		addressEditText.setText(addressValue);
		cityEditText.setText(cityValue);
		countryEditText.setText(countryValue);
		stateEditText.setText(stateValue);
		zipEditText.setText(zipValue);
		categoryEditText.setText(categoryValue);
		descriptionEditText.setText(descriptionValue);
		
		if(officeProfile.equalsIgnoreCase("1")){
			nameText.setText(companyValue);
		}else{
			nameText.setText(profileImageUrl);
		}
		emailText.setText(emailValue);
		phoneText.setText(phoneValue);
		addressText.setText(addressValue);
		cityText.setText(cityValue);
		postText.setText(zipValue);
		countryText.setText(countryValue);
		stateText.setText(stateValue);
		categoryText.setText(categoryValue);
		// The initials come from the same profileImageUrl string used as the heading for
		// non-office profiles.
		TextDrawable d = TextDrawable.builder().buildRound(new InitialsHelper().getInitials(profileImageUrl), Color.parseColor("#ADADAD"));
		profileImage.setImageDrawable(d);
		
		// Called last so that a stored photo takes the place of the initials.
		loadProfileImage();
		
	}
	
	/**
	 * Lays out one of three states. Admin profiles always enter editing with only first name, last
	 * name and email and with no cancel button. Other profiles get the full form when isEditing is
	 * true, with rows varied by the office, title, listing, invite and category flags, or the
	 * read-only summary when it is false.
	 */
	public void updateEditMode(){
		if (adminProfile.equalsIgnoreCase("1")) {
			isEditing=true;
			backButton.setVisibility(View.VISIBLE);
			cancelText.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			saveText.setVisibility(View.VISIBLE);
			showContainer.setVisibility(View.GONE);
			editDetailLayout.setVisibility(View.VISIBLE);
			firstNameLayout.setVisibility(View.VISIBLE);
			lastNameLayout.setVisibility(View.VISIBLE);
			companyLayout.setVisibility(View.GONE);
			emailEditLayout.setVisibility(View.VISIBLE);
			phoneEditLayout.setVisibility(View.GONE);
			smsLayout.setVisibility(View.GONE);
			addressEditLayout.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			countryLayout.setVisibility(View.GONE);
			stateLayout.setVisibility(View.GONE);
			zipLayout.setVisibility(View.GONE);
			websiteLayout.setVisibility(View.GONE);
			listingLayout.setVisibility(View.GONE);
			inviteCodeLayout.setVisibility(View.GONE);
			industryLayout.setVisibility(View.GONE);
			descriptionLayout.setVisibility(View.GONE);
			
			emailEditText.setFocusableInTouchMode(true);
			emailEditText.setFocusable(true);
			// Puts the cursor at the end of the first name; firstNameValue must be non-null here.
			firstNameField.setSelection(firstNameValue.length());
		}else{
			if(isEditing){
				backButton.setVisibility(View.GONE);
				cancelText.setVisibility(View.VISIBLE);
				editText.setVisibility(View.GONE);
				saveText.setVisibility(View.VISIBLE);
				showContainer.setVisibility(View.GONE);
				editDetailLayout.setVisibility(View.VISIBLE);
				firstNameLayout.setVisibility(View.VISIBLE);
				lastNameLayout.setVisibility(View.VISIBLE);
				companyLayout.setVisibility(View.VISIBLE);
				emailEditLayout.setVisibility(View.VISIBLE);
				phoneEditLayout.setVisibility(View.VISIBLE);
				
				// Office profiles drop the person-only rows: both names, the description and the
				// cell number.
				if(officeProfile.equalsIgnoreCase("1")){
					firstNameLayout.setVisibility(View.GONE);
					lastNameLayout.setVisibility(View.GONE);
					descriptionLayout.setVisibility(View.GONE);
					smsLayout.setVisibility(View.GONE);
				}else{
					firstNameLayout.setVisibility(View.VISIBLE);
					lastNameLayout.setVisibility(View.VISIBLE);
					descriptionLayout.setVisibility(View.VISIBLE);
					smsLayout.setVisibility(View.VISIBLE);
					// The title row is only ever made visible here, never hidden, so with the
					// title disabled it keeps whatever visibility the layout gives it.
					if(agentTitleEnabled){
						agentTitleLayout.setVisibility(View.VISIBLE);
					}
				}	
				addressEditLayout.setVisibility(View.VISIBLE);
				cityLayout.setVisibility(View.VISIBLE);
				countryLayout.setVisibility(View.VISIBLE);
				stateLayout.setVisibility(View.VISIBLE);
				zipLayout.setVisibility(View.VISIBLE);
				
				websiteLayout.setVisibility(View.VISIBLE);
				// listingEnabled, showInviteCode and categoryValue must be non-null before editing
				// starts.
				if(listingEnabled.equalsIgnoreCase("1")){
					listingLayout.setVisibility(View.VISIBLE);
				}else{
					listingLayout.setVisibility(View.GONE);
				}
				
				if(showInviteCode.equalsIgnoreCase("1")){
					inviteCodeLayout.setVisibility(View.VISIBLE);
				}else{
					inviteCodeLayout.setVisibility(View.GONE);
				}
				
				if(categoryValue.length()>0){
					industryLayout.setVisibility(View.VISIBLE);
				}else{
					industryLayout.setVisibility(View.GONE);
				}
				
				websiteEditText.setFocusableInTouchMode(true);
				websiteEditText.setFocusable(true);
				
				phoneEditText.setFocusableInTouchMode(true);
				phoneEditText.setFocusable(true);
				
				smsEditText.setFocusableInTouchMode(true);
				smsEditText.setFocusable(true);
				
				emailEditText.setFocusableInTouchMode(true);
				emailEditText.setFocusable(true);
				
				descriptionEditText.setFocusableInTouchMode(true);
				descriptionEditText.setFocusable(true);
				
				// An emailEditable value of "1" makes the email field non-focusable, overriding
				// the setting just above.
				if(emailEditable.equalsIgnoreCase("1")){
					emailEditText.setFocusable(false);
				}
				
				// In offline mode only office profiles may edit the company; otherwise the
				// companyEditable flag decides.
				if(ApiEndpoints.offlineModeEnabled){
					if(officeProfile.equalsIgnoreCase("1")){
						companyField.setFocusable(true);					
					}else{
						companyField.setFocusable(false);
					}
				}else{
					if(companyEditable.equalsIgnoreCase("1")){
						companyField.setFocusable(true);					
					}else{
						companyField.setFocusable(false);
					}
				}
			}else{
				// Summary mode only hides rows for empty values; nothing in this branch makes them
				// visible again.
				backButton.setVisibility(View.VISIBLE);
				cancelText.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
				saveText.setVisibility(View.GONE);
				showContainer.setVisibility(View.VISIBLE);
				editDetailLayout.setVisibility(View.GONE);
				
				if(phoneValue.length()<=0){
					phoneLayout.setVisibility(View.GONE);
				}
				
				if(addressValue.length()<=0){
					addressLayout.setVisibility(View.GONE);
				}
				
				
				// City and zip share one row: both empty hides the row and its divider, both
				// present keeps the whole row, and one present hides the other text and the
				// separator. With the city set and the zip empty, only the city shows.
				if(cityValue.length()<=0&&zipValue.length()<=0){
					cityPostLayout.setVisibility(View.GONE);
					cityPostView.setVisibility(View.GONE);
				}else if(cityValue.length()>0&&zipValue.length()>0){
					
				}else{
					if(cityValue.length()>0){
						postText.setVisibility(View.GONE);
						cityPostSeparator.setVisibility(View.GONE);
					} else {
						cityText.setVisibility(View.GONE);	
						cityPostSeparator.setVisibility(View.GONE);	
					}
				}
				
				// Country and state follow the same four-way rule as city and zip.
				if(countryValue.length()<=0&&stateValue.length()<=0){
					countryStateLayout.setVisibility(View.GONE);
					countryStateView.setVisibility(View.GONE);
				}else if(countryValue.length()>0&&stateValue.length()>0){
					
				}else{
					if(countryValue.length()>0){
						stateText.setVisibility(View.GONE);
						countryStateSeparator.setVisibility(View.GONE);
					}else{
						countryText.setVisibility(View.GONE);
						countryStateSeparator.setVisibility(View.GONE);
					}
				}
				
				if(categoryValue.length()<=0){
					categoryLayout.setVisibility(View.GONE);
				}
			}
		}	
	}
	
	/**
	 * Trims company, first name, last name, title and city, runs them through TextSanitizer and
	 * writes them back, then asks the input manager to hide the soft keyboard for each form
	 * field's window.
	 */
	public void sanitizeAndHideKeyboard(){
		
		companyField.setText(TextSanitizer.sanitize(companyField
				.getEditableText().toString()
				.trim()));
		
		firstNameField.setText(TextSanitizer.sanitize(firstNameField
				.getEditableText().toString()
				.trim()));
		
		lastNameField.setText(TextSanitizer.sanitize(lastNameField
				.getEditableText().toString()
				.trim()));
		
		agentTitleField.setText(TextSanitizer.sanitize(agentTitleField
				.getEditableText().toString()
				.trim()));
		
		cityEditText.setText(TextSanitizer.sanitize(cityEditText
				.getEditableText().toString()
				.trim()));
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(firstNameField.getWindowToken(),0);
        imm.hideSoftInputFromWindow(lastNameField.getWindowToken(),0);
        imm.hideSoftInputFromWindow(agentTitleField.getWindowToken(),0);
        imm.hideSoftInputFromWindow(companyField.getWindowToken(),0);
        imm.hideSoftInputFromWindow(websiteEditText.getWindowToken(),0);
        imm.hideSoftInputFromWindow(listingEditText.getWindowToken(),0);
        imm.hideSoftInputFromWindow(inviteCodeEditText.getWindowToken(),0);
        imm.hideSoftInputFromWindow(emailEditText.getWindowToken(),0);
        imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(),0);
        imm.hideSoftInputFromWindow(smsEditText.getWindowToken(),0);
        imm.hideSoftInputFromWindow(addressEditText.getWindowToken(),0);
        imm.hideSoftInputFromWindow(cityEditText.getWindowToken(),0);
        imm.hideSoftInputFromWindow(zipEditText.getWindowToken(),0);
        imm.hideSoftInputFromWindow(descriptionEditText.getWindowToken(),0);
	}
	
	/**
	 * Lists the cached country names under a "Select Country" header, with a trailing Cancel item,
	 * in the shared dialog. Mode 3 marks this list; the state picker uses 4. With no cache it
	 * starts CountryListTask instead.
	 */
	public void showCountryPicker(){
		if(countries.size()>0){
			AgentSectionAdapter adapter = new AgentSectionAdapter(this);
			adapter.addSection("Select Country", " ");
			for (int i = 0; i < countries.size(); i++) {
				adapter.addItem((String)((HashMap) countries.get(i)).get("name"));
			}
			adapter.addItem("Cancel");
			adapter.mode=3;
			listView.setAdapter(adapter);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			selectionDialog.show();
		}else{
			new CountryListTask(this).execute(new String[0]);
		}
	}
	
	/**
	 * A country must be entered first. Then cached states are shown the same way as countries, or
	 * StateListTask starts when none are cached.
	 */
	public void showStatePicker(){
		if(countryEditText.getEditableText().toString().trim().length()==0){
			new AlertDialog.Builder(this).setTitle("").setMessage("Select country first.").setNeutralButton("Ok", null).show();
		}else if(states.size()>0){
			AgentSectionAdapter adapter = new AgentSectionAdapter(this);
			adapter.addSection("Select State", " ");
			for (int i = 0; i < states.size(); i++) {
				adapter.addItem((String)((HashMap) states.get(i)).get("name"));
			}
			adapter.addItem("Cancel");
			adapter.mode=4;
			listView.setAdapter(adapter);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			selectionDialog.show();
		}else {
			new StateListTask(this).execute(new String[0]);
		}
	}
	
	/**
	 * Request codes 2 and 3 are handled the same way: the returned URI is decoded downsampled,
	 * scaled to 140x140 and written as PNG to the private file named from user_id, replacing any
	 * earlier file, before saveProfileImage reloads and uploads it. A result other than RESULT_OK,
	 * null data or an undecodable image stops before the file is touched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		session.runGarbageCollection();
			
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		if(resultCode==RESULT_OK)
		{
			
			switch(requestCode)
			{

			case 2:
				if(data!=null)
				{
					Bitmap bmp = decodeBitmapFromUri(data.getData());
					if(bmp == null) { DebugLog.logError("error","bmp is null"); break; }
					else DebugLog.logError("error","bmp is not null");
					// The fixed size ignores aspect ratio, so non-square images are stretched.
					bmp = Bitmap.createScaledBitmap(bmp, 140, 140, true);
					
					String filename = "id"+prefs.getString("user_id", "")+".png";
					DebugLog.logError("filename ", filename);
	        		File file = getFileStreamPath(filename);
	        	     // Deleting first means a failed write leaves no older photo under this name.
	        	     if (file.exists()) {
	        	    	    file.delete();
	        	     }
	        	     FileOutputStream fos;
					try {
						fos = openFileOutput(filename, MODE_PRIVATE);
					
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.close();
					} catch (FileNotFoundException e) {
						DebugLog.logError("error","file not found"); 
						e.printStackTrace();
					} catch (IOException e) {
						DebugLog.logInfo("error","io exception"); 
						e.printStackTrace();
					}
					
					saveProfileImage();
				}
				break;
			
			case 3:
				DebugLog.logError("error","onActivityResult, take photo");
				if(data!=null)
				{
					Bitmap bmp = decodeBitmapFromUri(data.getData());
					if(bmp == null) { DebugLog.logError("error","bmp is null"); break; }
					else DebugLog.logError("error","bmp is not null");
					bmp = Bitmap.createScaledBitmap(bmp, 140, 140, true);
					
					String filename = "id"+prefs.getString("user_id", "")+".png";
					DebugLog.logError("filename ", filename);
	        		File file = getFileStreamPath(filename);
	        	     if (file.exists()) {
	        	    	    file.delete();
	        	     }
	        	     FileOutputStream fos;
					try {
						fos = openFileOutput(filename, MODE_PRIVATE);
					
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.close();
					} catch (FileNotFoundException e) {
						DebugLog.logError("error","file not found"); 
						e.printStackTrace();
					} catch (IOException e) {
						DebugLog.logInfo("error","io exception"); 
						e.printStackTrace();
					}
					
					saveProfileImage();
				}
				break;
			}
		}
		
	}
	
	/**
	 * Arrows beside the country and state fields, found and tinted grey in onCreate.
	 */
	ImageView countryArrow,stateArrow;
	
	@Override
	public void onClick(View v) {  
		// Runs before every click, including back and cancel. The five name, company, title and
		// city fields are rewritten through TextSanitizer.sanitize each time.
		sanitizeAndHideKeyboard();
		switch(v.getId()){
			// Back returns RESULT_CANCELED with an empty intent and plays the slide-down exit
			// animation.
			case R.id.back:
				Intent output = new Intent();
				setResult(RESULT_CANCELED, output);
				finish();
				overridePendingTransition(com.calvorix.ConnectU.R.anim.stay, com.calvorix.ConnectU.R.anim.push_bottom_out);
				break;
				
			case R.id.editText:
				// A loginStatus of "0" keeps the screen read-only and shows a login prompt.
				if(loginStatus !=null && loginStatus.equalsIgnoreCase("0")){					
					new AlertDialog.Builder(AgentProfileEdit.this).setTitle("").setMessage("Login to Homebase to Update Your Profile.").setNeutralButton("Ok", null).show();
				}else{
					isEditing=true;
					updateEditMode();	
				}
				break;
				
			case R.id.cancelText:
				// Cancel returns to the summary without restoring the typed values; the form keeps
				// them until populateFields runs again.
				isEditing=false;
				updateEditMode();
				break;
				
			case R.id.saveText:
			    // Save runs only when online. The checks run in this order and the first failure
			    // shows its alert: email present, then the invite code when the app flag is "1",
			    // then the listing URL, then, except for admin and office profiles, name, phone,
			    // cell and all five address parts.
			    if(session.checkInternetWithAlert()){
			    	if(emailEditText.getEditableText().toString().trim().length()==0){
			    		new AlertDialog.Builder(this).setTitle("").setMessage("Please enter email.").setNeutralButton("Ok", null).show();
			    		break;
			    	}
			    	
			    	Boolean inviteCodeValidated=false;

			           
					SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					// With the flag set, the invite code must be non-empty, at least six
					// characters long and free of spaces; without the flag it is not checked.
					if(prefs.getString("is_clientlinkt_app", "").equalsIgnoreCase("1")){
						String inviteCode=inviteCodeEditText.getEditableText().toString().trim();
						if(inviteCode.length()==0){
							new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your invite code.").setNeutralButton("Ok", null).show();
						}else if(inviteCode.length()<6){
							new AlertDialog.Builder(this).setTitle("").setMessage("Invite code must between 6 - 20 characters.").setNeutralButton("Ok", null).show();
						}else if(inviteCode.contains(" ")){
							new AlertDialog.Builder(this).setTitle("").setMessage("Invite code must not contain space.").setNeutralButton("Ok", null).show();
						}else{
							inviteCodeValidated=true;
						}
					}else{
						inviteCodeValidated=true;
					}
			    	
					if(inviteCodeValidated){
				    	// The listing URL is checked only for non-admins with listings enabled and
				    	// a non-empty value, and this check runs before the admin and office
				    	// shortcut.
				    	if(!adminProfile.equalsIgnoreCase("1")&&listingEnabled.equalsIgnoreCase("1")&&listingEditText.getEditableText().toString().trim().length()>0&&!isValidUrl( listingEditText.getEditableText().toString().trim())) 
				    	{
				    		new AlertDialog.Builder(this).setTitle("").setMessage("Make sure the Listings URL is valid and starts with http:// or https://.").setNeutralButton("Ok", null).show();
				    	}else if(adminProfile.equalsIgnoreCase("1")||officeProfile.equalsIgnoreCase("1")){
				    		new ProfileUpdateTask(this).execute();
				    	}
				    	else if(firstNameField.getEditableText().toString().trim().length()==0||lastNameField.getEditableText().toString().trim().length()==0){
				    		new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your name.").setNeutralButton("Ok", null).show();
				    	}else if(phoneEditText.getEditableText().toString().trim().length()==0){
				    		new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your phone.").setNeutralButton("Ok", null).show();
				    	}else if(smsEditText.getEditableText().toString().trim().length()==0){
				    		new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your cell.").setNeutralButton("Ok", null).show();
				    	}else if(addressEditText.getEditableText().toString().trim().length()==0||cityEditText.getEditableText().toString().trim().length()==0||countryEditText.getEditableText().toString().trim().length()==0||stateEditText.getEditableText().toString().trim().length()==0||zipEditText.getEditableText().toString().trim().length()==0){
				    		new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your full address, including city, country, state and postal.").setNeutralButton("Ok", null).show();
				    	}else{
				    		new ProfileUpdateTask(this).execute();
				    	}
					}
			    }
			    break;
			    
			case R.id.imageContainer:
			   	// Photo changes are offered only to profiles that are neither admin nor office.
			   	if(!adminProfile.equalsIgnoreCase("1")&&!officeProfile.equalsIgnoreCase("1")){
			   		
			   		
			   		if(loginStatus !=null && loginStatus.equalsIgnoreCase("0")){					
						new AlertDialog.Builder(AgentProfileEdit.this).setTitle("").setMessage("Login to Homebase to Update Your Profile.").setNeutralButton("Ok", null).show();
					}else{
						photoPopup = new PhotoOptionsPopup(this,photoClickListener,"photo");
						// The popup uses the top bar to reach the window and is placed at its
						// bottom center.
						photoPopup.showAtLocation((View) findViewById(R.id.top_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
			   		
			   		
				}
				break;
				
			case R.id.countryProfileVendor:
				showCountryPicker();
				break;
			   
			case R.id.stateProfileVendor:
				showStatePicker();
				break;
		}
	}
	
}
