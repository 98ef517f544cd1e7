/*
 * Shows one profile (vendor, office or admin, chosen by the intent flags) either as a read-only
 * card or as an edit form, and sends the edited values to the server. onCreate reads the ids and
 * flags from the intent extras, binds every view, loads cached images from app-private files and
 * starts FetchVendorTask. populateFields copies the *Value strings into the widgets, and
 * updateViewVisibility lays out the screen for the current editMode, adminProfile and
 * officeProfile. onClick is the single click handler: edit and cancel flip editMode, the country,
 * state and industry fields open one shared picker dialog, and save validates input before
 * starting SaveProfileTask. saveProfile geocodes the address, posts the form and leaves the
 * server's reply in saveStatus and saveMessage.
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
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.CircularImageView.CircularImageView;
import com.norlator.api.ApiEndpoints;

import java.io.File;
import java.io.IOException;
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

/**
 * Every button and picker field registers this activity as its listener, so onClick tells them
 * apart by view id; a new clickable view needs both a setOnClickListener call in onCreate and a
 * case there.
 */
public class ProfileEdit extends Activity implements View.OnClickListener {

    // UI references.
    EditText firstNameField;
    EditText lastNameField;
    EditText agentTitleField;
    EditText companyField;
    EditText websiteField;
    EditText listingField;
    EditText inviteCodeField;
    EditText emailField;
    EditText phoneField;
    EditText smsField;
    EditText addressField;
    EditText cityField;
    EditText countryField;
    EditText stateField;
    EditText zipField;
    EditText descriptionField;
    EditText categoryField;
    EditText showAddressField;

    TextView companyNameText;
    TextView nameText;
    TextView agentTitleText;
    TextView cancelButton;
    TextView editButton;
    TextView saveButton;
    ImageView backButton;
    ImageView industryArrow;
    ImageView countryArrow;
    ImageView stateArrow;
    CircularImageView avatarImage;
    ImageView officePicture;

    ImageView backgroundImage;

    RelativeLayout topBar;
    RelativeLayout businessView;
    RelativeLayout firstNameRow;
    RelativeLayout lastNameRow;
    RelativeLayout agentTitleRow;
    RelativeLayout companyRow;
    RelativeLayout websiteRow;
    RelativeLayout listingRow;
    RelativeLayout inviteCodeRow;
    RelativeLayout emailRow;
    RelativeLayout phoneRow;
    RelativeLayout smsRow;
    RelativeLayout addressRow;
    RelativeLayout cityRow;
    RelativeLayout countryRow;
    RelativeLayout stateRow;
    RelativeLayout zipRow;
    RelativeLayout industryRow;
    RelativeLayout descriptionRow;
    RelativeLayout showAddressRow;

    // Shared request manager
    Analytics sessionHelper;

    /**
     * True shows the edit form and false the read-only card; updateViewVisibility forces it to
     * true for admin profiles, and only onClick's edit and cancel cases change it otherwise.
     */
    boolean editMode;
    /**
     * Set false in onCreate; when true it shows the agent title row in edit mode, the title text
     * on the card, and makes saveProfile read the title from agentTitleField.
     */
    boolean agentMode;
    /**
     * Raw list of HashMaps; showIndustryPicker casts each element and reads only its "name" key,
     * so each entry must hold a String under that key.
     */
    ArrayList industries = new ArrayList<>();
    /**
     * An empty list makes showCountryPicker start LoadCountriesTask instead of opening the dialog.
     */
    ArrayList<HashMap<String, String>> countries = new ArrayList<>();
    /**
     * Raw list read the same way as industries; while it is empty, showStatePicker starts
     * FetchStatesTask rather than showing a picker.
     */
    ArrayList states = new ArrayList<>();
    /**
     * One-line address built by populateFields; the read-only branch of updateViewVisibility reads
     * its length, so populateFields has to run before that branch.
     */
    String showAddressValue;

    String firstNameValue;
    String lastNameValue;
    String agentTitleValue = "";
    String companyValue;
    String phoneValue;
    String smsValue;
    String websiteValue;
    String emailValue;
    String addressValue;
    String cityValue;
    String stateValue;
    String countryValue;
    String zipValue;
    String listingValue;
    /**
     * Compared with "1": it shows the listing row in edit mode and turns on listing URL validation
     * when saving.
     */
    String listingEnabled;
    String categoryValue;
    String descriptionValue;
    String categoryId;
    String stateId;
    String countryId;
    /**
     * "1" makes the email field unfocusable in edit mode even though the same branch first enables
     * it.
     */
    String email_locked = "";
    /**
     * Decides whether the company field is focusable, but only when ApiEndpoints.officeOwnsCompany
     * is false.
     */
    String company_editable = "";
    /**
     * "1" shows the invite code row in edit mode; the raw value is also posted as
     * show_invite_code.
     */
    String showInviteCode;
    String inviteCodeValue;
    /**
     * Loaded from LocalDatabase at the end of onCreate; "0" makes the edit button show an alert
     * instead of entering edit mode, and null or any other value allows editing.
     */
    String login_flag = "";
    /**
     * Comes from the "vendor_id" extra; it names the cached avatar and background files and is
     * posted as "id".
     */
    String vendorId;
    String officeId;
    /**
     * Both flags come from intent extras and are tested against "1" (and "0" in one place); the ""
     * default stands for neither office nor admin.
     */
    String officeProfile = "";
    String adminProfile = "";

