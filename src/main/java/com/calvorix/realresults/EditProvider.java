/*
 * Runs a form screen for adding a connection to a list, or for showing and editing an existing
 * one, inside a single Activity. onCreate binds the views and reads the intent extras into string
 * fields. In edit mode it copies them into the inputs with fillFields, and updateVisibility then
 * decides which rows, buttons and messages appear from the flags and the stored account_type_id.
 * Every tap goes through onClick, which trims the inputs first and then opens the shared country
 * or state picker dialog, the contact picker (request 1001), the social-connect screen (request
 * 1), or saveProvider's validation before a save task starts. Background tasks and threads fill
 * countryList, stateList, industryCategories and searchResults, which the pickers and the
 * autocomplete methods then read.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
 * Implements View.OnClickListener so that one onClick method dispatches, by view id, every view
 * that onCreate registers with this activity.
 */
public class EditProvider extends Activity implements View.OnClickListener
{
	/**
	 * Form inputs bound in onCreate. fillFields writes the intent values into them,
	 * updateVisibility hides the rows whose text is empty, and hideKeyboardAndTrim rewrites four
	 * of them in place.
	 */
	EditText nameField;
	EditText phoneField;
	EditText emailField;
	EditText websiteField;
	EditText addressField;
	EditText zipField;
	EditText cityField;
	EditText countryField;
	EditText stateField;
	EditText discountTitleField;
	EditText discountField;
	EditText descriptionField;

	/**
	 * Social handle inputs. Their rows show only when socialToggle is checked and the stored
	 * preferences mark that network as connected.
	 */
	EditText facebookField;
	EditText twitterField;
	EditText linkedinField;

	/**
	 * Autocomplete inputs whose dropdown adapters are replaced on each filter or search pass
	 * instead of being updated in place.
	 */
	AutoCompleteTextView companyField;
	AutoCompleteTextView industryField;

	ToggleButton discountToggle;
	ToggleButton socialToggle;

	/**
	 * Values read from the intent extras. The flag strings are compared with "1" or "0" using
	 * equalsIgnoreCase throughout.
	 */
	String vendorId;
	String listId;
	String categoryId;
	String category;
	String subcategoryId;
	String subcategory;
	String providerId;
	String fullName;
	String company;
	String address;
	String city;
	String zip;
	String state;
	String stateId;
	String country;
	String countryId;
	String phone;
	String website;
	String email;
	String description;
	String discount;
	/**
	 * These default to empty strings because add mode never reads their extras, so the flag checks
	 * in updateVisibility, onClick and saveProvider still run and all evaluate as "not 1".
	 */
	String discountOnText = "";
	String discountTitle = "";
	String adFlag = "";
	String isUserProvider = "";
	String isMarketPlace = "";
	String userId;
	/**
	 * Held as strings. They come from the extras, then from the device's last known location or
	 * the geocoder, and locateByIp can also set them. searchPlaces adds them as a location bias
	 * only when latitude is non-empty.
	 */
	String latitude;
	String longitude;
	String showFlag = "";
	String lockFlag = "";
	String businessList = "";

	/**
	 * True only when the isAdd extra equals "1"; it selects the add layout in updateVisibility and
	 * the screen name sent to analytics.
	 */
	boolean isAdd;
	/**
	 * Starts from lockFlag in fillFields and is flipped by taps on lockView, which keeps lockCheck
	 * in step with it.
	 */
	boolean isLocked;
	/**
	 * Set from the discount_on extra. It drives whether the discount rows are visible, and
	 * saveProvider requires a discount title and detail while it is true.
	 */
	boolean discountOn;
	boolean saveInProgress;
	
	/**
	 * One dialog is built at the end of onCreate and reused for both the country list and the
	 * state list; listItems is the ListView inside it.
	 */
	Dialog pickerDialog;
	ListView listItems;

	Button connectSocialBtn;
	Button hideBtn;
	Button deleteBtn;
	TextView saveBtnText;
	TextView titleText;
	TextView staticText;
	ImageView plusImage;
	ImageView stateArrow;
	ImageView countryArrow;

	RelativeLayout nameMain;
	RelativeLayout phoneMain;
	RelativeLayout emailMain;
	RelativeLayout websiteMain;
	RelativeLayout addressMain;
	RelativeLayout zipMain;
	RelativeLayout cityMain;
	RelativeLayout countryMain;
	RelativeLayout stateMain;
	RelativeLayout discountToggleView;
	RelativeLayout discountTitleView;
	RelativeLayout discountMain;
	RelativeLayout descriptionMain;
	RelativeLayout socialToggleView;
	RelativeLayout connectSocialBtnView;
	RelativeLayout facebookMain;
	RelativeLayout twitterMain;
	RelativeLayout linkedinMain;
	RelativeLayout industryMain;
	RelativeLayout lockView;
	
	CheckBox lockCheck;

	/**
	 * Kept parallel to searchResults: index i in each describes the same prediction.
	 */
	ArrayList<String> searchResultNames = new ArrayList<String>();
	/**
	 * Maps that each carry at least a "name" key. The list is loaded from the local database in
	 * onCreate, so filterIndustries works before any network fetch finishes.
	 */
	ArrayList<HashMap<String, String>> industryCategories = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> countryList = new ArrayList<HashMap<String, String>>();
	/**
	 * Raw list whose entries are read as HashMaps with a "name" key. Its position index doubles as
	 * the state id in selectStateByName.
	 */
	ArrayList stateList = new ArrayList();
	/**
	 * Holds the matching industryCategories entries in the same order as the strings shown in the
	 * dropdown, so dropdown position i corresponds to entry i here.
	 */
	ArrayList<HashMap<String, String>> filteredResults = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> searchResults = new ArrayList<HashMap<String, String>>();

	/**
	 * Both are set to "0" in onCreate and hold that value until a country or state is matched.
	 */
	String selectedCountryId;
	String selectedStateId;

	ProgressDialog industryProgress = null;
	ProgressDialog companyProgress = null;
	ProgressDialog saveProgress = null;

	String pendingMessage = "";
	Boolean pendingFlag = false;
	/**
	 * Created in onCreate. It supplies readStream, checkInternetWithAlert and the analytics
	 * session, so every method that uses it assumes onCreate has already run.
	 */
	Analytics connectionHelper;

