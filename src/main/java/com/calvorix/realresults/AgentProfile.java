/*
 * Shows a profile screen for either an agent or a service provider, built entirely from the extras
 * of the starting intent. onCreate copies those extras into fields, reading a different set
 * depending on the agentProfile flag. It then calls setupViews, which colours the header from
 * shared preferences, sizes it, hides rows with no data and may place a map marker. loadImages
 * fills the avatar and header images from files in app storage. Taps reach onClick, which starts
 * other activities under request codes 0 to 9. onActivityResult turns each returned code into a
 * tracking action name and sends an analytics record, so the fields act as shared state for every
 * handler.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calvorix.ConnectU.R;
import com.norlator.CircularImageView.CircularImageView;
import com.norlator.api.ApiEndpoints;
import com.norlator.reboundScrollView.MyScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentProfile extends FragmentActivity implements View.OnClickListener {

	/**
	 * Doubles as agentId for agent profiles and as providerKey for service providers, and is part
	 * of the image file names read in setupViews and loadImages.
	 */
	String providerId;
	String listId = "";
	String accountType = "";
	String officeId;
	String fullName;
	String firstName = "";
	String agentTitle = "";
	String company;
	String category;
	String programType;
	String giveReward;
	String getReward;
	String isPro;
	String location;
	String phone;
	String secondaryPhone = "";
	String website;
	String email;
	String description;
	/**
	 * Chooses which extras onCreate reads, which rows and buttons setupViews shows, and which
	 * tracking names onActivityResult uses.
	 */
	boolean isAgentProfile;
	boolean isSelected;
	String discount = "";
	String discountOn = "";
	String discountTitle = "";
	String headerColor = "";
	String latitudeText = "";
	String longitudeText = "";
	String showMap = "";
	String showAddress = "";
	String agentName = "";
	String agentCompany = "";
	String showRefer = "";
	String showName = "";
	RelativeLayout discountTitleLayout;
	TextView discountTitleText;
	TextView discountText;
	/**
	 * Toggled by taps on the discount title row; setupViews resets it to false, so each fresh
	 * layout starts with the discount body collapsed.
	 */
	boolean discountExpanded;
	/**
	 * Stays 0.0 unless setupViews parses a non-zero latitude; the address tap builds its
	 * directions link from these two values.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	String businessList = "";
	String shareProviderSms = "";
	String shareProviderEmail = "";
	String shareAgentSms = "";
	String shareAgentEmail = "";
	String shareAgentFacebook = "";
	String agentProfileLink = "";
	String shareAgentTwitter = "";
	
	/**
	 * Starts as a view_* name set in onCreate and is overwritten in onActivityResult; unknown
	 * request codes leave the previous value in place.
	 */
	String trackingAction = "";
    /**
     * Filled only for service-provider profiles, so it stays empty in every record sent for an
     * agent profile.
     */
    String providerKey = "";
	String vendorId = "";
	String editable = "";
	String adFlag = "";
	/**
	 * Header height in pixels. setupViews starts it at 245 dp and each branch may replace it
	 * before it is applied to the header views.
	 */
	int headerHeight;
	String isUserProvider = "";
	String lock = "";
	String show = "";
	String isMarketPlace = "";
	String userLatitude = "";
	String userLongitude = "";
	String subcategoryId = "";
	String countryId = "";
	String stateId = "";
	String enableAdvertising = "";
	String address = "";
	String city = "";
	String state = "";
	String country = "";
	String zip = "";
	/**
	 * For an agent profile this is the profile's own id; for a provider it comes from the agent_id
	 * preference. It is cleared for account types 7, 10 and 11 before records are sent.
	 */
	String agentId = "";
	ProgressDialog progressDialog = null;
	
	CircularImageView menImage;
	ImageView bgImage;
	ImageView arrowImage;

	SharePopup sharePopup;
	Analytics analytics;
	
	/**
	 * Handed to SharePopup so that taps on the popup's buttons go back through this activity's
	 * listener.
	 */
	private View.OnClickListener clickListener = new ProfileActionClickListener(this);

	// Finds URL-like substrings in the given text
	public static List extractUrls(String input)
    {
        // Raw List of String; the result is empty when nothing in the text matches.
        List result = new ArrayList();
     
       Pattern pattern =
                    Pattern.compile("((http:\\/\\/|https:\\/\\/)?(www.)?(([a-zA-Z0-9-]){2,}\\.){1,4}([a-zA-Z]){2,6}(\\/([a-zA-Z-_\\/\\.0-9#:?=&;,]*)?)?)",
                                    Pattern.CASE_INSENSITIVE);
       
       // find() resumes after the previous match, so the results are in text order and never
       // overlap.
       Matcher matcher = pattern.matcher(input);
       while (matcher.find())
       {
           // Takes the whole match (group 0), including any scheme and path.
           result.add(input.substring(matcher.start(0), matcher.end(0)));
       }
       
       return result;
    }
	

	public void setupViews() {

		// Converts 245 dp to pixels using the screen density; on a density of 2.0 this gives 490
		// px.
		headerHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 245, getResources()
						.getDisplayMetrics());
		
		discountExpanded = false;

		Button selectButton = (Button) findViewById(R.id.selectBtn);
		selectButton.setOnClickListener(this);
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		RelativeLayout background = (RelativeLayout) findViewById(R.id.businessView);
		RelativeLayout nameMain = (RelativeLayout) findViewById(R.id.nameMain);
		RelativeLayout phoneMain = (RelativeLayout) findViewById(R.id.phoneMain);
		RelativeLayout shareMain = (RelativeLayout) findViewById(R.id.shareMain);
		TextView title = (TextView) findViewById(R.id.titleText);
		TextView contactNameText = (TextView) findViewById(R.id.contactNameText);
		TextView nameText = (TextView) findViewById(R.id.nameAText);
		TextView agentTitleText = (TextView) findViewById(R.id.agentTitleText);
		TextView providerNameText = (TextView) findViewById(R.id.companyNameText);
		TextView phoneText = (TextView) findViewById(R.id.phoneText);
		RelativeLayout addressMain = (RelativeLayout) findViewById(R.id.addressMain);
		TextView addressText = (TextView) findViewById(R.id.addressText);
		RelativeLayout emailMain = (RelativeLayout) findViewById(R.id.emailMain);
		TextView emailText = (TextView) findViewById(R.id.emailText);
		RelativeLayout websiteMain = (RelativeLayout) findViewById(R.id.websiteMain);
		TextView websiteText = (TextView) findViewById(R.id.websiteText);
		discountTitleLayout = (RelativeLayout) findViewById(R.id.discountTitleMain);
		discountTitleText = (TextView) findViewById(R.id.discountTitleText);
		arrowImage = (ImageView) findViewById(R.id.arrowImage);
		TextView addContactRefer = (TextView) findViewById(R.id.shareText);
		discountText = (TextView) findViewById(R.id.discountText);
		RelativeLayout descriptionMain = (RelativeLayout) findViewById(R.id.descriptionMain);
		TextView descriptionText = (TextView) findViewById(R.id.descriptionText);
		ImageView phoneBg = (ImageView) findViewById(R.id.phonebgImage);
		ImageView shareAddImage = (ImageView) findViewById(R.id.sharebgImage);
		ImageView backButton = (ImageView) findViewById(R.id.back);

		ImageView editImage = (ImageView) findViewById(R.id.editImage);

		Button referAButton = (Button) findViewById(R.id.referBtn);
		ImageView descImage = (ImageView) findViewById(R.id.descriptionImage);
		menImage = (CircularImageView) findViewById(R.id.menImage);
		bgImage = (ImageView) findViewById(R.id.bgImage);
		
		editImage.setOnClickListener(this);
		// analytics must already exist, which onCreate guarantees by creating it before calling
		// this method.
		analytics.runGarbageCollection();

		// The edit icon appears only on service-provider profiles whose editable extra is "1".
		if (isAgentProfile == false && editable.equalsIgnoreCase("1")) {
			editImage.setVisibility(View.VISIBLE);
		}
		
		// load colors
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Color.parseColor throws on an empty or unknown string, so both colours must be stored in
		// preferences before this screen opens.
		String primary_color = settings.getString("primary_color", "");
		String secondary_color = settings.getString("secondary_color", "");
		
		topBar.setBackgroundColor(Color.parseColor(primary_color));
		background.setBackgroundColor(Color.parseColor(primary_color));
		phoneBg.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);
		shareAddImage.setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);
		referAButton.getBackground().setColorFilter(Color.parseColor(secondary_color), PorterDuff.Mode.SRC_ATOP);
		selectButton.getBackground().setColorFilter(Color.parseColor(secondary_color), PorterDuff.Mode.SRC_ATOP);
		discountTitleLayout.setBackgroundColor(Color.parseColor(secondary_color));

		// The select button's label ends with the industry_title preference, and the confirmation
		// dialog in onClick reuses the same text.
		String buttonText = "Set as My " + settings.getString("industry_title", "");
		selectButton.setText(buttonText);

		DebugLog.logError("error1", "in agent profile, account_type=" + accountType);

		// Agent profiles choose their layout by the profile's account type and by the logged-in
		// user's type. Service-provider profiles take the else branch at the end.
		if (isAgentProfile) {
			// office accounts show office details only
			if (accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("10") || accountType.equalsIgnoreCase("11")) {
				title.setText("Office Details");
				referAButton.setVisibility(View.GONE);
				selectButton.setVisibility(View.GONE);
				nameText.setVisibility(View.GONE);
				menImage.setVisibility(View.GONE);
				// Centres the company name with a 70 px top margin. These are raw pixels, unlike
				// the dp values used elsewhere in this method.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				        RelativeLayout.LayoutParams.MATCH_PARENT,
				        RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 70, 0, 0);
				providerNameText.setLayoutParams(params);
				providerNameText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				// The shorter 100 dp header fits the profile once the name, avatar and both
				// buttons are hidden.
				headerHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
								.getDisplayMetrics());
			} else {

				DebugLog.logError("show_name", "show_name in agent profile=" + showName);
				// A show_name of "0" hides the person's name but still shows the company name.
				if (showName.equalsIgnoreCase("0")) {
					nameText.setVisibility(View.GONE);
				}
				
				// With business_list "0" the share row is relabelled for adding a contact instead.
				if (businessList.equalsIgnoreCase("0")) {
					addContactRefer.setText("Add Contact");
				} 
				
				// The title row is shown only when a title exists, but its text is set in either
				// case.
				if (agentTitle.length() > 0) {
					agentTitleText.setVisibility(View.VISIBLE);
				}
				
				agentTitleText.setText(agentTitle);
				
				// hide select and refer when the logged in user is an agent or office account
				if (!settings.getString("account_type", "").equalsIgnoreCase("client") && 
						(settings.getString("account_type_id", "").equalsIgnoreCase("7") || settings.getString("account_type_id", "").equalsIgnoreCase("8") ||
						 settings.getString("account_type_id", "").equalsIgnoreCase("10") || settings.getString("account_type_id", "").equalsIgnoreCase("11"))) {
					// Both actions are hidden for these viewers, so the header shrinks to 200 dp.
					selectButton.setVisibility(View.GONE);

					referAButton.setVisibility(View.GONE);
					headerHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
				} else {
					// An agent who is already selected can be referred to only when both
					// show_refer and business_list are "1". An agent not yet selected shows the
					// select button, with a taller 250 dp header to make room for it.
					if (isSelected) {
						if (showRefer.equalsIgnoreCase("1") && businessList.equalsIgnoreCase("1")) {
							referAButton.setVisibility(View.VISIBLE);
							selectButton.setVisibility(View.GONE);
						} else {
							referAButton.setVisibility(View.GONE);
							referAButton.setVisibility(View.GONE);
						}
					} else {
						selectButton.setVisibility(View.VISIBLE);
						referAButton.setVisibility(View.GONE);
					
						headerHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
					}
				}
			}
		} else {
			// Service providers never show an avatar or a refer button. The header drops to 120 dp
			// and the name is centred with 10 dp side margins and a 20 dp top margin.
			menImage.setVisibility(View.GONE);
			referAButton.setVisibility(View.GONE);

			headerHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());

			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			nameParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()), 
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics())
			);
			nameText.setLayoutParams(nameParams);
			
			// With the ad flag "1", a non-empty header_color replaces the preference colour on the
			// header, the icons and the discount row.
			if (adFlag.equalsIgnoreCase("1")) {
				if (headerColor.length() > 0) {
					DebugLog.logError("header_color", headerColor);
					topBar.setBackgroundColor(Color.parseColor(headerColor));
					background.setBackgroundColor(Color.parseColor(headerColor));
					phoneBg.setColorFilter(Color.parseColor(headerColor), PorterDuff.Mode.SRC_ATOP);
					shareAddImage.setColorFilter(Color.parseColor(headerColor), PorterDuff.Mode.SRC_ATOP);
					discountTitleLayout.setBackgroundColor(Color.parseColor(headerColor));
				}
				
				// getFileStreamPath points into the app's private files directory. When that file
				// exists, the contact name row appears and the bitmap replaces the coloured
				// header.
				String imgName = "provider_id" + providerId + "profile.png";
				File file = getFileStreamPath(imgName);
				if (file.exists()) {
					if (fullName.length() > 0) {
						nameMain.setVisibility(View.VISIBLE);
						contactNameText.setText("Contact: " + fullName);
					}
					
					ImageDownloader imageDownloader = new ImageDownloader();
					Bitmap bitmap = imageDownloader.loadBitmap(this, imgName);
					DebugLog.logError("error", "width " + bitmap.getWidth() + " height " + bitmap.getHeight());
					
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					
					Point size = new Point();
					getWindowManager().getDefaultDisplay().getSize(size);
					DebugLog.logError("error", "screen px width " + size.x + " height " + size.y);
					
					// calculate scaled height
					DebugLog.logError("error", "size.x=" + size.x + ", bitmapwidth=" + bitmapWidth + ", bitmapheight=" + bitmapHeight);
					// Keeps the image's aspect ratio at the full screen width. For example, a
					// 600×300 bitmap on a 1080 px wide screen gives 300 × 1080 / 600 = 540 px.
					// Multiplying before dividing avoids losing precision to integer division.
					headerHeight = bitmapHeight * size.x / bitmapWidth;
				
					// resize header image
					background.setBackgroundColor(Color.WHITE);
					bgImage.setImageBitmap(bitmap);
					bgImage.setBackgroundDrawable(null);
					
					// The names are hidden because the header image takes their place.
					providerNameText.setVisibility(View.GONE);
					nameText.setVisibility(View.GONE);
					
				}
			}
		}

		// The final headerHeight is applied both to the background layout, placed below nameMain,
		// and to bgImage, so the two stay the same height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
		params.addRule(RelativeLayout.BELOW, R.id.nameMain);
		background.setLayoutParams(params);
		
		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
		bgImage.setLayoutParams(bgParams);
		
		// load images
		loadImages();

		nameText.setText(fullName);
		providerNameText.setText(company);
		phoneText.setText(phone);

		// phone, location, email, website and description must not be null here, because length()
		// is called on each of them.
		if (phone.length() == 0) {
			phoneMain.setVisibility(View.GONE);
		}

		// The address row appears only when there is a location and show_address is "1". Even
		// then, the map frame stays only when show_map is also "1".
		if (location.length() > 0 && showAddress.equalsIgnoreCase("1")) {
			SpannableString locationUnderlined = new SpannableString(location);
			locationUnderlined.setSpan(new UnderlineSpan(), 0,
					locationUnderlined.length(), 0);
			addressText.setText(locationUnderlined);
			addressText.setTextColor(Color.parseColor("#5786FC"));
			
			if (!showMap.equalsIgnoreCase("1")) {
				View mapLayout = findViewById(R.id.mapFrame);
				mapLayout.setVisibility(View.GONE);
			}
		} else {
			addressMain.setVisibility(View.GONE);
			View mapLayout = findViewById(R.id.mapFrame);
			mapLayout.setVisibility(View.GONE);
		}

		if (email.length() > 0) {
			SpannableString emailUnderlined = new SpannableString(email);
			emailUnderlined.setSpan(new UnderlineSpan(), 0,
					emailUnderlined.length(), 0);
			emailText.setText(emailUnderlined);
			emailText.setTextColor(Color.parseColor("#5786FC"));
		} else {
			emailMain.setVisibility(View.GONE);
		}

		if (website.length() > 0) {
			SpannableString websiteUnderlined = new SpannableString(website);
			websiteUnderlined.setSpan(new UnderlineSpan(), 0,
					websiteUnderlined.length(), 0);
			websiteText.setText(websiteUnderlined);
			websiteText.setTextColor(Color.parseColor("#5786FC"));
		} else {
			websiteMain.setVisibility(View.GONE);
		}
		
		// Only the service-provider branch of onCreate reads discount, so on agent profiles it
		// keeps its "" default and the discount row is hidden.
		if (discount.length() > 0) {
			discountTitleText.setText(discountTitle);
			discountText.setText(discount);
			
			if (discountExpanded) {
				discountText.setVisibility(View.VISIBLE);
			}
			
		} else {
			discountTitleLayout.setVisibility(View.GONE);
		}
		

		// The text is underlined and recoloured only when exactly one URL is found. This matches
		// onClick, which opens a single URL directly and shows a chooser for several.
		if (description.length() > 0) {
			descriptionText.setText(description);
			List urls = extractUrls(description);
			
			if (urls.size() > 0 && urls.size() == 1) {
				
				SpannableString descriptionUnderlined = new SpannableString(description);
				descriptionUnderlined.setSpan(new UnderlineSpan(), 0,
						descriptionUnderlined.length(), 0);
				descriptionText.setText(descriptionUnderlined);
				descriptionText.setTextColor(Color.parseColor("#5786FC"));
			}

		} else {
			descriptionMain.setVisibility(View.GONE);
		}
		
		// Queued on this thread's looper to run 200 ms later, after the current setup finishes,
		// with the views it adjusts passed in.
		new Handler().postDelayed(new ProfileLayoutUpdater(this, descriptionText, providerNameText, nameText, agentTitleText, descImage, background), 200);
		
		// Listeners are attached after the visibility changes, and a row set to GONE cannot
		// receive taps.
		addressMain.setOnClickListener(this);
		emailMain.setOnClickListener(this);
		websiteMain.setOnClickListener(this);
		phoneMain.setOnClickListener(this);
		shareMain.setOnClickListener(this);
		backButton.setOnClickListener(this);
		referAButton.setOnClickListener(this);
		discountTitleLayout.setOnClickListener(this);
		descriptionMain.setOnClickListener(this);
		
		// google map API
		if (System.getProperty("os.name").equalsIgnoreCase("qnx") ||
				Build.BRAND.equalsIgnoreCase("BlackBerry")) {
			View mapLayout = findViewById(R.id.mapFrame);
			mapLayout.setVisibility(View.GONE);
		} else {
			// A map is drawn only when both show_map and show_address are "1" and a location
			// exists.
			if (showMap.equalsIgnoreCase("1") && showAddress.equalsIgnoreCase("1")) {
				if (location.length() > 0) {
					// check latitude - if 0 or empty then locate
					DebugLog.logError("lan=", latitudeText);
					
					// A latitude of exactly 0 or one that isn't a number, such as "null", is
					// treated the same as an empty one, and the business is located later instead.
					double parsedLatitude = 0, parsedLongitude = 0;
					// If the longitude fails to parse after the latitude succeeded, the latitude
					// is reset to 0. For example, "40.1" with "abc" takes the locate path instead
					// of drawing a marker.
					try {
						parsedLatitude = Double.parseDouble(latitudeText);
						parsedLongitude = Double.parseDouble(longitudeText);
					} catch (NumberFormatException e) {
						parsedLatitude = 0;
					}
					// Only this path stores coordinates in the latitude and longitude fields that
					// the directions link reads.
					if (latitudeText.length() > 0 && parsedLatitude != 0) {
						latitude = parsedLatitude;
						longitude = parsedLongitude;
						DebugLog.logError("latitude", "" + latitude);
						DebugLog.logError("longtitude", "" + longitude);
						// The map comes from the MapFragment declared in the layout under the id
						// map.
						GoogleMap map = ((MapFragment) getFragmentManager()
								.findFragmentById(R.id.map)).getMap();
						LatLng position = new LatLng(latitude, longitude);
						// Places a marker, jumps the camera to zoom 15 and then animates to zoom
						// 16 over 2000 ms.
						map.addMarker(new MarkerOptions().position(position)
								.title("Business is here"));
						
						// move the map
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0f));
						
						// add zoom animation effect
						map.animateCamera(CameraUpdateFactory.zoomTo(16.0f), 2000, null);
					
						map.getUiSettings().a(false);
						analytics.runGarbageCollection();
						
					} else {
						DebugLog.logError("error", "latitude or longitude is empty");

						// When there are no usable coordinates, ProfileMapLocator runs 50 ms later
						// on this thread's looper, with the activity passed in.
						new Handler().postDelayed(new ProfileMapLocator(this), 50);
					}
				}
			}
		}
	}

	public void loadImages() {

		// Only agent profiles load images here; the service-provider header image is handled in
		// setupViews.
		if (isAgentProfile) {
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			// Account types 7 and 11 use an office image named from the agent_office_id
			// preference. Type 10, and every other type, uses the per-id file.
			String imgName = "id" + providerId + ".png";
			if (accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("11")) {
				imgName = "officeid" + settings.getString("agent_office_id", "") + ".png";
			}
			
			DebugLog.logError("error", imgName);
			File file = getFileStreamPath(imgName);
			
			if (file.exists()) {
				ImageDownloader imageDownloader = new ImageDownloader();
				Bitmap bitmap = imageDownloader.loadBitmap(this, imgName);
				menImage.setImageBitmap(bitmap);
			} else {
				// Without a stored photo, the avatar becomes a round grey drawable showing
				// initials taken from fullName.
				String initials = new InitialsHelper().getInitials(fullName);

				TextDrawable drawable = TextDrawable.builder().buildRound(initials, Color.parseColor("#ADADAD"));
				menImage.setBackgroundDrawable(drawable);
			}
			
			// Load header image
			imgName = "id" + providerId + "bg.png";
			DebugLog.logError("error", imgName);
			file = getFileStreamPath(imgName);
			if (file.exists()) {
				ImageDownloader imageDownloader = new ImageDownloader();
				Bitmap bitmap = imageDownloader.loadBitmap(this, imgName);
				bgImage.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			}
		}
		analytics.runGarbageCollection();
	}

	public void insertContact() {
		ArrayList list = new ArrayList();
		// The website goes in through a generic data row, because the contact insert extras have
		// no website key.
		ContentValues websiteRow = new ContentValues();

		websiteRow.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
		websiteRow.put(Website.URL, website);
		websiteRow.put(Website.LABEL, "");
		websiteRow.put(Website.TYPE, Website.TYPE_HOME);

		list.add(websiteRow);

		// Opens the system new-contact editor prefilled with the name, the website row, a work
		// email, a work phone, the company and the location as postal address.
		Intent intent = new Intent(Intent.ACTION_INSERT).setType(
				ContactsContract.RawContacts.CONTENT_TYPE).putExtra(
				ContactsContract.Intents.Insert.NAME, fullName);

		intent.putParcelableArrayListExtra(
				ContactsContract.Intents.Insert.DATA, list);

		intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE,
				ContactsContract.CommonDataKinds.Email.TYPE_WORK);
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);

		intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
				ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, location);

		// Request code 6 makes onActivityResult record the add-to-contact action.
		startActivityForResult(intent, 6);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		analytics.runGarbageCollection();
		DebugLog.logError("onActivityResult", 
				"resultCode " + resultCode + " requestCode " + requestCode);
		
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Each request code below is one used by onClick or insertContact, and each maps to an
		// agent or a provider tracking name. The record is sent whatever resultCode the other
		// activity returned.
		String userId = settings.getString("user_id", "");
		
		switch (requestCode) {
		case 0:
			DebugLog.logError("call", "success");
			if (isAgentProfile) {
				trackingAction = "call_agent";
			} else {
				trackingAction = "call_service_provider";
			}
			break;
		case 1:
			DebugLog.logError("send email", "success");
			if (isAgentProfile) {
				trackingAction = "send_email_to_agent";
			} else {
				trackingAction = "send_email_to_service_provider";
			}
			break;
		case 2:
			DebugLog.logError("website", "success");
			if (isAgentProfile) {
				trackingAction = "open_agent_website";
			} else {
				trackingAction = "open_service_provider_website";
			}

			break;
		case 3:
			DebugLog.logError("direction", "success");
			if (isAgentProfile) {
				trackingAction = "open_map_on_agent_profile";
			} else {
				trackingAction = "open_map_on_agent_service_provider";
			}

			break;
		case 4:
			DebugLog.logError("share sms", "success");
			if (isAgentProfile) {
				trackingAction = "share_agent_profile_by_sms";
			} else {
				trackingAction = "share_service_provider_by_sms";
			}
			break;
		case 5:
			DebugLog.logError("share email", "success");
			if (isAgentProfile) {
				trackingAction = "share_agent_profile_by_email";
			} else {
				trackingAction = "share_service_provider_by_email";
			}
			break;
		case 6:
			DebugLog.logError("add to contact", "success");
			if (isAgentProfile) {
				trackingAction = "add_agent_to_contact";
			} else {
				trackingAction = "add_service_provider_to_contact";
			}
			break;
		case 7:
			DebugLog.logError("refer", "success");
			
			// Referral results send a record with an empty action.
			trackingAction = "";
			
			break;
		case 8:
			DebugLog.logError("open description url", "success");
			if (isAgentProfile) {
				trackingAction = "open_description_link_on_agent_profile";
			} else {
				trackingAction = "open_description_link_on_service_provider";
			}
			break;
		case 9:
			DebugLog.logError("edit provider", "success");
			
			trackingAction = "";
			
			// When the edit screen reports a change, this screen returns result -1 (RESULT_OK)
			// with edited=1 and closes.
			if (intent.hasExtra("edited")) {
				setResult(-1, new Intent().putExtra("edited", "1"));
				finish();
			}
			
			break;
		
		default:
		}
		
		// A user type, the office id, is sent only for profiles with account type 7, 10 or 11. In
		// that case agentId is also cleared, and the field stays cleared for later records.
		String userType = officeId;
		
		if (accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("10") || accountType.equalsIgnoreCase("11")) {
			userType = officeId;
			agentId = "";
		} else {
			userType = "";
		}
		
		analytics.sendShareRecordInBackground(userId, settings.getString("id", ""), agentId, userType, listId, trackingAction, providerKey, "");
	}

	@Override
	public void onBackPressed() {
		analytics.runGarbageCollection();
		// Returns result -1 (RESULT_OK) with an empty intent, the same result as the on-screen
		// back button.
		setResult(-1, new Intent());
		finish();
	}

	@Override
	public void onClick(View btn) {

		switch (btn.getId()) {
		
		case R.id.selectBtn: {
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Confirming runs LoginChoiceListener; cancelling runs DialogDismissListener.
			builder.setMessage("Would you like to set " + fullName + " as your Preferred " + settings.getString("industry_title", "") + "?");
			builder.setCancelable(true);
			builder.setNegativeButton("Cancel", new DialogDismissListener(this));
			builder.setPositiveButton("Confirm", new LoginChoiceListener(this));

			AlertDialog alert = builder.create();
			alert.show();
			break;
		}
		case R.id.discountTitleMain:
			// Flips the stored state, then shows or hides the body. The arrow change runs 50 ms
			// later through a runnable posted on this thread's looper.
			discountExpanded = !discountExpanded;
			
			if (discountExpanded) {
				discountText.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new ArrowCollapseRunnable(this), 50);
			} else {
				discountText.setVisibility(View.GONE);
				new Handler().postDelayed(new ArrowResetRunnable(this), 50);
			}
			
			break;
		case R.id.descriptionMain:
			if (description.length() > 0) {
				List urlList = extractUrls(description);
				if (urlList.size() > 0) {
					if (urlList.size() == 1) {
						String url = (String) urlList.get(0);
						
						if (!url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;
						
						Intent webIntent = new Intent(Intent.ACTION_VIEW);
						webIntent.setData(Uri.parse(url));
						startActivityForResult(webIntent, 8);
					} else {
						// With several URLs, a single-choice dialog lists them with the first one
						// preselected. UrlChooserListener receives the same list to look up the
						// chosen entry.
						CharSequence[] urls = (CharSequence[]) urlList.toArray(new CharSequence[urlList.size()]);
						
				        AlertDialog.Builder builder = new AlertDialog.Builder(this);
				        builder.setTitle("Open in browser")
				               .setSingleChoiceItems(urls, 0, new UrlChooserListener(this, urlList))
				               .setNegativeButton("Cancel", new DialogCancelListener(this));
				        
				        AlertDialog alert = builder.create();
				        alert.show();
					}
				}
			}
			break;
		case R.id.editImage: {
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			// Passes every provider field to EditProvider with isAdd "0". Request code 9 lets
			// onActivityResult see whether anything was edited.
			Intent editProviderIntent = new Intent(this, EditProvider.class);
			editProviderIntent
					.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			editProviderIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Set values for edit service provider screen
			editProviderIntent.putExtra("provider_id", providerKey);
			editProviderIntent.putExtra("user_id", settings.getString("user_id", ""));
			editProviderIntent.putExtra("vendor_id", vendorId);
			editProviderIntent.putExtra("company", company);
			editProviderIntent.putExtra("fullname", fullName);
			editProviderIntent.putExtra("subcategory_id", subcategoryId);
			editProviderIntent.putExtra("subcategory", category);
			editProviderIntent.putExtra("address", address);
			editProviderIntent.putExtra("city", city);
			editProviderIntent.putExtra("zip", zip);
			editProviderIntent.putExtra("state_id", stateId);
			editProviderIntent.putExtra("state", state);
			editProviderIntent.putExtra("country_id", countryId);
			editProviderIntent.putExtra("country", country);
			editProviderIntent.putExtra("latitude", latitudeText);
			editProviderIntent.putExtra("longitude", longitudeText);
			editProviderIntent.putExtra("phone",
					phone);
			editProviderIntent.putExtra("website",
					website);
			editProviderIntent.putExtra("email",
					email);
			editProviderIntent.putExtra("description",
					description);
			editProviderIntent.putExtra("discount",
					discount);
			editProviderIntent.putExtra("is_user_provider",
					isUserProvider);
			editProviderIntent.putExtra("show",
					show);
			editProviderIntent.putExtra("is_market_place",
					isMarketPlace);
			editProviderIntent.putExtra("lock",
					lock);
			editProviderIntent.putExtra("discount_on",
					discountOn);
			editProviderIntent.putExtra("discount_title",
					discountTitle);
			editProviderIntent.putExtra("ad",
					adFlag);
			editProviderIntent.putExtra("list_id",
					listId);
			editProviderIntent.putExtra("user_latitude",
					userLatitude);
			editProviderIntent.putExtra("user_longitude",
					userLongitude);
			editProviderIntent.putExtra("business_list",
					businessList);
			editProviderIntent.putExtra("isAdd", "0");
			
			startActivityForResult(editProviderIntent, 9);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);
			
			break;
		}
		case R.id.referBtn:
			DebugLog.logError("error", "refer a friend");

			// Sends the profile and reward details to SubmitReferals under request code 7.
			Intent referIntent = new Intent(this,
					SubmitReferals.class);
			referIntent
					.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			referIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			referIntent.putExtra("id", providerId);
			referIntent.putExtra("list_id", listId);
			referIntent.putExtra("company", company);
			referIntent.putExtra("fullname", fullName);
			referIntent.putExtra("category", category);
			referIntent.putExtra("givereward", giveReward);
			referIntent.putExtra("getreward", getReward);
			referIntent.putExtra("programtype", programType);
			referIntent.putExtra("isPro", isPro);
			referIntent.putExtra("location", location);

			startActivityForResult(referIntent, 7);
			break;
		case R.id.phoneMain:
			// ACTION_CALL dials immediately rather than opening the dialer, which requires the
			// CALL_PHONE permission. Request code 0 records the call.
			Intent callIntent = new Intent(Intent.ACTION_CALL);

			callIntent.setData(Uri.parse("tel:" + phone.trim()));

			startActivityForResult(callIntent, 0);

			break;
		case R.id.shareMain:
			DebugLog.logError("error", "share/ add contact");

			// The popup is anchored to the top bar view but shown at the bottom centre of the
			// window.
			sharePopup = new SharePopup(this, clickListener, false, isAgentProfile, businessList);
			sharePopup.showAtLocation(
					(View) findViewById(R.id.top_bar),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.back:
			analytics.runGarbageCollection();
			setResult(-1, new Intent());
			finish();
			break;
		case R.id.addressMain:
			DebugLog.logError("error", "open in google map app");
			// Locale.US keeps the decimal point a dot, and %f prints six decimals; for example,
			// 12.5 becomes "12.500000".
			String geoUri = String
					.format(Locale.US, "http://maps.google.com/maps?saddr=Current+Location&daddr=%f,%f",
							latitude, longitude);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(geoUri));

			// The first attempt targets the Google Maps app by class name. If that activity is not
			// found, the same link goes to any app that can open it, and failing both, a toast
			// appears. Request code 3 records the directions.
			mapIntent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			try {
				startActivityForResult(mapIntent, 3);
			} catch (ActivityNotFoundException e) {
				// fall back to any app that can open the link
				try {
					startActivityForResult(
							new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)),
							3);
				} catch (ActivityNotFoundException e2) {
					Toast.makeText(this,
							"Please install a maps application",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.emailMain:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { email });

			String subject = "";
			// A subject is added only for service-provider profiles. It includes the agent's
			// company only when offline mode is enabled and the agent_account_type preference is
			// not 7, 10 or 11.
			if (!isAgentProfile) {
				SharedPreferences settings1 = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
				String agentType = settings1.getString("agent_account_type", "");
				if (!ApiEndpoints.offlineModeEnabled || agentType.equalsIgnoreCase("7") || agentType.equalsIgnoreCase("10") || agentType.equalsIgnoreCase("11")) {
					subject = "Referred to you by " + agentName;
				} else {
					subject = "Referred to you by " + agentName + " at "
					+ agentCompany;
				}
			}

			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			try {
				// The chooser lets the user pick a mail app; request code 1 records the email.
				startActivityForResult(Intent.createChooser(emailIntent,
						"Send mail..."), 1);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(AgentProfile.this,
						"There are no email clients installed.",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.websiteMain:
			if (!website.startsWith("http://") && !website.startsWith("https://"))
				website = "http://" + website;
			
			Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
			websiteIntent.setData(Uri.parse(website));
			startActivityForResult(websiteIntent, 2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, since window features cannot be requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agent_profile);
		// Created before setupViews and every handler, all of which call analytics.
		analytics = new Analytics(this);

		analytics.runGarbageCollection();
		
		DatabaseHelper helper = new DatabaseHelper(this);
		LocalDatabase.initializeInstance(helper);
		
		MyScrollView scroll = (MyScrollView) findViewById(R.id.scrollView);
		// Touches on the empty view are passed to a listener that holds the scroll view.
		findViewById(R.id.emptyView).setOnTouchListener(
				new ScrollTouchListener(this, scroll));

		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras every field keeps its default, and fields with no default, such as phone
		// or location, stay null for setupViews.
		if (bundle != null) {
			providerId = bundle.getString("id");
			listId = bundle.getString("list_id");
			accountType = bundle.getString("account_type");
			officeId = bundle.getString("office_id");
			fullName = bundle.getString("fullname");
			company = bundle.getString("company");
			category = bundle.getString("category");
			giveReward = bundle.getString("givereward");
			getReward = bundle.getString("getreward");
			programType = bundle.getString("programtype");
			isPro = bundle.getString("isPro");
			location = bundle.getString("location");
			phone = bundle.getString("phone");
			website = bundle.getString("website");
			email = bundle.getString("email");
			description = bundle.getString("description");
			isAgentProfile = bundle.getBoolean("agentProfile");
			isSelected = bundle.getBoolean("selected");
			latitudeText = bundle.getString("latitude");
			longitudeText = bundle.getString("longitude");
			showMap = bundle.getString("show_map");
			showAddress = bundle.getString("show_address");
			
			DebugLog.logError("error", "in agent profile, account_type=" + accountType);
			
			
			// For agent profiles the profile id serves as agentId, and only agent sharing and
			// display extras are read.
			if (isAgentProfile) {
				trackingAction = "view_agent_profile";
				agentId = providerId;
				showRefer = bundle.getString("show_refer");
				secondaryPhone = bundle.getString("secondary_phone");
				businessList = bundle.getString("business_list");
				shareAgentSms = bundle.getString("share_agent_sms");
				shareAgentEmail = bundle.getString("share_agent_email");
				shareAgentFacebook = bundle.getString("share_agent_facebook");
				shareAgentTwitter = bundle.getString("share_agent_twitter");
				agentProfileLink = bundle.getString("agent_profile_link");
				showName = bundle.getString("show_name");
				
				// agent_title is read only for account types other than 7, 10 and 11. firstname is
				// read only when the viewer is a client, or has none of types 7, 8, 10 or 11, and
				// the agent is not yet selected.
				if (!accountType.equalsIgnoreCase("7") && !accountType.equalsIgnoreCase("10") && !accountType.equalsIgnoreCase("11")) {
					agentTitle = bundle.getString("agent_title");
					if (settings.getString("account_type", "").equalsIgnoreCase("client") || 
							(!settings.getString("account_type_id", "").equalsIgnoreCase("7") && !settings.getString("account_type_id", "").equalsIgnoreCase("8") &&
									 !settings.getString("account_type_id", "").equalsIgnoreCase("10") && !settings.getString("account_type_id", "").equalsIgnoreCase("11"))) {
						if (!isSelected) {
							firstName = bundle.getString("firstname");
						}
					}
						
				}
			} else {
				// For service providers the profile id becomes providerKey, and agentId comes from
				// the logged-in user's agent_id preference.
				trackingAction = "view_service_provider";
				providerKey = providerId;
				vendorId = bundle.getString("vendor_id");
				
				editable = bundle.getString("editable");
				isUserProvider = bundle.getString("is_user_provider");
				lock = bundle.getString("lock");
				show = bundle.getString("show");
				isMarketPlace = bundle.getString("is_market_place");
				userLatitude = bundle.getString("user_latitude");
				userLongitude = bundle.getString("user_longitude");
				businessList = bundle.getString("business_list");
				subcategoryId = bundle.getString("subcategory_id");
				countryId = bundle.getString("country_id");
				stateId = bundle.getString("state_id");
				
				enableAdvertising = bundle.getString("enable_advertising");
				address = bundle.getString("address");
				city = bundle.getString("city");
				state = bundle.getString("state");
				country = bundle.getString("country");
				zip = bundle.getString("zip");
				adFlag = bundle.getString("ad");
				
				agentId = settings.getString("agent_id", "");
				
				shareProviderSms = bundle.getString("share_provider_sms");
				shareProviderEmail = bundle.getString("share_provider_email");
				
				discount = bundle.getString("discount");
				discountOn = bundle.getString("discount_on");
				discountTitle = bundle.getString("discount_title");
				headerColor = bundle.getString("header_color");
				
			
				agentName = bundle.getString("agentname");
				agentCompany = bundle.getString("agentcompany");
				
			}
		}
		
		// setupViews depends on every field above being filled, so it runs only after the extras
		// are copied.
		setupViews();

		// Starts AgentDetailTask with this activity after the initial layout is in place.
		new AgentDetailTask(this).execute();
		String myId = settings.getString("user_id", "");
		if (isAgentProfile) {
			analytics.startSessionAndSync(settings.getString("user_id", ""), settings.getString("id", ""), "app_general", "Agent Profile Screen", "");
		} else {
			analytics.startSessionAndSync(myId, settings.getString("id", ""), "app_general", "Service Provider Screen", "");
		}
		
		// Uses the same user-type rule as onActivityResult: the office id only for account types
		// 7, 10 and 11, which also clears agentId. The record sent here carries the view_*
		// tracking action set above.
		String theUserType = officeId;
		if (accountType.equalsIgnoreCase("7") || accountType.equalsIgnoreCase("10") || accountType.equalsIgnoreCase("11")) {
			theUserType = officeId;
			agentId = "";
		} 
		else {
			theUserType = "";
		}
		analytics.sendShareRecordInBackground(myId, settings.getString("id", ""), agentId, theUserType, listId, trackingAction, providerKey, "");
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