    ProgressDialog progressDialog = null;
    /**
     * saveProfile writes the trimmed "status" and the "message" from the JSON reply here; on an
     * empty reply, a parse error or a network exception they keep their earlier values.
     */
    String saveStatus;
    String saveMessage;
    /**
     * One dialog and list serve all three pickers; each picker swaps in a new ProfilePickerAdapter
     * whose mode is 1 for industry, 3 for country and 4 for state.
     */
    Dialog selectionDialog;
    ListView selectionList;

    private boolean isValidUrl(String url) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        return m.matches() && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Shows images cached as files in the app's private files directory. If a file is missing, the
     * view keeps whatever the layout gave it. The avatar file name depends on the profile type,
     * but the background is always keyed by vendorId; for example vendorId "42" gives "id42.png"
     * and "id42bg.png".
     */
    public void loadImages(){

        String filename;

        SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        // Office profiles look for "officeid<officeId>.png"; all others use "id<vendorId>.png".
        if (officeProfile.equalsIgnoreCase("1")) {
            // office profile uses its own image
            filename = "officeid" + officeId + ".png";
        }
        else {
            filename = "id" + vendorId + ".png";
        }

        DebugLog.logError("filename", filename);

        // getFileStreamPath only builds the path in the private files directory and opens nothing,
        // so exists() guards the load.
        File file = this.getFileStreamPath(filename);

        if (file.exists()) {
            DebugLog.logError("filename", "image exist");

            ImageDownloader imageDownloader = new ImageDownloader();

            Bitmap bitmap = imageDownloader.loadBitmap(this, filename);

            // For an office the circular avatar is hidden and the square office picture shown, but
            // only when the office file exists.
            if (officeProfile.equalsIgnoreCase("1")) {
                officePicture.setVisibility(View.VISIBLE);
                avatarImage.setVisibility(View.GONE);
                officePicture.setImageBitmap(bitmap);
            }
            else {
                avatarImage.setImageBitmap(bitmap);
            }

        }

        // The background file name uses vendorId even for an office profile.
        filename = "id" + vendorId + "bg.png";
        DebugLog.logError("error", filename);
        file = this.getFileStreamPath(filename);
        if (file.exists()) {
            ImageDownloader imageDownloader = new ImageDownloader();
            Bitmap bitmap = imageDownloader.loadBitmap(this, filename);
            // The bitmap goes in as the view's background, not its image source; passing
            // getResources() makes the drawable use the screen density.
            backgroundImage.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * Copies the loaded *Value strings into the edit fields and the header texts, then rebuilds
     * showAddressValue for the read-only address row. It must run before updateViewVisibility,
     * which reads the same values.
     */
    public void populateFields() {

        firstNameField.setText(firstNameValue);
        lastNameField.setText(lastNameValue);
        agentTitleField.setText(agentTitleValue);
        companyField.setText(companyValue);
        websiteField.setText(websiteValue);
        listingField.setText(listingValue);
        inviteCodeField.setText(inviteCodeValue);
        emailField.setText(emailValue);
        phoneField.setText(phoneValue);
        smsField.setText(smsValue);

        addressField.setText(addressValue);
        cityField.setText(cityValue);
        countryField.setText(countryValue);
        stateField.setText(stateValue);
        zipField.setText(zipValue);

        categoryField.setText(categoryValue);
        descriptionField.setText(descriptionValue);
        companyNameText.setText(companyValue);
        nameText.setText(firstNameValue + " " + lastNameValue);
        agentTitleText.setText(agentTitleValue);
        // Reset first so that repeated calls rebuild the address rather than append to it.
        showAddressValue = "";

        // Parts go in the order address, city, state, country, and zip is left out; each non-empty
        // part before country adds a ", " separator.
        if ((addressValue != null) && (addressValue.length() > 0)) {
            showAddressValue = showAddressValue + addressValue + ", ";
        }
        if ((cityValue != null) && (cityValue.length() > 0)) {
            showAddressValue = showAddressValue + cityValue + ", ";
        }
        if ((stateValue != null) && (stateValue.length() > 0)) {
            showAddressValue = showAddressValue + stateValue + ", ";
        }
        if ((countryValue != null) && (countryValue.length() > 0)) {
            showAddressValue = showAddressValue + countryValue;
        }

        // Drops a trailing separator: address "1 Main St" and city "Springfield" with no state or
        // country give "1 Main St, Springfield, ", which becomes "1 Main St, Springfield". The
        // length test keeps the substring in range.
        if (showAddressValue.length() > 2) {
            if (showAddressValue.substring(showAddressValue.length() - 2, showAddressValue.length()).equalsIgnoreCase(", ")) {
                showAddressValue = showAddressValue.substring(0, showAddressValue.length() - 2);
            }
        }
        showAddressField.setText(showAddressValue);
    }

    /**
     * Lays the screen out in one of three ways: the admin form (names and email only, always
     * editable), the full edit form, or the read-only card. It must be called again whenever
     * editMode changes, as onClick's edit and cancel cases do.
     */
    public void updateViewVisibility() {

        if (adminProfile.equalsIgnoreCase("1")) {

            // An admin never sees the card: back replaces cancel, and save is always shown.
            editMode = true;
            backButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);

            businessView.setVisibility(View.GONE);
            showAddressRow.setVisibility(View.GONE);

            // set visibility of views in edit mode
            firstNameRow.setVisibility(View.VISIBLE);
            lastNameRow.setVisibility(View.VISIBLE);
            companyRow.setVisibility(View.GONE);
            emailRow.setVisibility(View.VISIBLE);

            phoneRow.setVisibility(View.GONE);
            smsRow.setVisibility(View.GONE);


            addressRow.setVisibility(View.GONE);
            cityRow.setVisibility(View.GONE);
            countryRow.setVisibility(View.GONE);
            stateRow.setVisibility(View.GONE);
            zipRow.setVisibility(View.GONE);

            websiteRow.setVisibility(View.GONE);
            listingRow.setVisibility(View.GONE);
            inviteCodeRow.setVisibility(View.GONE);

            industryRow.setVisibility(View.GONE);
            descriptionRow.setVisibility(View.GONE);

            emailField.setFocusableInTouchMode(true);
            emailField.setFocusable(true);
            // Puts the cursor after the first name; this relies on populateFields having set the
            // field from the same non-null firstNameValue, so the length is in range.
            firstNameField.setSelection(firstNameValue.length());
        }
        else {
            if (editMode) {

                backButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);

                businessView.setVisibility(View.GONE);
                showAddressRow.setVisibility(View.GONE);

                // set visibility of views in edit mode
                firstNameRow.setVisibility(View.VISIBLE);
                lastNameRow.setVisibility(View.VISIBLE);
                companyRow.setVisibility(View.VISIBLE);
                emailRow.setVisibility(View.VISIBLE);
                phoneRow.setVisibility(View.VISIBLE);

                // Office profiles have no secondary (sms) number row.
                if (officeProfile.equalsIgnoreCase("1")) {
                    smsRow.setVisibility(View.GONE);
                }
                else {
                    smsRow.setVisibility(View.VISIBLE);
                }

                addressRow.setVisibility(View.VISIBLE);
                cityRow.setVisibility(View.VISIBLE);
                countryRow.setVisibility(View.VISIBLE);
                stateRow.setVisibility(View.VISIBLE);
                zipRow.setVisibility(View.VISIBLE);

                websiteRow.setVisibility(View.VISIBLE);

                if (listingEnabled.equalsIgnoreCase("1")) {
                    listingRow.setVisibility(View.VISIBLE);
                }
                else {
                    listingRow.setVisibility(View.GONE);
                }

                if (showInviteCode.equalsIgnoreCase("1")) {
                    inviteCodeRow.setVisibility(View.VISIBLE);
                }
                else {
                    inviteCodeRow.setVisibility(View.GONE);
                }

                industryRow.setVisibility(View.GONE);
                descriptionRow.setVisibility(View.VISIBLE);

                // Both calls are needed because the read-only branch's setFocusable(false) also
                // clears focusable-in-touch-mode, so setFocusable(true) alone would not let a tap
                // focus the field again.
                websiteField.setFocusableInTouchMode(true);
                websiteField.setFocusable(true);

                phoneField.setFocusableInTouchMode(true);
                phoneField.setFocusable(true);

                smsField.setFocusableInTouchMode(true);
                smsField.setFocusable(true);

                emailField.setFocusableInTouchMode(true);
                emailField.setFocusable(true);

                descriptionField.setFocusableInTouchMode(true);
                descriptionField.setFocusable(true);

                // This comes after email was made focusable above, so the lock wins; moving it
                // earlier would let it be overridden.
                if (email_locked.equalsIgnoreCase("1")) {
                    emailField.setFocusable(false);
                }

                // Later visibility calls override the VISIBLE set at the top of this branch, so an
                // office hides the name and description rows after all.
                if (officeProfile.equalsIgnoreCase("1")) {
                    firstNameRow.setVisibility(View.GONE);
                    lastNameRow.setVisibility(View.GONE);
                    descriptionRow.setVisibility(View.GONE);
                }
                else {
                    firstNameRow.setVisibility(View.VISIBLE);
                    lastNameRow.setVisibility(View.VISIBLE);
                    descriptionRow.setVisibility(View.VISIBLE);
                    if (agentMode) {
                        agentTitleRow.setVisibility(View.VISIBLE);
                    }
                }

                // With officeOwnsCompany set, only the office profile may change the company name;
                // otherwise company_editable "1" decides for every profile.
                if (ApiEndpoints.officeOwnsCompany) {
                    if (officeProfile.equalsIgnoreCase("1")) {
                        companyField.setFocusable(true);
                    }
                    else {
                        companyField.setFocusable(false);
                    }
                }
                else {
                    if (company_editable.equalsIgnoreCase("1")) {
                        companyField.setFocusable(true);
                    }
                    else {
                        companyField.setFocusable(false);
                    }
                }

            }
            else {

                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);

                businessView.setVisibility(View.VISIBLE);
                showAddressRow.setVisibility(View.VISIBLE);
                // On the card the title shows only for an agent who has a non-empty title.
                if ((agentMode == true) && (agentTitleValue.length() > 0))
                    agentTitleText.setVisibility(View.VISIBLE);
                firstNameRow.setVisibility(View.GONE);
                lastNameRow.setVisibility(View.GONE);
                agentTitleRow.setVisibility(View.GONE);
                companyRow.setVisibility(View.GONE);
                listingRow.setVisibility(View.GONE);
                inviteCodeRow.setVisibility(View.GONE);

                smsRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                stateRow.setVisibility(View.GONE);
                cityRow.setVisibility(View.GONE);
                countryRow.setVisibility(View.GONE);
                zipRow.setVisibility(View.GONE);
                industryRow.setVisibility(View.GONE);
                descriptionRow.setVisibility(View.GONE);

                // Locks the contact fields again after edit mode made them focusable, so the card
                // can't be typed into.
                websiteField.setFocusable(false);
                phoneField.setFocusable(false);
                smsField.setFocusable(false);
                emailField.setFocusable(false);

                // A Handler built with no looper binds to the calling thread's looper, so
                // CompanyLayoutAdjuster runs on that thread 200 ms later, after this method has
                // returned.
                Handler handler=new Handler();
                handler.postDelayed(new CompanyLayoutAdjuster(this), 200);

                // On the card each contact row appears only when its value is non-empty; these
                // values must be non-null here.
                if (phoneValue.length() > 0)
                    phoneRow.setVisibility(View.VISIBLE);
                else
                    phoneRow.setVisibility(View.GONE);

                if (emailValue.length() > 0)
                    emailRow.setVisibility(View.VISIBLE);
                else
                    emailRow.setVisibility(View.GONE);

                if (websiteValue.length() > 0)
                    websiteRow.setVisibility(View.VISIBLE);
                else
                    websiteRow.setVisibility(View.GONE);

                if (showAddressValue.length() > 0)
                    showAddressRow.setVisibility(View.VISIBLE);
                else
                    showAddressRow.setVisibility(View.GONE);

                // The test is for "0", not "not 1", so a flag left at its "" default skips this
                // block and the description stays hidden on the card.
                if (adminProfile.equalsIgnoreCase("0")) {
                    if (officeProfile.equalsIgnoreCase("0")) {
                        if (descriptionField.getEditableText().toString().length() > 0) {
                            descriptionRow.setVisibility(View.VISIBLE);
                            descriptionField.setFocusable(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs at the start of every click, so validation in onClick sees the trimmed, sanitized text
     * of the company, first name, last name and city fields; other fields are trimmed only where
     * they are read.
     */
    public void hideKeyboardAndTrimFields()
    {
        // trim extra white spaces
        companyField.setText(TextSanitizer.sanitize(companyField.getEditableText().toString().trim()));
        firstNameField.setText(TextSanitizer.sanitize(firstNameField.getEditableText().toString().trim()));
        lastNameField.setText(TextSanitizer.sanitize(lastNameField.getEditableText().toString().trim()));
        cityField.setText(TextSanitizer.sanitize(cityField.getEditableText().toString().trim()));
        // hide the keyboard
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(lastNameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(companyField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(websiteField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(listingField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(inviteCodeField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(smsField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(addressField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(cityField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(zipField.getWindowToken(), 0);
    }

    /**
     * Blocking work: both the Geocoder lookup and HttpClient.execute wait on the network, so this
     * must run off the UI thread, because Android rejects network calls on the main thread.
     * Failures are only printed, so a caller reads saveStatus and saveMessage to learn the
     * outcome.
     */
    public void saveProfile() {
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httpPost = new HttpPost(ApiEndpoints.profileUpdateUrl);
        String _address = "";

        try {

            // This query includes zip, unlike the display address in populateFields, and every
            // part, including country, is followed by ", ".
            if (addressField.getEditableText().toString().trim().length() > 0)
                _address = _address + addressField.getEditableText().toString().trim() + ", ";
            if (cityField.getEditableText().toString().trim().length() > 0)
                _address = _address + cityField.getEditableText().toString().trim() + ", ";
            if (stateField.getEditableText().toString().trim().length() > 0)
                _address = _address + stateField.getEditableText().toString().trim() + ", ";
            if (countryField.getEditableText().toString().trim().length() > 0)
                _address = _address + countryField.getEditableText().toString().trim() + ", ";
            if (zipField.getEditableText().toString().trim().length() > 0)
                _address = _address + zipField.getEditableText().toString().trim();

            // For example, a filled country "France" with an empty zip leaves "..., France, ",
            // which is trimmed to "..., France".
            if (_address.length() > 2) {
                if (_address.substring(_address.length() - 2, _address.length()).equalsIgnoreCase(", ")) {
                    _address = _address.substring(0, _address.length() - 2);
                }
            }

            DebugLog.logError("address", _address);
            // Only defaults for the doubles; what gets posted is the latitude and longitude
            // strings below.
            Double agent_latitude = 0.00000;
            Double agent_longitude = 0.00000;

            // Get geo location
            String latitude = "";
            String longitude = "";
            Geocoder geocoder1 = new Geocoder(this);
            List<Address> gc = null;
            try {
                // Asks for at most one result and uses only the first match.
                gc = geocoder1.getFromLocationName(_address, 1);
                if(gc != null && gc.size() > 0) {
                    agent_latitude = gc.get(0).getLatitude();
                    agent_longitude = gc.get(0).getLongitude();
                    latitude = String.valueOf(agent_latitude);
                    longitude = String.valueOf(agent_longitude);
                }
            } catch (IOException e) {
                e.printStackTrace();
                agent_latitude = 0.00000;
                agent_longitude = 0.00000;
                latitude = "0.00000";
                longitude = "0.00000";
            }

            String title;

            // Only a plain agent profile sends the typed title; office and admin saves resend the
            // loaded agentTitleValue unchanged.
            if ((agentMode == true) && (officeProfile.equalsIgnoreCase("1") == false) && (adminProfile.equalsIgnoreCase("1") == false))
                title = agentTitleField.getEditableText().toString().trim();
            else
                title = agentTitleValue;

            // The 2 is only an initial capacity hint; the list grows to hold every pair added
            // below.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

            // The server reads these exact keys, with their mixed capitalisation ("Company",
            // "Phone", "sms"), so they must not be renamed.
            nameValuePairs.add(new BasicNameValuePair("id", vendorId));
            nameValuePairs.add(new BasicNameValuePair("office_id", officeId));
            nameValuePairs.add(new BasicNameValuePair("firstname", firstNameField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("lastname", lastNameField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("email", emailField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("Company", companyField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("Phone", phoneField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("sms", smsField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("Address", addressField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("City", cityField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("Zip", zipField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("Country", countryField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("State", stateField.getText().toString().trim()));

            // The country, state and category ids are sent as held in their fields, not derived
            // from the text in the matching EditTexts.
            nameValuePairs.add(new BasicNameValuePair("country_id", countryId));
            nameValuePairs.add(new BasicNameValuePair("state_id", stateId));
            nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
            nameValuePairs.add(new BasicNameValuePair("longitude", longitude));
            nameValuePairs.add(new BasicNameValuePair("Website", websiteField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("category", categoryField.getText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("category_id", categoryId));
            nameValuePairs.add(new BasicNameValuePair("description", descriptionField.getText().toString().trim()));

            nameValuePairs.add(new BasicNameValuePair("office_profile", officeProfile));

            nameValuePairs.add(new BasicNameValuePair("title", title));
            nameValuePairs.add(new BasicNameValuePair("Listing", listingField.getEditableText().toString().trim()));

            // Always sent as "1", whatever profile type is being saved.
            nameValuePairs.add(new BasicNameValuePair("agentProfile", "1"));
            nameValuePairs.add(new BasicNameValuePair("show_invite_code", showInviteCode));
            nameValuePairs.add(new BasicNameValuePair("invite_code", inviteCodeField.getText().toString().trim()));

            DebugLog.logError("nameValuePairs", "" + nameValuePairs);

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            // The body is read through sessionHelper and converted to a String before the null and
            // empty checks.
            String jsonResult = sessionHelper.readStream(response.getEntity().getContent()).toString();
            DebugLog.logError("save res", "" + jsonResult);
            if (jsonResult != null) {
                if (jsonResult.length() > 0) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonResult);
                        // getString throws when a key is missing, so a reply with "status" but no
                        // "message" updates saveStatus only.
                        saveStatus = jsonObject.getString("status").toString().trim();
                        saveMessage = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the country and state pickers, it does not check the list first: with no industries
     * the dialog shows only the header and the Cancel row.
     */
    public void showIndustryPicker()
    {

        ProfilePickerAdapter adapter = new ProfilePickerAdapter(this);
        adapter.addSection("Select Industry", " ");
        for (int loop = 0; loop < industries.size(); loop++){
            HashMap tmpMap = (HashMap)industries.get(loop);
            adapter.addItem((String) tmpMap.get("name"));
        }
        // Cancel is added as an ordinary last item, so the adapter's item count is the list size
        // plus one.
        adapter.addItem("Cancel");
        adapter.mode = 1;
        selectionList.setAdapter(adapter);
        // Hide list dividers
        selectionList.setDivider(null);
        selectionList.setDividerHeight(0);
        selectionDialog.show();
    }

    /**
     * Shows the cached countries, or starts LoadCountriesTask when none are loaded yet.
     */
    public void showCountryPicker()
    {
        if (countries.size() > 0) {

            ProfilePickerAdapter adapter = new ProfilePickerAdapter(this);
            adapter.addSection("Select Country", " ");
            for (int loop = 0; loop < countries.size(); loop++) {
                HashMap tmpMap = (HashMap)countries.get(loop);
                adapter.addItem((String) tmpMap.get("name"));
            }

            adapter.addItem("Cancel");
            adapter.mode = 3;
            selectionList.setAdapter(adapter);
            // Hide list dividers
            selectionList.setDivider(null);
            selectionList.setDividerHeight(0);
            selectionDialog.show();
        }
        else {
            // fetch countries
            LoadCountriesTask loadCountriesTask = new LoadCountriesTask(ProfileEdit.this);
            loadCountriesTask.execute(new String[0]);
        }
    }

    public void showStatePicker()
    {
        // The country field's text decides this, so a state can't be picked until a country has
        // been entered or chosen.
        if (countryField.getEditableText().toString().trim().length() == 0) {
            new AlertDialog.Builder(ProfileEdit.this)
                    .setTitle("")
                    .setMessage("Select country first.")
                    .setNeutralButton("Ok", null)
                    .show();
        }
        else {
            // Cached states are shown directly; FetchStatesTask is started only when the list is
            // empty.
            if (states.size() > 0) {

                ProfilePickerAdapter adapter = new ProfilePickerAdapter(this);
                adapter.addSection("Select State", " ");
                for (int loop = 0; loop < states.size(); loop++) {
                    HashMap tmpMap = (HashMap) states.get(loop);
                    adapter.addItem((String) tmpMap.get("name"));
                }

                adapter.addItem("Cancel");
                adapter.mode = 4;
                selectionList.setAdapter(adapter);
                // Hide list dividers
                selectionList.setDivider(null);
                selectionList.setDividerHeight(0);
                selectionDialog.show();
            } else {
                FetchStatesTask fetchStatesTask = new FetchStatesTask(ProfileEdit.this);
                fetchStatesTask.execute(new String[0]);
            }
        }
    }

    /**
     * hideKeyboardAndTrimFields runs first for every view, even back, so each case and every
     * validation below sees the sanitized values.
     */
    @Override
    public void onClick(View view) {

        hideKeyboardAndTrimFields();

        switch ( view.getId() ) {
            // Returns RESULT_CANCELED with an empty intent to the caller.
            case R.id.back:{
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            }
            case R.id.countryProfileVendor:{
                showCountryPicker();
                break;
            }
            case R.id.stateProfileVendor:{
                showStatePicker();
                break;
            }
            case R.id.categoryProfileVendor:{
                showIndustryPicker();
                break;
            }
            case R.id.profileVendorSave:{
                // When checkInternetWithAlert returns false, nothing below runs and no save is
                // attempted.
                if (sessionHelper.checkInternetWithAlert()) {
                    // Email is required for every profile type before any other check.
                    if (emailField.getEditableText().toString().trim().length() == 0) {
                        new AlertDialog.Builder(ProfileEdit.this)
                                .setTitle("")
                                .setMessage("Please enter email.")
                                .setNeutralButton("Ok", null)
                                .show();
                    }
                    else {
                        Boolean check_inviteCode = false;
                        SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                        // Stricter checks apply only when this preference equals "1". Only the
                        // first failing check is reported, in the order name, invite code, phone,
                        // cell, address. For example, "abc de" passes the length test at 6
                        // characters but then fails the space test.
                        if (prefs.getString("is_clientlinkt_app", "").equalsIgnoreCase("1")) {
                            String index = inviteCodeField.getEditableText().toString().trim();
                            if ((firstNameField.getEditableText().toString().trim().length() == 0) || (lastNameField.getEditableText().toString().trim().length() == 0)) {
                                new AlertDialog.Builder(ProfileEdit.this)
                                        .setTitle("")
                                        .setMessage("Please enter your name.")
                                        .setNeutralButton("Ok", null)
                                        .show();
                            }
                            else if (index.length() == 0) {
                                new AlertDialog.Builder(ProfileEdit.this)
                                        .setTitle("")
                                        .setMessage("Please enter your invite code.")
                                        .setNeutralButton("Ok", null)
                                        .show();
                            }
                            else if (index.length() < 6) {
                                new AlertDialog.Builder(ProfileEdit.this)
                                        .setTitle("")
                                        .setMessage("Invite code must between 6 - 20 characters.")
                                        .setNeutralButton("Ok", null)
                                        .show();
                            }
                            else if (index.contains(" ")) {
                                new AlertDialog.Builder(ProfileEdit.this)
                                        .setTitle("")
                                        .setMessage("Invite code must not contain space.")
                                        .setNeutralButton("Ok", null)
                                        .show();
                            }
                            else if (phoneField.getEditableText().toString().trim().length() == 0) {
                                new AlertDialog.Builder(ProfileEdit.this)
                                        .setTitle("")
                                        .setMessage("Please enter your phone.")
                                        .setNeutralButton("Ok", null)
                                        .show();
                            }
                            else if (smsField.getEditableText().toString().trim().length() == 0) {
                                new AlertDialog.Builder(ProfileEdit.this)
                                        .setTitle("")
                                        .setMessage("Please enter your cell.")
                                        .setNeutralButton("Ok", null)
                                        .show();
                            }
                            else if ((addressField.getEditableText().toString().trim().length() == 0) || (cityField.getEditableText().toString().trim().length() == 0) || (countryField.getEditableText().toString().trim().length() == 0) || (stateField.getEditableText().toString().trim().length() == 0) || (zipField.getEditableText().toString().trim().length() == 0)) {
                                new AlertDialog.Builder(ProfileEdit.this)
                                        .setTitle("")
                                        .setMessage("Please enter your full address, including city, country, state and postal.")
                                        .setNeutralButton("Ok", null)
                                        .show();
                            }
                            else {
                                check_inviteCode = true;
                            }
                        }
                        else {
                            check_inviteCode = true;
                        }

                        // The listing URL is checked only for non-admin profiles with listings
                        // enabled, and an empty listing passes; every path that passes starts its
                        // own SaveProfileTask.
                        if (check_inviteCode) {
                            if ((adminProfile.equalsIgnoreCase("1") == false) && (listingEnabled.equalsIgnoreCase("1"))) {
                                if (listingField.getEditableText().toString().trim().length() > 0) {
                                    if (isValidUrl(listingField.getEditableText().toString().trim()) == false) {
                                        new AlertDialog.Builder(ProfileEdit.this)
                                                .setTitle("")
                                                .setMessage("Make sure the Listings URL is valid and starts with http:// or https://.")
                                                .setNeutralButton("Ok", null)
                                                .show();
                                    }
                                    else {
                                        SaveProfileTask saveProfileTask = new SaveProfileTask(ProfileEdit.this);
                                        saveProfileTask.execute(new String[0]);
                                    }
                                }
                                else {
                                    SaveProfileTask saveProfileTask = new SaveProfileTask(ProfileEdit.this);
                                    saveProfileTask.execute(new String[0]);
                                }
                            }
                            else {
                                SaveProfileTask saveProfileTask = new SaveProfileTask(ProfileEdit.this);
                                saveProfileTask.execute(new String[0]);
                            }
                        }
                    }
                }
                break;
            }
            // Returns to the card with the text fields left as they are.
            case R.id.profileVendorCancel:{
                editMode = false;
                updateViewVisibility();
                break;
            }
            case R.id.profileVendorEdit:{

                // The null test comes first, so a missing flag still allows editing; only "0"
                // blocks it.
                if (login_flag != null && login_flag.equalsIgnoreCase("0")) {
                    new AlertDialog.Builder(ProfileEdit.this)
                            .setTitle("")
                            .setMessage("Login to Homebase to Update Your Profile.")
                            .setNeutralButton("Ok", null)
                            .show();
                }
                else {
                    editMode = true;
                    updateViewVisibility();
                }

                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.profile_edit);

        sessionHelper = new Analytics(this);
        sessionHelper.runGarbageCollection();

        // Init
        Bundle extras = getIntent().getExtras();
        // Without extras, the ids stay null and both profile flags keep their "" defaults.
        if (extras != null) {
            vendorId = extras.getString("vendor_id");
            officeId = extras.getString("office_id");
            officeProfile = extras.getString("officeProfile");
            adminProfile = extras.getString("adminProfile");
        }

        DebugLog.logError("error", "vendor_id " + vendorId + ", office_id " + officeId + ", officeProfile " + officeProfile + ", adminProfile " + adminProfile);

        editButton = (TextView)findViewById(R.id.profileVendorEdit);
        saveButton = (TextView)findViewById(R.id.profileVendorSave);
        cancelButton = (TextView)findViewById(R.id.profileVendorCancel);

        backButton = (ImageView)findViewById(R.id.back);
        backgroundImage = (ImageView)findViewById(R.id.bgImage);

        officePicture = (ImageView)findViewById(R.id.officepicture);

        industryArrow = (ImageView)findViewById(R.id.industryArrow);
        countryArrow = (ImageView)findViewById(R.id.countryArrow);
        stateArrow = (ImageView)findViewById(R.id.stateArrow);

        // SRC_ATOP tints only the arrow's opaque pixels with the gray.
        industryArrow.setColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP);
        countryArrow.setColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP);
        stateArrow.setColorFilter(Color.parseColor("#aaaaaa"), PorterDuff.Mode.SRC_ATOP);

        editButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        firstNameField = (EditText) findViewById(R.id.firstNameProfileVendor);
        lastNameField = (EditText) findViewById(R.id.LastNameProfileVendor);
        agentTitleField = (EditText) findViewById(R.id.AgentTitleProfileVendor);
        companyField = (EditText) findViewById(R.id.CompanyProfileVendor);
        websiteField = (EditText) findViewById(R.id.websiteProfileVendor);
        listingField = (EditText) findViewById(R.id.listingProfileVendor);
        inviteCodeField = (EditText) findViewById(R.id.inviteCodeProfileVendor);
        emailField = (EditText) findViewById(R.id.EmailProfileVendor);
        phoneField = (EditText) findViewById(R.id.phoneProfileVendor);

        smsField = (EditText) findViewById(R.id.smsProfileVendor);
        addressField = (EditText) findViewById(R.id.addressProfileVendor);
        cityField = (EditText) findViewById(R.id.cityProfileVendor);
        countryField = (EditText) findViewById(R.id.countryProfileVendor);
        stateField = (EditText) findViewById(R.id.stateProfileVendor);
        zipField = (EditText) findViewById(R.id.zipProfileVendor);
        categoryField = (EditText) findViewById(R.id.categoryProfileVendor);
        descriptionField = (EditText)findViewById(R.id.descriptionField);
        showAddressField = (EditText)findViewById(R.id.showaddressProfileVendor);

        // These three EditTexts act as buttons: a click opens the matching picker through onClick.
        countryField.setOnClickListener(this);
        stateField.setOnClickListener(this);
        categoryField.setOnClickListener(this);
        companyNameText = (TextView) findViewById(R.id.companyNameText);
        nameText = (TextView) findViewById(R.id.nameAText);
        agentTitleText = (TextView) findViewById(R.id.agentTitleText);

        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        businessView = (RelativeLayout) findViewById(R.id.businessView);
        firstNameRow = (RelativeLayout) findViewById(R.id.firstnameMain);
        lastNameRow = (RelativeLayout) findViewById(R.id.lastnameMain);
        agentTitleRow = (RelativeLayout) findViewById(R.id.agenttitleMain);
        companyRow = (RelativeLayout) findViewById(R.id.companyMain);
        websiteRow = (RelativeLayout) findViewById(R.id.websiteMain);
        listingRow = (RelativeLayout) findViewById(R.id.listingMain);
        inviteCodeRow = (RelativeLayout) findViewById(R.id.inviteCodeMain);
        emailRow = (RelativeLayout) findViewById(R.id.emailMain);
        phoneRow = (RelativeLayout) findViewById(R.id.phoneMain);
        smsRow = (RelativeLayout) findViewById(R.id.smsMain);
        addressRow = (RelativeLayout) findViewById(R.id.addressMain);
        cityRow = (RelativeLayout) findViewById(R.id.cityMain);
        countryRow = (RelativeLayout) findViewById(R.id.countryMain);
        stateRow = (RelativeLayout) findViewById(R.id.stateMain);
        zipRow = (RelativeLayout) findViewById(R.id.zipMain);
        industryRow = (RelativeLayout) findViewById(R.id.industryMain);
        descriptionRow = (RelativeLayout) findViewById(R.id.descriptionMainn);
        showAddressRow = (RelativeLayout) findViewById(R.id.showaddressMain);

        editMode = false;
        agentMode = false;

        // The last visible field of each short form gets a Done key: email for admins, zip for
        // offices.
        if (adminProfile.equalsIgnoreCase("1")) {
            emailField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        if (officeProfile.equalsIgnoreCase("1")) {
            zipField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        avatarImage = (CircularImageView) findViewById(R.id.menImage);

        SharedPreferences prefs = this.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // The stored colour string goes straight into Color.parseColor.
        String hex = prefs.getString("primary_color", "");
        topBar.setBackgroundColor(Color.parseColor(hex));

        // Runs after the views it writes to (officePicture, avatarImage, backgroundImage) have
        // been bound.
        loadImages();
        sessionHelper.runGarbageCollection();

        // The profile fetch starts only when the connection check passes; otherwise the fields
        // stay empty.
        if (sessionHelper.checkInternetWithAlert()) {
            FetchVendorTask fetchVendorTask = new FetchVendorTask(ProfileEdit.this);
            fetchVendorTask.execute(new String[0]);
        }

        // Each watcher gets this activity so it can act on the screen while the user types.
        phoneField.addTextChangedListener(new PrimaryPhoneWatcher(this));
        smsField.addTextChangedListener(new SecondaryPhoneWatcher(this));
        inviteCodeField.addTextChangedListener(new InviteCodeLengthWatcher(this));

        // The shared picker dialog is built once here; the picker methods assume it and
        // selectionList already exist.
        selectionDialog = new Dialog(this);
        selectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectionDialog.setContentView(R.layout.multi_section_dialog);
        selectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A colour of 0 is fully transparent, so only the dialog's own layout is drawn.
        selectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        selectionDialog.setCanceledOnTouchOutside(true);
        selectionList = (ListView) selectionDialog.findViewById(R.id.listItems);

        final String user_id = prefs.getString("user_id", "");
        final String login_id = prefs.getString("id", "");
        final String message = "";
        final String referrer_source = "app_general";
        final String referrer_name = "Edit Profile Screen";
        // Starts the session with the stored user and login ids and tags it with this screen's
        // referrer source and name.
        sessionHelper.startSessionAndSync(user_id, login_id, referrer_source, referrer_name, message);

        LocalDatabase databaseManager = LocalDatabase.getInstance();
        // Loaded last, keyed by the build number; clicks are handled only after onCreate returns,
        // so the edit button always sees this value.
        login_flag = databaseManager.getProfileEditable(ApiEndpoints.appBuildNumber);

    }

}