	/**
	 * Posts the app build number and the stored user id to the IP-to-location endpoint, then
	 * parses "longitude" and "latitude" from the JSON reply into the fields. The call is blocking
	 * network I/O, which Android does not allow on the main thread, so it belongs on a worker
	 * thread. If the request fails, both fields keep their previous values.
	 */
	public void locateByIp()
	{
		DebugLog.logError("error", "get longitude and latitude from IP address");

		// Takes the client from the shared factory, unlike searchPlaces, which builds its own
		// DefaultHttpClient.
		HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httppost = new HttpPost(ApiEndpoints.ipToLocationUrl);
		SharedPreferences myPrefs2 = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			// Sends an empty app_user_id when no "id" has been stored in preferences yet.
			nameValuePairs.add(new BasicNameValuePair("app_user_id", myPrefs2.getString("id", "")));
			DebugLog.logError("nameValuePairs", "" + nameValuePairs);

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			InputStream in = response.getEntity().getContent();

			try
			{
				StringBuilder requestArray = connectionHelper.readStream(in);
				DebugLog.logError("requestArray ", requestArray.toString());

				// An empty body leaves both coordinates untouched. Longitude is assigned before
				// latitude, so a reply that lacks "latitude" updates longitude, then throws, and
				// the exception is caught.
				if (requestArray != null && requestArray.length() > 0)
				{
					JSONObject responseObj = new JSONObject(requestArray.toString());
					longitude = responseObj.getString("longitude");
					latitude = responseObj.getString("latitude");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the industry dropdown from the cached categories using a case-insensitive substring
	 * match. For example, " plu " becomes "plu" and matches both "Plumbing" and "Roof Plumbers". A
	 * blank input produces an empty adapter, although the dropdown is still asked to show.
	 */
	public void filterIndustries(String text)
	{
		DebugLog.logError("setAutoCompleteAdapter", "begin");

		while (filteredResults.size() > 0)
		{
			filteredResults.clear();
		}

		ArrayList tempArray = new ArrayList();

		// With no non-blank text, both tempArray and filteredResults stay empty.
		if (text.trim().length() > 0)
		{
			DebugLog.logError("length()>1", "true");

			for (int i = 0; i < industryCategories.size(); i++)
			{
				DebugLog.logError("error", "true");
				String showValue = ((HashMap) industryCategories.get(i)).get("name").toString().trim();
				text = text.trim().toLowerCase();

				if (text.length() > 0)
				{
					if (showValue.toLowerCase().contains(text))
					{
						tempArray.add(showValue);
						filteredResults.add(industryCategories.get(i));
					}
				}
				else
				{
					tempArray.add(showValue);
					filteredResults.add(industryCategories.get(i));
				}
			}
		}

		// Turns the raw list into a String array because ArrayAdapter needs typed items. Every
		// element is a trimmed category name.
		String[] showListOfItemsStr = (String[]) tempArray.toArray(new String[tempArray.size()]);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, showListOfItemsStr);
		industryField.setAdapter(adapter);
		// A threshold of 1 lets the field's own filtering start after one typed character.
		industryField.setThreshold(1);

		// Opens the dropdown only when it is closed, so typing does not re-open a popup that is
		// already showing.
		if (!industryField.isPopupShowing())
		{
			industryField.showDropDown();
		}

		DebugLog.logError("setAutoCompleteAdapter", "finish");
		DebugLog.logError("showListOfItemsStr.size()", "" + tempArray.size());
	}

	/**
	 * Looks up countryName in countryList without regard to case. On the first match it copies
	 * that entry's "id" into countryId and selectedCountryId and writes the list's own spelling
	 * into countryField. A non-empty region is then matched right away if states are loaded, or
	 * handed to LoadStatesTask otherwise. When no country matches, nothing changes.
	 */
	public void selectCountryByName(String countryName, String region)
	{
		for (int i = 0; i < countryList.size(); i++)
		{
			if (((HashMap) countryList.get(i)).get("name").toString().equalsIgnoreCase(countryName))
			{
				countryId = ((HashMap) countryList.get(i)).get("id").toString();
				selectedCountryId = countryId;
				countryField.setText(((HashMap) countryList.get(i)).get("name").toString());

				if (region.length() > 0)
				{
					if (stateList.size() > 0)
					{
						selectStateByName(region);
					}
					else
					{
						new LoadStatesTask(this, region).execute();
					}
				}
				// Stops at the first matching entry, so a duplicate name later in the list is
				// never used.
				break;
			}
		}
	}

	/**
	 * Copies the intent values into the inputs. onCreate calls it before updateVisibility because
	 * that method hides each row whose field text is empty; in the other order, every row of a
	 * read-only profile would be hidden.
	 */
	public void fillFields()
	{
		industryField.setText(subcategory);
		companyField.setText(company);
		nameField.setText(fullName);
		phoneField.setText(phone);
		emailField.setText(email);
		websiteField.setText(website);
		addressField.setText(address);
		cityField.setText(city);
		zipField.setText(zip);
		countryField.setText(country);
		stateField.setText(state);
		discountField.setText(discount);
		discountTitleField.setText(discountTitle);
		descriptionField.setText(description);

		// Only the exact flag "1", in any case, counts as locked; null would throw here.
		if (lockFlag.equalsIgnoreCase("1"))
		{
			isLocked = true;
		}
		else
		{
			isLocked = false;
		}

		// Any showFlag other than "1" relabels the button "Show". Otherwise it keeps the label
		// from the layout.
		if (!showFlag.equalsIgnoreCase("1"))
		{
			hideBtn.setText("Show");
		}
	}

	/**
	 * Searches only when the device is online; checkInternetWithAlert is relied on to tell the
	 * user otherwise. The search runs on a new thread through CompanySearchRunnable, so this
	 * method returns at once.
	 */
	public void loadCompanySuggestions(String text)
	{
		DebugLog.logError("setAutoCompleteCompanyAdapter", "begin");
		if (connectionHelper.checkInternetWithAlert())
		{
			Thread thread = new Thread(new CompanySearchRunnable(this, text));
			thread.start();
		}
	}

	/**
	 * Sets the visibility, labels and editability of the form from isAdd, the connection flags,
	 * the stored social-connect flags and account_type_id. onCreate calls it after fillFields, and
	 * it runs again when the social-connect screen returns, so it must read its state fresh each
	 * time.
	 */
	public void updateVisibility()
	{
		// A business_list value of "0" removes the discount section entirely. It clears both
		// discount inputs and sets discountOn to false, so saveProvider's discount rules no longer
		// apply.
		if (businessList.equalsIgnoreCase("0"))
		{
			discountToggleView.setVisibility(View.GONE);
			discountTitleView.setVisibility(View.GONE);
			discountMain.setVisibility(View.GONE);
			discountField.setText("");
			discountTitleField.setText("");
			discountOn = false;
			discountOnText = "0";
		}

		// Each has_* preference counts as connected only when it equals "1"; a missing key reads
		// as "" and counts as not connected.
		SharedPreferences myPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		String hasFacebookConnect = myPrefs.getString("has_fb_account_connect", "");
		String hasSocialConnect = myPrefs.getString("has_social_connect", "");
		String hasTwitterConnect = myPrefs.getString("has_twitter_account_connect", "");
		String hasLinkedinConnect = myPrefs.getString("has_linkedin_account_connect", "");

		// When socialToggle is unchecked, the connect button and all three network rows are
		// hidden, whatever the preferences say.
		if (socialToggle.isChecked())
		{
			connectSocialBtnView.setVisibility(View.VISIBLE);

			if (hasSocialConnect.equalsIgnoreCase("1"))
			{
				connectSocialBtn.setText("Edit Social Media Accounts");

				if (hasFacebookConnect.equalsIgnoreCase("1"))
				{
					facebookMain.setVisibility(View.VISIBLE);
				}
				else
				{
					facebookMain.setVisibility(View.GONE);
				}

				if (hasTwitterConnect.equalsIgnoreCase("1"))
				{
					twitterMain.setVisibility(View.VISIBLE);
				}
				else
				{
					twitterMain.setVisibility(View.GONE);
				}

				if (hasLinkedinConnect.equalsIgnoreCase("1"))
				{
					linkedinMain.setVisibility(View.VISIBLE);
				}
				else
				{
					linkedinMain.setVisibility(View.GONE);
				}
			}
			else
			{
				connectSocialBtn.setText("Connect Social Media Accounts");
				facebookMain.setVisibility(View.GONE);
				twitterMain.setVisibility(View.GONE);
				linkedinMain.setVisibility(View.GONE);
			}
		}
		else
		{
			connectSocialBtnView.setVisibility(View.GONE);
			facebookMain.setVisibility(View.GONE);
			twitterMain.setVisibility(View.GONE);
			linkedinMain.setVisibility(View.GONE);
		}

		// Stored account types 10, 7 and 11 get the lock row and a different intro text. This
		// branch only ticks lockCheck when isLocked is true and never unticks it.
		if (myPrefs.getString("account_type_id", "").equalsIgnoreCase("10") || myPrefs.getString("account_type_id", "").equalsIgnoreCase("7") || myPrefs.getString("account_type_id", "").equalsIgnoreCase("11"))
		{
			staticText.setText("Edit the details below and click save.");
			lockView.setVisibility(View.VISIBLE);
			
			if(isLocked)
			{
				lockCheck.setChecked(true);
			}

		}
		else
		{
			lockView.setVisibility(View.GONE);
		}

		// Add mode shows the plus image that opens the contact picker and hides delete and hide.
		// It also pre-fills city, country and state from the extras, and seeds selectedCountryId
		// from the country_id extra.
		if (isAdd)
		{
			titleText.setText("Add Connection");
			staticText.setText("Add a new connection to this list");
			plusImage.setVisibility(View.VISIBLE);
			saveBtnText.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
			hideBtn.setVisibility(View.GONE);
			industryMain.setClickable(true);
			cityField.setText(city);
			countryField.setText(country);
			stateField.setText(state);
			selectedCountryId = countryId;
		}
		else
		{
			// An edit is allowed when the connection belongs to the user (is_user_provider is not
			// "0") and it has neither an ad nor a marketplace listing. Only this case shows
			// delete, and the same test guards the pickers in onClick.
			if (!isUserProvider.equalsIgnoreCase("0") && !adFlag.equalsIgnoreCase("1") && !isMarketPlace.equalsIgnoreCase("1"))
			{
				plusImage.setVisibility(View.GONE);
				saveBtnText.setVisibility(View.VISIBLE);
				deleteBtn.setVisibility(View.VISIBLE);
				hideBtn.setVisibility(View.GONE);
			}
			else
			{
				// Read-only profile. Each row whose field text is empty after fillFields is
				// hidden.
				titleText.setText("Connection Profile");
				if (nameField.getEditableText().toString().trim().length() == 0)
				{
					nameMain.setVisibility(View.GONE);
				}

				if (phoneField.getEditableText().toString().trim().length() == 0)
				{
					phoneMain.setVisibility(View.GONE);
				}

				if (emailField.getEditableText().toString().trim().length() == 0)
				{
					emailMain.setVisibility(View.GONE);
				}

				if (websiteField.getEditableText().toString().trim().length() == 0)
				{
					websiteMain.setVisibility(View.GONE);
				}

				if (addressField.getEditableText().toString().trim().length() == 0)
				{
					addressMain.setVisibility(View.GONE);
				}

				if (zipField.getEditableText().toString().trim().length() == 0)
				{
					zipMain.setVisibility(View.GONE);
				}

				if (cityField.getEditableText().toString().trim().length() == 0)
				{
					cityMain.setVisibility(View.GONE);
				}

				if (countryField.getEditableText().toString().trim().length() == 0)
				{
					countryMain.setVisibility(View.GONE);
				}

				if (stateField.getEditableText().toString().trim().length() == 0)
				{
					stateMain.setVisibility(View.GONE);
				}

				if (discountField.getEditableText().toString().trim().length() == 0)
				{
					discountMain.setVisibility(View.GONE);
				}

				if (discountTitleField.getEditableText().toString().trim().length() == 0)
				{
					discountTitleView.setVisibility(View.GONE);
				}

				if (descriptionField.getEditableText().toString().trim().length() == 0)
				{
					descriptionMain.setVisibility(View.GONE);
				}

				discountToggleView.setVisibility(View.GONE);
				plusImage.setVisibility(View.GONE);
				saveBtnText.setVisibility(View.VISIBLE);
				deleteBtn.setVisibility(View.GONE);
				countryArrow.setVisibility(View.GONE);
				stateArrow.setVisibility(View.GONE);

				// The cases are tried in this order: marketplace, then ad, then lock, then
				// office-added. For a regular account with is_user_provider "0", marketplace "1"
				// and lock "1", the lock message is shown. With is_user_provider "1" instead, the
				// marketplace message is shown.
				if (isMarketPlace.equalsIgnoreCase("1"))
				{
					if (myPrefs.getString("account_type_id", "").equalsIgnoreCase("10") || myPrefs.getString("account_type_id", "").equalsIgnoreCase("7") || myPrefs.getString("account_type_id", "").equalsIgnoreCase("11"))
					{
						staticText.setText("This Connection cannot be edited since it has a Marketplace Listing.");
						hideBtn.setVisibility(View.GONE);
					}
					else
					{
						if (isUserProvider.equalsIgnoreCase("0"))
						{
							saveBtnText.setVisibility(View.GONE);
							if (lockFlag.equalsIgnoreCase("1"))
							{
								staticText.setText("This Connection has been Locked by your Office and will always show in your list of connections. Contact your Office to learn more.");
								hideBtn.setVisibility(View.GONE);
							}
							else
							{
								hideBtn.setVisibility(View.VISIBLE);
								
								if (showFlag.equalsIgnoreCase("1"))
								{
									staticText.setText("This Connection has been added by your office. Click below to hide them from your list.");
								}
								else
								{
									staticText.setText("This Connection has been added by your office. Click below to show them in your list.");
								}
							}
						}
						else
						{
							staticText.setText("This Connection cannot be edited since it has a Marketplace Listing.");
							hideBtn.setVisibility(View.GONE);
						}
					}
				}
				else if (adFlag.equalsIgnoreCase("1"))
				{
					if (myPrefs.getString("account_type_id", "").equalsIgnoreCase("10") || myPrefs.getString("account_type_id", "").equalsIgnoreCase("7") || myPrefs.getString("account_type_id", "").equalsIgnoreCase("11"))
					{
						staticText.setText("This Connection has an advertiser account to edit their profile from. To request changes, contact the connection.");
						hideBtn.setVisibility(View.GONE);
					}
					else
					{
						// Save is hidden here for non-privileged accounts viewing an advertiser
						// connection, whoever owns the connection.
						saveBtnText.setVisibility(View.GONE);
						if (isUserProvider.equalsIgnoreCase("0"))
						{
							if (lockFlag.equalsIgnoreCase("1"))
							{
								staticText.setText("This Connection has been Locked by your Office and will always show in your list of connections. Contact your Office to learn more.");
								hideBtn.setVisibility(View.GONE);
							}
							else
							{
								hideBtn.setVisibility(View.VISIBLE);
								
								if (showFlag.equalsIgnoreCase("1"))
								{
									staticText.setText("This Connection has been added by your office. Click below to hide them from your list.");
								}
								else
								{
									staticText.setText("This Connection has been added by your office. Click below to show them in your list.");
								}
							}
						}
						else
						{
							staticText.setText("This Connection has an advertiser account to edit their profile from. To request changes, contact the connection.");
							hideBtn.setVisibility(View.GONE);
						}

					}
				}
				else if (lockFlag.equalsIgnoreCase("1"))
				{
					saveBtnText.setVisibility(View.GONE);
					staticText.setText("This Connection has been Locked by your Office and will always show in your list of connections. Contact your Office to learn more.");
					hideBtn.setVisibility(View.GONE);

				}
				else
				{
					saveBtnText.setVisibility(View.GONE);
					hideBtn.setVisibility(View.VISIBLE);

					if (showFlag.equalsIgnoreCase("1"))
					{
						staticText.setText("This Connection has been added by your office. Click below to hide them from your list.");
					}
					else
					{
						staticText.setText("This Connection has been added by your office. Click below to show them in your list.");
					}

				}

				// Shows save again for account types 10, 7 and 11 on ad or marketplace
				// connections, even where a branch above hid it. This matches saveProvider, which
				// sends those accounts straight to UpdateProviderTask.
				if ((adFlag.equalsIgnoreCase("1") || isMarketPlace.equalsIgnoreCase("1")) && (myPrefs.getString("account_type_id", "").equalsIgnoreCase("10") || myPrefs.getString("account_type_id", "").equalsIgnoreCase("7") || myPrefs.getString("account_type_id", "").equalsIgnoreCase("11")))
				{
					saveBtnText.setVisibility(View.VISIBLE);
				}

				// Makes the text inputs unfocusable and the country and state rows unclickable.
				// onClick applies the same ownership test again before it opens a picker.
				industryField.setFocusable(false);
				companyField.setFocusable(false);
				nameField.setFocusable(false);
				phoneField.setFocusable(false);
				emailField.setFocusable(false);
				websiteField.setFocusable(false);
				addressField.setFocusable(false);
				zipField.setFocusable(false);
				cityField.setFocusable(false);
				countryMain.setClickable(false);
				countryField.setClickable(false);
				stateMain.setClickable(false);
				stateField.setClickable(false);
				discountField.setFocusable(false);
				discountTitleField.setFocusable(false);
				descriptionField.setFocusable(false);
			}
		}
	}

	/**
	 * URL-encodes the query and calls the place autocomplete endpoint with a 50000 m radius,
	 * biased to the stored coordinates when latitude is non-empty. It turns each prediction into a
	 * map with "place_id" and "name" plus a matching entry in searchResultNames. The UI update is
	 * posted with runOnUiThread, and only when at least one prediction arrived. The request
	 * blocks, so callers must not be on the main thread.
	 */
	public void searchPlaces(String searchStr)
	{
		try
		{
			// UTF-8 is always available in Java, so the catch never runs in practice. Example:
			// "Joe's Cafe" encodes to "Joe%27s+Cafe".
			searchStr = URLEncoder.encode(searchStr, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			DebugLog.logError("UnsupportedEncodingException", "" + e);
		}

		DebugLog.logError("searchStr", searchStr);
		// A new list replaces the old one before the request, so a failed request leaves
		// searchResults empty. searchResultNames is replaced only after a non-empty body arrives.
		searchResults = new ArrayList();

		String urlPath = "";

		if (latitude.length() > 0)
		{
			urlPath = "https://maps.googleapis.com/maps/api/place/autocomplete/json?location=" + latitude + "," + longitude + "&input=" + searchStr + "&radius=50000&key=YOUR_PLACES_API_KEY";
		}
		else
		{
			urlPath = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + searchStr + "&radius=50000&key=YOUR_PLACES_API_KEY";
		}

		DebugLog.logError("urlPath", urlPath);
		DebugLog.logError("error", "get company details from google api");

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(urlPath);

		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Sends an empty form body because every parameter travels in the URL's query string.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			InputStream in = response.getEntity().getContent();
			StringBuilder requestArray = connectionHelper.readStream(in);

			if (requestArray != null && requestArray.length() > 0)
			{
				try
				{
					searchResultNames = new ArrayList();
					JSONObject dataObj = new JSONObject(requestArray.toString());
					JSONArray predictionsArray = dataObj.getJSONArray("predictions");
					DebugLog.logError("predictions", "" + predictionsArray);

					for (int i = 0; i < predictionsArray.length(); i++)
					{
						JSONObject tempObj = predictionsArray.getJSONObject(i);
						String location = tempObj.getString("description");
						String latLonStr = tempObj.getString("place_id");

						HashMap tempHashMap = new HashMap();
						tempHashMap.put("place_id", latLonStr);
						tempHashMap.put("name", location);

						searchResults.add(tempHashMap);
						searchResultNames.add(location);
					}

					DebugLog.logError("searchResults", "" + searchResults);
					DebugLog.logError("searchResultsOfItemsStr", "" + searchResultNames);

					// With zero predictions the adapter on screen is left as it was, even though
					// the result lists are now empty.
					if (searchResults.size() > 0)
					{
						runOnUiThread(new CompanyAdapterUpdater(this));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * With countries cached, builds a picker with a "Select Country" section, one row per country
	 * and "Cancel" last, marks it mode 3 (showStatePicker uses 4), and shows the shared dialog.
	 * With none cached and the device online, it starts CountryFetchTask instead and shows no
	 * dialog on this call.
	 */
	public void showCountryPicker()
	{
		if (countryList.size() > 0)
		{
			ProviderPickerAdapter adapter = new ProviderPickerAdapter(this);
			adapter.addSection("Select Country", " ");

			for (int i = 0; i < countryList.size(); i++)
			{
				adapter.addItem(((HashMap) countryList.get(i)).get("name").toString());
			}

			adapter.addItem("Cancel");
			adapter.mode = 3;

			listItems.setAdapter(adapter);
			listItems.setDivider(null);
			listItems.setDividerHeight(0);
			pickerDialog.show();
		}
		else
		{
			if (connectionHelper.checkInternetWithAlert())
			{
				new CountryFetchTask(this, "", "").execute(new String[0]);
			}
		}
	}

	/**
	 * Stores the list index as the state id, not any "id" value from the entry. A match on the
	 * third entry gives stateId "2". stateField's text is left alone, and a name with no match
	 * leaves both ids unchanged.
	 */
	public void selectStateByName(String stateName)
	{
		for (int i = 0; i < stateList.size(); i++)
		{
			if (((HashMap) stateList.get(i)).get("name").toString().equalsIgnoreCase(stateName))
			{
				stateId = Integer.toString(i);
				selectedStateId = stateId;
				break;
			}
		}
	}

	/**
	 * Refuses to open until countryField has non-blank text. It then either shows the cached
	 * states in the shared dialog with mode 4, or starts LoadStatesTask with an empty region when
	 * the list is empty and the device is online.
	 */
	public void showStatePicker()
	{
		if (countryField.getEditableText().toString().trim().length() == 0)
		{
			new AlertDialog.Builder(this).setTitle("").setMessage("Select country first.").setNeutralButton("Ok", null).show();
		}
		else
		{
			if (stateList.size() > 0)
			{
				ProviderPickerAdapter adapter = new ProviderPickerAdapter(this);
				adapter.addSection("Select State", " ");

				for (int i = 0; i < stateList.size(); i++)
				{
					adapter.addItem(((HashMap) stateList.get(i)).get("name").toString());
				}

				adapter.addItem("Cancel");
				adapter.mode = 4;

				listItems.setAdapter(adapter);
				listItems.setDivider(null);
				listItems.setDividerHeight(0);
				pickerDialog.show();
			}
			else
			{
				if (connectionHelper.checkInternetWithAlert())
				{
					new LoadStatesTask(this, "").execute();
				}
			}
		}
	}

	/**
	 * Chooses the save path. Account types 10, 7 and 11 on ad or marketplace connections go
	 * straight to UpdateProviderTask without field checks. Everyone else passes the rules below in
	 * order; the first rule that fails shows an alert and stops the save.
	 */
	public void saveProvider()
	{
		SharedPreferences myPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

		if ((adFlag.equalsIgnoreCase("1") || isMarketPlace.equalsIgnoreCase("1")) && (myPrefs.getString("account_type_id", "").equalsIgnoreCase("10") || myPrefs.getString("account_type_id", "").equalsIgnoreCase("7") || myPrefs.getString("account_type_id", "").equalsIgnoreCase("11")))
		{
			new UpdateProviderTask(EditProvider.this).execute();
		}
		else
		{
			// Needs a company or a name. For example, company "Acme" with an empty category fails
			// the next rule with "Please Enter a Category.", while a name without a company skips
			// the category rule.
			if (companyField.getEditableText().toString().trim().length() == 0 && nameField.getEditableText().toString().trim().length() == 0)
			{
				new AlertDialog.Builder(this).setTitle("").setMessage("You must enter either a company name or a contact name.").setNeutralButton("Ok", null).show();
			}
			else if (companyField.getEditableText().toString().trim().length() > 0 && industryField.getEditableText().toString().trim().length() == 0)
			{
				new AlertDialog.Builder(this).setTitle("").setMessage("Please Enter a Category.").setNeutralButton("Ok", null).show();
			}
			else if (discountOn && discountTitleField.getEditableText().toString().trim().length() == 0)
			{
				new AlertDialog.Builder(this).setTitle("").setMessage("Please enter a Discount Title.").setNeutralButton("Ok", null).show();
			}
			else if (discountOn && discountField.getEditableText().toString().trim().length() == 0)
			{
				new AlertDialog.Builder(this).setTitle("").setMessage("Please enter Discount Detail.").setNeutralButton("Ok", null).show();
			}
			else
			{
				new SaveListingTask(EditProvider.this).execute();
			}
		}
	}

	/**
	 * Asks for confirmation before deleting. Cancel goes to DismissDialogListener and Delete to
	 * DeleteConnectionConfirmListener, so this method itself removes nothing.
	 */
	public void confirmDelete()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Deleting this Connection means they'll no longer be shown in your list of Connections. Are you sure you'd like to Delete them?");
		builder.setCancelable(true);
		builder.setNegativeButton("Cancel", new DismissDialogListener(this));
		builder.setPositiveButton("Delete", new DeleteConnectionConfirmListener(this));
		AlertDialog confirmDelete = builder.create();
		confirmDelete.show();
	}

	/**
	 * When showFlag is "1", the dialog offers Hide, handled by ConnectionSaveListener. Any other
	 * value offers Show, handled by ProfileSaveListener. Cancel goes to HideShowCancelListener in
	 * both cases.
	 */
	public void confirmHideOrShow()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setNegativeButton("Cancel", new HideShowCancelListener(this));

		if (showFlag.equalsIgnoreCase("1"))
		{
			builder.setMessage(" This Connection has been added by your office. Would you like to hide them from your list of Connections?");
			builder.setPositiveButton("Hide", new ConnectionSaveListener(this));
		}
		else
		{
			builder.setMessage("This Connection has been added by your office. Would you like to show them in your list of ConnectionS?");
			builder.setPositiveButton("Show", new ProfileSaveListener(this));
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Trims and sanitizes the company, name, city and discount title fields, then hides the soft
	 * keyboard. Writing back with setText fires each field's text watchers, including the company
	 * field's CompanyTextWatcher, on every click.
	 */
	public void hideKeyboardAndTrim()
	{
		companyField.setText(TextSanitizer.sanitize(companyField.getEditableText().toString().trim()));
		nameField.setText(TextSanitizer.sanitize(nameField.getEditableText().toString().trim()));
		cityField.setText(TextSanitizer.sanitize(cityField.getEditableText().toString().trim()));
		discountTitleField.setText(TextSanitizer.sanitize(discountTitleField.getEditableText().toString().trim()));

		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(industryField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(companyField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(websiteField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(addressField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(zipField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(cityField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(countryField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(stateField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(discountField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(discountTitleField.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(descriptionField.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results are handled; super still receives every result.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			// Request 1 is the social-connect screen. Visibility is recomputed so the network rows
			// follow the preferences that screen may have changed.
			case 1:
				DebugLog.logError("error", "Connect social back");
				updateVisibility();
				break;

			// Request 1001 is the contact picker. It reads the display name, a work email or else
			// the first email, a mobile phone or else the first phone, and the first website,
			// organization, note and postal address. The finally block writes them all to the
			// form, so any value not found overwrites its field with "".
			case 1001:

				Cursor cursor = null;
				String name = "";
				String email1 = "";
				String phone1 = "";
				String website1 = "";
				String street1 = "";
				String city1 = "";
				String zip1 = "";
				String company1 = "";
				String note1 = "";

				try
				{
					Uri contactData = data.getData();
					String id = contactData.getLastPathSegment();

					// The picked URI's last path segment is the contact id used in every query
					// that follows.
					cursor = getContentResolver().query(Contacts.CONTENT_URI, null, Contacts._ID + "=?", new String[]{id}, null);
					int nameIdx = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
					if (cursor.moveToFirst())
					{
						name = cursor.getString(nameIdx);
					}

					cursor.close();
					cursor = getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, null, CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{id}, null);
					while (cursor.moveToNext())
					{
						String emailStr = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Email.DATA));
						DebugLog.logError("email id ::", emailStr);
						String type = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Email.TYPE));
						DebugLog.logError("email Type ::", type);

						// TYPE is an integer column read as a string, so it is compared with the
						// decimal text of TYPE_WORK.
						if (type.equalsIgnoreCase(Integer.toString(CommonDataKinds.Email.TYPE_WORK)))
						{
							email1 = emailStr;
						}
					}

					// Falls back to the first email row only when no work email was found. A
					// contact with only a home email gets that address.
					if (email1.length() == 0)
					{
						if (cursor.moveToFirst())
						{
							email1 = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Email.DATA));
						}
					}

					cursor.close();
					cursor = getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
					while (cursor.moveToNext())
					{
						String phone = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
						DebugLog.logError("phone id ::", phone);
						String type = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.TYPE));
						DebugLog.logError("phone Type ::", type);

						if (type.equalsIgnoreCase(Integer.toString(CommonDataKinds.Phone.TYPE_MOBILE)))
						{
							phone1 = phone;
						}
					}

					if (phone1.length() == 0)
					{
						if (cursor.moveToFirst())
						{
							phone1 = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DATA));
						}
					}

					cursor.close();
					cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[]{id, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE}, null);
					// Takes only the first website row when the contact has several.
					if (cursor.moveToFirst())
					{
						website1 = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1)); // website
					}
					DebugLog.logError("website=", website1);

					cursor.close();
					cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[]{id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE}, null);
					if (cursor.moveToFirst())
					{
						company1 = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
					}
					DebugLog.logError("company=", company1);

					cursor.close();
					cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[]{id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE}, null);
					if (cursor.moveToFirst())
					{
						note1 = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
					}
					DebugLog.logError("note=", note1);

					cursor.close();
					// In the postal rows, DATA4, DATA7 and DATA9 are the street, city and postcode
					// columns.
					cursor = getContentResolver().query(CommonDataKinds.StructuredPostal.CONTENT_URI, null, CommonDataKinds.StructuredPostal.CONTACT_ID + "=?", new String[]{id}, null);
					if (cursor.moveToFirst())
					{
						street1 = cursor.getString(cursor.getColumnIndex(CommonDataKinds.StructuredPostal.DATA4));
						DebugLog.logError("Street ::", street1);

						city1 = cursor.getString(cursor.getColumnIndex(CommonDataKinds.StructuredPostal.DATA7));
						DebugLog.logError("City ::", city1);

						zip1 = cursor.getString(cursor.getColumnIndex(CommonDataKinds.StructuredPostal.DATA9));
						DebugLog.logError("Postal Code ::", zip1);
					}

				}
				catch (Exception e)
				{

				}
				finally
				{
					// Each earlier cursor is closed before its variable is reassigned, so only the
					// last one can still be open here.
					if (cursor != null)
					{
						cursor.close();
					}

					emailField.setText(email1);
					nameField.setText(name);
					phoneField.setText(phone1);
					companyField.setText(company1);
					websiteField.setText(website1);
					addressField.setText(street1);
					cityField.setText(city1);
					zipField.setText(zip1);
					descriptionField.setText(note1);
				}

				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Always reports RESULT_OK with an empty intent, whether or not anything was saved.
	 */
	@Override
	public void onBackPressed()
	{
		Intent returnIntent = new Intent();
		setResult(RESULT_OK, returnIntent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		// Runs before every dispatch, so saveProvider reads trimmed and sanitized values.
		hideKeyboardAndTrim();

		switch (v.getId())
		{
		// Returns the same result as onBackPressed and adds a slide-down exit animation.
		case R.id.back:
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.push_bottom_out);
			break;

		case R.id.countryField:
			// The pickers open only for editable connections. In add mode the flags are "", so
			// this test passes.
			if (!isUserProvider.equalsIgnoreCase("0") && !adFlag.equalsIgnoreCase("1") && !isMarketPlace.equalsIgnoreCase("1"))
			{
				showCountryPicker();
			}
			break;

		case R.id.stateField:
			if (!isUserProvider.equalsIgnoreCase("0") && !adFlag.equalsIgnoreCase("1") && !isMarketPlace.equalsIgnoreCase("1"))
			{
				showStatePicker();
			}
			break;

		case R.id.countryMain:
			if (!isUserProvider.equalsIgnoreCase("0") && !adFlag.equalsIgnoreCase("1") && !isMarketPlace.equalsIgnoreCase("1"))
			{
				showCountryPicker();
			}
			break;

		case R.id.stateMain:
			if (!isUserProvider.equalsIgnoreCase("0") && !adFlag.equalsIgnoreCase("1") && !isMarketPlace.equalsIgnoreCase("1"))
			{
				showStatePicker();
			}
			break;

		// Saving starts only when the device is online.
		case R.id.saveBtn:
			if (connectionHelper.checkInternetWithAlert())
			{
				saveProvider();
			}
			break;

		case R.id.deleteBtn:
			confirmDelete();

			break;
			
		// The picked contact comes back through onActivityResult with request code 1001.
		case R.id.plusImage:
			Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
			startActivityForResult(intent, 1001);
			break;

		// Opens the social-connect screen with weeklyPost "0". Its result, request code 1, makes
		// onActivityResult call updateVisibility again.
		case R.id.connectSocial_btn:
			Intent intent2 = new Intent(EditProvider.this, ConnectSocial.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.putExtra("weeklyPost", "0");
			startActivityForResult(intent2, 1);
			break;
			
		case R.id.hideBtn:
			confirmHideOrShow();
			break;
			
		case R.id.lockView:
			// Flips the lock state and mirrors it on the checkbox. The new value is kept only in
			// isLocked.
			isLocked = !isLocked;
			
			if(isLocked)
			{
				lockCheck.setChecked(true);
			} else {
				lockCheck.setChecked(false);
			}
			
			DebugLog.logError("isLock", ""+isLocked);
			break;

		default:
			break;
		}
	}

	/**
	 * Sets up the screen in a fixed order: views and colours, then extras, fillFields and
	 * updateVisibility, then location, discount rows, listeners, the picker dialog, the analytics
	 * session, and finally the category data. Later steps depend on fields set by earlier ones.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eidt_provider);

		connectionHelper = new Analytics(this);
		connectionHelper.runGarbageCollection();

		LocalDatabase.initializeInstance(new DatabaseHelper(this));
		SharedPreferences myPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// The primary_color preference must be a string Color.parseColor accepts, such as
		// "#3366cc". It tints the top bar and the hide and connect buttons.
		String accentColor = myPrefs.getString("primary_color", "");

		saveInProgress = false;
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		topBar.setBackgroundColor(Color.parseColor(accentColor));
		industryMain = (RelativeLayout) findViewById(R.id.industryMain);
		industryMain.setOnClickListener(this);
		countryMain = (RelativeLayout) findViewById(R.id.countryMain);
		countryMain.setOnClickListener(this);
		stateMain = (RelativeLayout) findViewById(R.id.stateMain);
		stateMain.setOnClickListener(this);

		nameMain = (RelativeLayout) findViewById(R.id.nameMain);
		phoneMain = (RelativeLayout) findViewById(R.id.phoneMain);
		emailMain = (RelativeLayout) findViewById(R.id.emailMain);
		websiteMain = (RelativeLayout) findViewById(R.id.websiteMain);
		addressMain = (RelativeLayout) findViewById(R.id.addressMain);
		zipMain = (RelativeLayout) findViewById(R.id.zipMain);
		cityMain = (RelativeLayout) findViewById(R.id.cityMain);
		discountToggleView = (RelativeLayout) findViewById(R.id.discountToogleView);
		discountToggle = (ToggleButton) findViewById(R.id.discountCheck);
		socialToggle = (ToggleButton) findViewById(R.id.socialCheck);
		discountTitleView = (RelativeLayout) findViewById(R.id.discountTitleView);
		discountMain = (RelativeLayout) findViewById(R.id.discountMain);
		descriptionMain = (RelativeLayout) findViewById(R.id.descriptionMain);
		socialToggleView = (RelativeLayout) findViewById(R.id.socialToogleView);
		connectSocialBtnView = (RelativeLayout) findViewById(R.id.connectSocial_btnView);
		facebookMain = (RelativeLayout) findViewById(R.id.facebookMain);
		twitterMain = (RelativeLayout) findViewById(R.id.twitterMain);
		linkedinMain = (RelativeLayout) findViewById(R.id.linkedinMain);
		
		lockView = (RelativeLayout) findViewById(R.id.lockView);
		lockCheck = (CheckBox) findViewById(R.id.lockCheck);
		lockView.setOnClickListener(this);

		ImageView back = (ImageView) findViewById(R.id.back);
		plusImage = (ImageView) findViewById(R.id.plusImage);
		plusImage.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
		countryArrow = (ImageView) findViewById(R.id.countryArrow);
		stateArrow = (ImageView) findViewById(R.id.stateArrow);

		countryArrow.setColorFilter(Color.parseColor("#aaaaaa"), android.graphics.PorterDuff.Mode.SRC_ATOP);
		stateArrow.setColorFilter(Color.parseColor("#aaaaaa"), android.graphics.PorterDuff.Mode.SRC_ATOP);

		saveBtnText = (TextView) findViewById(R.id.saveBtn);
		deleteBtn = (Button) findViewById(R.id.deleteBtn);
		hideBtn = (Button) findViewById(R.id.hideBtn);
		connectSocialBtn = (Button) findViewById(R.id.connectSocial_btn);
		Drawable mActionDrawable = deleteBtn.getBackground();
		// mutate gives this button its own drawable state, so the red tint does not spread to
		// other views that share the same background resource.
		mActionDrawable.mutate();
		mActionDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
		deleteBtn.setBackgroundDrawable(mActionDrawable);
		
		Drawable mActionDrawable2 = hideBtn.getBackground();
		mActionDrawable2.mutate();
		mActionDrawable2.setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_ATOP);
		hideBtn.setBackgroundDrawable(mActionDrawable2);
		
		Drawable mActionDrawable3 = connectSocialBtn.getBackground();
		mActionDrawable3.mutate();
		mActionDrawable3.setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_ATOP);
		connectSocialBtn.setBackgroundDrawable(mActionDrawable3);

		connectionHelper.runGarbageCollection();

		saveBtnText.setOnClickListener(this);
		connectSocialBtn.setOnClickListener(this);
		staticText = (TextView) findViewById(R.id.staticText);
		titleText = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		plusImage.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		hideBtn.setOnClickListener(this);
		// Replaces the white filter applied earlier, so the plus image ends up gray.
		plusImage.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.SRC_ATOP);

		industryField = (AutoCompleteTextView) findViewById(R.id.IndustryField);
		companyField = (AutoCompleteTextView) findViewById(R.id.CompanyField);

		nameField = (EditText) findViewById(R.id.NameField);
		phoneField = (EditText) findViewById(R.id.PhoneField);
		emailField = (EditText) findViewById(R.id.EmailField);
		websiteField = (EditText) findViewById(R.id.WebsiteField);

		addressField = (EditText) findViewById(R.id.addressField);
		zipField = (EditText) findViewById(R.id.zipField);
		cityField = (EditText) findViewById(R.id.cityField);
		countryField = (EditText) findViewById(R.id.countryField);
		stateField = (EditText) findViewById(R.id.stateField);
		discountField = (EditText) findViewById(R.id.discountField);
		discountTitleField = (EditText) findViewById(R.id.discountTitleField);
		descriptionField = (EditText) findViewById(R.id.descriptionField);

		facebookField = (EditText) findViewById(R.id.facebookField);
		twitterField = (EditText) findViewById(R.id.twitterField);
		linkedinField = (EditText) findViewById(R.id.linkedinField);

		countryField.setOnClickListener(this);
		stateField.setOnClickListener(this);

		selectedCountryId = "0";
		selectedStateId = "0";

		// Without extras, neither fillFields nor updateVisibility runs and the coordinates are
		// never assigned.
		Bundle data = this.getIntent().getExtras();

		if (data != null)
		{
			String addFlag = data.getString("isAdd");
			userId = data.getString("user_id");
			vendorId = data.getString("vendor_id");
			listId = data.getString("list_id");
			latitude = data.getString("user_latitude");
			longitude = data.getString("user_longitude");
			city = data.getString("city");
			state = data.getString("state");
			stateId = data.getString("state_id");
			country = data.getString("country");
			countryId = data.getString("country_id");
			businessList = data.getString("business_list");

			DebugLog.logError("error", "city=" + city + ", country=" + country + ", state=" + state + ", state_id=" + stateId + ", country_id" + countryId);
			DebugLog.logError("error", "latitude=" + latitude + ", longitude=" + longitude);

			// Only "1" selects add mode. Any other value reads the full set of connection extras
			// and fills the form.
			if (addFlag.equalsIgnoreCase("1"))
			{
				isAdd = true;
				isLocked = false;
				discountOn = false;
			}
			else
			{
				isAdd = false;
				providerId = data.getString("provider_id");
				fullName = data.getString("fullname");
				category = data.getString("category");
				categoryId = data.getString("category_id");
				subcategory = data.getString("subcategory");
				subcategoryId = data.getString("subcategory_id");
				company = data.getString("company");
				address = data.getString("address");
				zip = data.getString("zip");
				phone = data.getString("phone");
				website = data.getString("website");
				email = data.getString("email");
				description = data.getString("description");
				discount = data.getString("discount");
				isUserProvider = data.getString("is_user_provider");
				isMarketPlace = data.getString("is_market_place");
				showFlag = data.getString("show");
				lockFlag = data.getString("lock");
				discountOnText = data.getString("discount_on");
				discountTitle = data.getString("discount_title");
				adFlag = data.getString("ad");

				if (discountOnText.equalsIgnoreCase("1"))
				{
					discountOn = true;
				}
				else
				{
					discountOn = false;
				}

				fillFields();
			}

			updateVisibility();
		}

		// Resolves coordinates when the extras gave empty ones. getBestProvider with enabledOnly
		// false may name a disabled provider. A null last location hands the work to
		// LocationFetchRunnable on a new thread. Otherwise the geocoder looks up the location and
		// takes the coordinates of its first address.
		if (latitude.length() <= 0 || longitude.length() <= 0)
		{
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			Criteria criteria = new Criteria();
			String provider = locationManager.getBestProvider(criteria, false);
			Location location = locationManager.getLastKnownLocation(provider);
			if (location == null)
			{
				Thread thread = new Thread(new LocationFetchRunnable(this));
				thread.start();
			}
			else
			{
				Geocoder coder = new Geocoder(this);
				List<Address> addresses;

				try
				{
					// Asks for at most 1 address. An empty result makes get(0) throw, which is
					// caught and leaves the coordinates as they were.
					addresses = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					latitude = addresses.get(0).getLatitude() + "";
					longitude = addresses.get(0).getLongitude() + "";
					DebugLog.logError("get geolocation", "latitude=" + latitude + ", longitude=" + longitude);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// Runs after updateVisibility. When discountOn is true, it makes the discount rows visible
		// even where updateVisibility hid them for empty text.
		if (discountOn)
		{
			discountToggle.setChecked(true);
			discountTitleView.setVisibility(View.VISIBLE);
			discountMain.setVisibility(View.VISIBLE);
		}
		else
		{
			discountToggle.setChecked(false);
			discountTitleView.setVisibility(View.GONE);
			discountMain.setVisibility(View.GONE);
		}
		
		// Listeners are attached after the fields are filled, so the text set by fillFields does
		// not reach these watchers.
		lockCheck.setOnClickListener(new SocialToggleListener(this));
		phoneField.addTextChangedListener(new ProviderPhoneWatcher(this));
		facebookField.addTextChangedListener(new DescriptionLengthWatcher(this));
		twitterField.addTextChangedListener(new ShortTextLengthWatcher(this));
		linkedinField.addTextChangedListener(new LongTextLengthWatcher(this));
		discountToggle.setOnCheckedChangeListener(new OwnerToggleListener(this));
		socialToggle.setOnCheckedChangeListener(new SocialAccountsToggleListener(this));

		// The shared picker dialog is built here, before any tap can reach showCountryPicker or
		// showStatePicker. The transparent ColorDrawable lets the layout's own background show.
		pickerDialog = new Dialog(this);
		pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pickerDialog.setContentView(R.layout.multi_section_dialog);
		pickerDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		pickerDialog.setCanceledOnTouchOutside(true);
		listItems = (ListView) pickerDialog.findViewById(R.id.listItems);

		String sessionUserId = myPrefs.getString("user_id", "");

		// Starts the analytics session with a screen name chosen by add or edit mode.
		if (isAdd)
		{
			connectionHelper.startSessionAndSync(sessionUserId, myPrefs.getString("id", ""), "app_general", "Add Provider Screen", "");
		}
		else
		{
			connectionHelper.startSessionAndSync(sessionUserId, myPrefs.getString("id", ""), "app_general", "Edit Provider Screen", "");
		}

		// Loads categories from the local database first, then refreshes them with
		// CategoryFetchTask when the device is online.
		industryCategories = LocalDatabase.getInstance().getProviderCategories();
		DebugLog.logError("db message: ", "local provider categories " + industryCategories);

		if (connectionHelper.checkInternetWithAlert())
		{
			new CategoryFetchTask(EditProvider.this).execute(new String[0]);
		}

		DebugLog.logError("IndustryData", "" + industryCategories);
		// Attaches the autocomplete listeners last, once industryCategories and the adapters'
		// fields are ready.
		industryField.setOnItemClickListener(new IndustryItemClickListener(this));
		industryField.addTextChangedListener(new IndustryTextWatcher(this));

		companyField.setOnItemClickListener(new CompanyItemClickListener(this));
		companyField.addTextChangedListener(new CompanyTextWatcher(this));
		companyField.setOnFocusChangeListener(new CompanyFocusListener(this));
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
}
