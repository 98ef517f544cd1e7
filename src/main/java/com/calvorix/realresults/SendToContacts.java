package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendToContacts extends Activity implements View.OnClickListener {

	Analytics tracker;
	Boolean isLoading = false;
	Boolean isCancelled = false;
	Boolean allSelected = true;
    int selectedCount = 0;
    ProgressDialog progressDialog = null;
    String contactId = "";
    String listId = "";
	String promoteAppSubject = "";
	String promoteAppEmail = "";
	String promoteAppSms = "";
	EditText messageInput;
	ListView contactList;
	TextView selectedCountText;
	Button selectAllButton;
	JSONArray contacts;
	public final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.send_to_contacts);
		tracker = new Analytics(this);
		tracker.runGarbageCollection();

		SharedPreferences preferences = getSharedPreferences ("MyPrefsFile", MODE_PRIVATE);		
		String primaryColor = preferences.getString("primary_color", "");
		String secondaryColor = preferences.getString("secondary_color", "");
		
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		// primary_color and secondary_color must hold color strings that Color.parseColor accepts,
		// such as "#5B9BD5". It throws IllegalArgumentException on anything else, including the
		// empty default.
		topBar.setBackgroundColor(Color.parseColor(primaryColor));
		
		RelativeLayout staticMain = (RelativeLayout) findViewById(R.id.staticMain);
		staticMain.setBackgroundColor(Color.parseColor(secondaryColor));
		
		ImageView backBtn = (ImageView) findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		
		contactList = (ListView) findViewById(R.id.listContacts);
		contactList.setFocusable(false);

		contactList.setDivider(new ColorDrawable(Color.BLACK));
		contactList.setDividerHeight(1);
		
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
		    listId = extras.getString("list_id");
		    promoteAppSubject = extras.getString("promote_app_subject");
		    promoteAppEmail = extras.getString("promote_app_email");
		    promoteAppSms = extras.getString("promote_app_sms");
        }
	    
	    DebugLog.logError("error", "list_id=" + listId); 
	    DebugLog.logError("error", "promote_app_subject=" + promoteAppSubject); 
	    DebugLog.logError("error", "promote_app_email=" + promoteAppEmail); 
	    DebugLog.logError("error", "promote_app_sms=" + promoteAppSms); 
		
		selectedCountText = (TextView) findViewById(R.id.staticText);
		messageInput = (EditText) findViewById(R.id.messageText);

		final String user_id = preferences.getString("user_id", "");
		final Button sendBtn = (Button) findViewById(R.id.sendBtn);
		selectAllButton = (Button) findViewById(R.id.selectAllBtn);

		Drawable sendBtnBackground = sendBtn.getBackground();
		// mutate() gives this button its own drawable state. Without it, the color filter could
		// also tint other views that share the same background resource.
		sendBtnBackground.mutate();
		sendBtnBackground.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
		sendBtn.setBackgroundDrawable(sendBtnBackground);

		Drawable selectAllBtnBackground = selectAllButton.getBackground();
		selectAllBtnBackground.mutate();
		selectAllBtnBackground.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
		selectAllButton.setBackgroundDrawable(selectAllBtnBackground);

		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(Color.TRANSPARENT);
		gdDefault.setCornerRadius(20);
		gdDefault.setStroke(5, Color.parseColor("#5B9BD5")); 
		messageInput.setBackgroundDrawable(gdDefault);
		
		sendBtn.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		messageInput.setOnTouchListener(new MessageScrollTouchListener(this, scrollView));

		new Thread(new ContactsRefresher(this)).start();
		
		// Send to contacts start event logger
		tracker.startSessionAndSync(user_id, preferences.getString("id", ""), "app_general", "Send To Contacts Screen", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectAllBtn:
			// While loading, the array is still growing, so the toggle is not applied. The dialog
			// asks whether to stop loading instead.
			if (isLoading) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SendToContacts.this);
				builder.setMessage("We are still loading the contacts, it might take seconds, do you want to stop it?")
				       .setCancelable(true)
				       .setPositiveButton("Yes", new SelectAllStopLoadingYesListener(this))
				       .setNegativeButton("No", new SelectAllStopLoadingNoListener(this));
				builder.create().show();
			} else {  
				// Selecting all marks selectPhone or selectEmail as "1" only where the contact has
				// that kind of entry. Deselecting sets both to "0". selectedCount counts contacts,
				// not phones or emails, so selecting all gives contacts.length().
				allSelected = !allSelected;
				
				if (allSelected) {
					selectedCount = contacts.length();
				} else {
					selectedCount = 0;
				}
				
				if (contacts.length() > 0) {
					for (int i = 0; i < contacts.length(); i++) {
						if (allSelected) {
							try {
								JSONObject contact = contacts.getJSONObject(i);
								JSONArray contactPhones = contact.getJSONArray("phones");
								JSONArray contactEmails = contact.getJSONArray("emails");
								String itemSelectPhone = (contactPhones.length() > 0)? "1":"0";
								String itemSelectEmail = (contactEmails.length() > 0)? "1":"0";
								
								contacts.getJSONObject(i).put("selectPhone", itemSelectPhone);
								contacts.getJSONObject(i).put("selectEmail", itemSelectEmail);
							} catch (JSONException e) {
							    e.printStackTrace();
							}
						} else {
							try {
								contacts.getJSONObject(i).put("selectPhone", "0");
								contacts.getJSONObject(i).put("selectEmail", "0");
							} catch (JSONException e) {
							    e.printStackTrace();
							}
						}
					}
				}
				refreshContactList();
				
				DebugLog.logError("error", contacts + ""); 
			}
			break;
			
		case R.id.back:
			// Setting isCancelled before finish makes a running loader skip its remaining rows
			// instead of querying on after the screen closes.
			isCancelled = true;
			isLoading = false;
			
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
			
		case R.id.sendBtn:
			hideKeyboard();
			
			if (isLoading) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SendToContacts.this);
				builder.setMessage("We are still loading the contacts, it might take seconds, do you want to stop it?")
				       .setCancelable(true)
				       .setPositiveButton("Yes", new ResetFlagsListener(this))
				       .setNegativeButton("No", new DismissListener(this));
				builder.create().show();
			} else if (selectedCount > 0) {  	
				new SendContactsTask(this).execute(new String[0]);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(SendToContacts.this);
				builder.setMessage("Please select at lease one of your contacts.")
				       .setCancelable(true)
				       .setPositiveButton("OK", new NoContactSelectedListener(this));
				builder.create().show();
			}
			break;
		}
	}

	/**
	 * Builds the contacts array from the device contacts, sorted by display name ascending. Each
	 * contact costs several extra queries, and UI work is posted through runOnUiThread.
	 * isCancelled is checked per row: after cancelling, the remaining rows are still iterated but
	 * skipped.
	 */
	public void loadContacts() {
		long startTime = System.currentTimeMillis();
		isLoading = true;
		isCancelled = false; 	

		// A fresh array replaces the old one at the start, so code reading contacts during loading
		// sees it grow.
		contacts = new JSONArray();
		int count = 0;

		try {
			String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER };
			
			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					if (!isCancelled) {
						String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
						
						// Double quotes in the name get a backslash. For example, Al "Bo" becomes
						// Al \"Bo\".
						String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)).replace("\"", "\\\"");
						
						// General information about a contact ====================================================
						String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
						String[] orgWhereParams = new String[] {contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
						Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null, orgWhere, orgWhereParams, null);
						String company = "";
						String jobTitle = "";
						if (orgCur.moveToFirst()) {
							company = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
							jobTitle = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
						}
						orgCur.close();
						// A contact with no organization row, or a null company, ends up with an
						// empty company string.
						company = company == null ? "" : company.replace("\"", "\\\"");
						
						// Email Addresses ========================================================================
						String[] emailFields = new String[] { ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.TYPE };	
						JSONArray emailAddresses = new JSONArray();

						Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						                           emailFields, 
						                           ContactsContract.Data.CONTACT_ID + " = ?",
						                           new String[] { contactId }, null);
						
						while (emailCur.moveToNext())
						{
						    String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
						    // TYPE is parsed as an int to look up the localized label. For custom
						    // types the label falls back to "".
						    int emailType = Integer.parseInt(emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
						    String emailLabel = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(getResources(), emailType, "");
						    
						    // Emails that fail the pattern are dropped. They do not count toward
						    // keeping the contact or toward selectEmail.
						    if(isValidEmail(email)) {
							    JSONObject emailItem = new JSONObject();
							    emailItem.put("email", email);
							    emailItem.put("emailLabel", emailLabel);
							    emailAddresses.put(emailItem);
						    }
						}
						emailCur.close();

						// Phone Numbers ==========================================================================
						String[] phoneFields = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE };	
						JSONArray phoneNumbers = new JSONArray();
						String selectPhone = "0";

						// HAS_PHONE_NUMBER is read as a string and parsed. When it is 0, the phone
						// query is skipped and phones stays empty.
						if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
							Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
							                       phoneFields,
							                       ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
							                       new String[]{contactId},
							                       null);
							
							while (pCur.moveToNext())
						    {
						        String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						        int phoneType = Integer.parseInt(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
						        String phoneLabel = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), phoneType, "");
						        
						        JSONObject numItem = new JSONObject();
						        numItem.put("phone", phone);
						        numItem.put("phoneLabel", phoneLabel);
						        phoneNumbers.put(numItem);
						    }
						    pCur.close();
						}
			
						// A contact starts with phone and email preselected whenever it has that
						// kind of entry. This matches allSelected starting as true.
						if (phoneNumbers.length() > 0) {
							selectPhone = "1";
						}
			
						String selectEmail = "0";
						if (emailAddresses.length() > 0) {
							selectEmail = "1";
						}

						// Postal Addresses (Street Address) ======================================================
						String[] addressFields = new String[] { ContactsContract.CommonDataKinds.StructuredPostal.POBOX, ContactsContract.CommonDataKinds.StructuredPostal.STREET, ContactsContract.CommonDataKinds.StructuredPostal.CITY, ContactsContract.CommonDataKinds.StructuredPostal.REGION, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, ContactsContract.CommonDataKinds.StructuredPostal.TYPE };	
						JSONArray streetAddresses = new JSONArray();

						Cursor addressCur = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, addressFields, ContactsContract.Data.CONTACT_ID + " = ?", new String[] { contactId }, null);
						
						while (addressCur.moveToNext()) {
						    String pobox = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
						    String street = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
						    String city = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
						    String region = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
						    String postcode = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
						    String country = addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
						    int addressType = Integer.parseInt(addressCur.getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)));
						    String addressLabel = (String) ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(getResources(), addressType, "");

							// Address keys are Street, City, State, Country and ZIP. State holds
							// the REGION column.
							JSONObject address = new JSONObject();
							address.put("Street", street);
							address.put("City", city);
							address.put("State", region);
							address.put("Country", country);
							address.put("ZIP", postcode);

						    JSONObject streetAddress = new JSONObject();
						    streetAddress.put("address", address);
						    streetAddress.put("addressLabel", addressLabel);
						    streetAddresses.put(streetAddress);
						}
						addressCur.close();

						// Instant Messaging Services =============================================================
						String[] imsFields = new String[] { ContactsContract.CommonDataKinds.Im.DATA, ContactsContract.CommonDataKinds.Im.PROTOCOL };	
						JSONArray instantMessages = new JSONArray();
						
						String imWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
						String[] imWhereParams = new String[] {contactId, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};
						Cursor imsCur = cr.query(ContactsContract.Data.CONTENT_URI, imsFields, imWhere, imWhereParams, null);

						while (imsCur.moveToNext())
						{
						    String username = imsCur.getString(imsCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
						    int service = Integer.parseInt(imsCur.getString(imsCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL)));
						    String serviceName = (String) ContactsContract.CommonDataKinds.Im.getProtocolLabel(getResources(), service, "");
						    
							JSONObject imItem = new JSONObject();
							imItem.put("service", serviceName);
							imItem.put("username", username);

						    JSONObject instantMessage = new JSONObject();
						    instantMessage.put("instantMessage", imItem);
						    instantMessages.put(instantMessage);
						}
						imsCur.close();

						// Social Profiles (always empty) =========================================================
						JSONArray socialProfiles = new JSONArray();

						// Add the contact to the list ============================================================
						if (phoneNumbers.length() > 0 || emailAddresses.length() > 0) {
							count++;

							JSONObject contact = new JSONObject();
							contact.put("fullname", name);
							contact.put("company", company);
							contact.put("phones", phoneNumbers);
							contact.put("emails", emailAddresses);
							contact.put("addresses", streetAddresses);
							contact.put("instantMessages", instantMessages);
							contact.put("socialProfiles", socialProfiles);
							contact.put("selectPhone", selectPhone);
							contact.put("selectEmail", selectEmail);
							contacts.put(contact);
						}

						// Update the list on the UI thread every 20 contacts
						if (count % 20 == 0) {
							DebugLog.logError("divisible by 20", "true"); 	
							runOnUiThread(new ContactCountUpdater(this));
						}
						
						tracker.runGarbageCollection();
					}
				}
			}
			cur.close();
		} catch (JSONException e) {
		}

		// Reached both after a full pass and after a JSONException, which silently stops the loop.
		// isLoading is cleared in either case.
		isLoading = false;

		runOnUiThread(new ContactCountLogger(this));
		DebugLog.logError("Time: ", (double) (System.currentTimeMillis() - startTime) + " / 1000 seconds"); 	
	}
	
	private boolean isValidEmail(String email) {
	    return emailPattern.matcher(email).matches();
    }

	public void refreshContactList() {
		updateSelectAllLabel();
		updateSelectedCountLabel();

		ContactAdapter adapter = new ContactAdapter(this);
		contactList.setAdapter(adapter);
		ViewGroup.LayoutParams params = contactList.getLayoutParams();
		
	    // new Handler() binds to the calling thread's Looper, so this method must run on a thread
	    // that has one, such as the UI thread. ListHeightUpdater runs 100 ms later rather than at
	    // once.
	    android.os.Handler handler = new android.os.Handler();
	    Runnable r = new ListHeightUpdater(this);
	    handler.postDelayed(r, 100);
	    
	    tracker.runGarbageCollection();
	}

	public void updateSelectAllLabel() {
		// Update "Select All" / "Deselect All" label text
		if (allSelected) {
			selectAllButton.setText("Deselect All");
		} else {
			selectAllButton.setText("Select All");
		}
	}

	public void updateSelectedCountLabel() {
		// Update "x of y Contacts Selected" label text
	    selectedCountText.setText(selectedCount + " of " + contacts.length() + " Contacts Selected");
	}

	/**
	 * Runs the HTTP POST on the calling thread and blocks until the response is read. On newer
	 * Android versions the main thread refuses network calls. Errors are only printed, so the
	 * caller gets no sign of failure.
	 */
	public void sendContactToServer() {
		// Create Http Connection and send data to Server
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.promoteToContactsSendUrl);
        try {         
            SharedPreferences preferences = getSharedPreferences ("MyPrefsFile", MODE_PRIVATE);

            // 2 is only the initial capacity. The list grows to hold the four fields.
            List nvps = new ArrayList(2);
            nvps.add(new BasicNameValuePair("userId", preferences.getString("user_id", "")));
            nvps.add(new BasicNameValuePair("app_user_id", preferences.getString("id", "")));
            // This sends the contactId field. The contactId inside loadContacts is a local
            // variable of the same name and does not change this field.
            nvps.add(new BasicNameValuePair("contact_id", contactId));
            nvps.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            DebugLog.logError("nameValuePairs", nvps + "");      
            // Fields are form-encoded as UTF-8, so non-ASCII user ids reach the server intact.
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));

            // Execute HTTP Post Request
    		HttpResponse response = httpClient.execute(httpPost);
        	DebugLog.logError("sendresponseStr", tracker.readStream(response.getEntity().getContent()).toString()); 			
	    } catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
	}
	
	@Override
	public void onBackPressed() {
		hideKeyboard();
		
		// Both the back key and the back icon return RESULT_OK with an empty intent.
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}
}
