/*
 * Shows a form for sending a referral, or in program type "3" for sharing an offer, about a
 * business passed in through the launching intent's extras. onCreate reads those extras, fills the
 * headings, loads a cached logo and applies the stored theme colors. It also hides or relabels the
 * reward panels according to isPro and programType. The friend's details can be typed in or filled
 * from a picked contact: the plus image starts the contact picker with request code 1001, and
 * onActivityResult copies the name, email and phone into the fields. Submit validates the form and
 * only then starts SubmitReferralTask with this activity, while cancel and back both finish with
 * RESULT_OK.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.io.File;

public class SubmitReferals extends Activity implements View.OnClickListener {
    /**
     * Fields hold the extras read in onCreate and the form's input views; they are
     * package-private, so other classes in this package, such as the task given this activity, can
     * read them.
     */
    String companyName = "";
    String fullName;
    String businessId = "";
    String listId = "";
    String giveReward = "";
    String getReward = "";
    /**
     * "1" hides both reward panels, "2" shows only what the referrer gets, and "3" turns the
     * screen into a share form; any other value leaves the layout as inflated.
     */
    String programType = "";
    String category = "";
    String location = "";
    /**
     * Compared with "1" in onCreate; "1" hides both reward panels whatever programType says.
     */
    String isPro= "";
    EditText userNameField;
    String referralUrl = "";
    EditText userEmailField;
    EditText fullNameField;
    EditText phoneField;
    EditText emailField;
    EditText companyField;
    EditText notesField;
    ProgressDialog submitDialog = null;

    ProgressDialog loadingDialog = null;
    Analytics tracker;
    String draftText = "";
	String referralCode;

    /**
     * Asks the input method to close the soft keyboard for each of the seven form fields; it runs
     * before cancel and submit, so the keyboard is down when the activity finishes or an alert
     * opens.
     */
    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(userNameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(userEmailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(fullNameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(companyField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(notesField.getWindowToken(), 0);
    }

    /**
     * Handles two results: code 1001 from the contact picker started in onClick, and code 1, which
     * can close this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Cursor cursor = null;

        switch (requestCode) {
            case 1001:
                // fill the friend's name, email and phone from the picked contact
                String emailid = "";
                String name = "";
                String phoneNumber = "";
                // A cancelled pick leaves the form untouched; the finally block below runs only
                // inside this branch.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picked contact URI ends in the contact's _ID, which keys all three
                        // queries below.
                        String id = data.getData().getLastPathSegment();
                        cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + "=?", new String[]{id},
                                null);
                        int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                        // Without a matching row the name stays empty.
                        if (cursor.moveToFirst()) {
                            name = cursor.getString(nameIdx);
                        }
                        cursor.close();
                        cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{id},
                                null);
                        emailid = "";
                        // Walks every email row of the contact; a row whose TYPE equals TYPE_WORK
                        // overwrites emailid, so the last work address wins. Example: rows home
                        // then work give the work address.
                        while (cursor.moveToNext()) {
                            String emailId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                            DebugLog.logError("email id ::", emailId);

                            String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                            DebugLog.logError("email Type ::", type);
                            // TYPE is read as a string, so the int constant is turned into its
                            // decimal text before comparing.
                            if (type.equalsIgnoreCase(Integer.toString(ContactsContract.CommonDataKinds.Email.TYPE_WORK))) {
                                emailid = emailId;
                            }
                        }
                        nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
                        // With no work address, falls back to the first email row, e.g. a contact
                        // with only a home address gets that address; with no rows emailid stays
                        // empty.
                        if (emailid.length() == 0 && cursor.moveToFirst()) {
                            emailid = cursor.getString(nameIdx);
                        }

                        cursor.close();
                        cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id},
                                null);

                        phoneNumber = "";
                        // Phones follow the same rule: the last work-type row wins, otherwise the
                        // first row's value is used.
                        while (cursor.moveToNext()) {
                            String ph_number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                            DebugLog.logError("phone id ::", ph_number);

                            String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                            DebugLog.logError("phone Type ::", type);

                            if (type.equalsIgnoreCase(Integer.toString(ContactsContract.CommonDataKinds.Phone.TYPE_WORK))) {
                                phoneNumber = ph_number;
                            }
                        }
                        nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
                        if (phoneNumber.length() == 0 && cursor.moveToFirst()) {
                            phoneNumber = cursor.getString(nameIdx);
                        }
                    } catch (Exception e) {

                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        // Fields are filled even after an exception, with whatever name, email and
                        // phone were read before it; each starts as an empty string.
                        emailField.setText(emailid);
                        fullNameField.setText(name);
                        phoneField.setText(phoneNumber);
                    }

                }
                break;
        }
      
        // A result with request code 1 whose extras carry "businessdelete" equal to "1" closes
        // this screen with RESULT_CANCELED, so the caller gets a cancel instead of the usual
        // RESULT_OK.
        if (requestCode == 1 && data.getExtras()!=null) {
        	 String businessdelete = data.getExtras().getString("businessdelete");
        	    DebugLog.logError("businessdelete",businessdelete);
             if(businessdelete.equalsIgnoreCase("1")){
            	 this.setResult(RESULT_CANCELED, new Intent());
                 finish();
             }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {

        // Back reports RESULT_OK, the same result as the cancel button.
        this.setResult(RESULT_OK, new Intent());
        finish();

        super.onBackPressed();

    }


    /**
     * Dispatches by view id: cancel, submit, and the plus image that opens the contact picker.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancelreferals:
                hideKeyboard();
                this.setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.referalsSubmit:
                hideKeyboard();
                // A user_id that is empty or "0" means no signed-in user; only then are the user's
                // own name and email required, and only then is that block visible (see onCreate).
                SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
                if (settings.getString("user_id", "") == null || settings.getString("user_id", "").length() == 0 || settings.getString("user_id", "").equalsIgnoreCase("0")) {
                    if (userNameField.getEditableText().toString().trim().length() == 0) {
                        new AlertDialog.Builder(SubmitReferals.this).setTitle("")
                                .setMessage("Please enter your name to track referrals.").setNeutralButton("Ok",
                                null).show();
                        // break leaves the whole switch, so only the first failing check shows an
                        // alert and no task starts.
                        break;
                    }
                }

                if (settings.getString("user_id", "") == null || settings.getString("user_id", "").length() == 0 || settings.getString("user_id", "").equalsIgnoreCase("0")) {
                    if (userEmailField.getEditableText().toString().trim().length() == 0) {
                        new AlertDialog.Builder(SubmitReferals.this).setTitle("")
                                .setMessage("Please enter your email to track referrals. We will send notification email if status of referral changes.").setNeutralButton("Ok",
                                null).show();
                        break;
                    }
                }
                if (fullNameField.getEditableText().toString().trim().length() == 0) {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Please  enter name.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }
                // Either an email or a phone number is enough; the form is refused only when both
                // are empty.
                if (emailField.getEditableText().toString().length() == 0
                        && phoneField.getEditableText().toString().length() == 0) {
                    new AlertDialog.Builder(this).setTitle("")
                            .setMessage("Please enter phone number or email.").setNeutralButton("Ok", null).show();
                    break;
                }
                // Reached only when every check above passed.
                SubmitReferralTask submitReferralTask = new SubmitReferralTask(this);
                submitReferralTask.execute();

                break;
            case R.id.PlusImageNext:
                Intent ip = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Code 1001 matches the case in onActivityResult that fills the friend fields.
                startActivityForResult(ip, 1001);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.submitreferals);

        tracker = new Analytics(this);

        tracker.runGarbageCollection();

        RelativeLayout main = (RelativeLayout) findViewById(R.id.businessView);
        RelativeLayout giveRewardMain = (RelativeLayout) findViewById(R.id.giveRewardMain);
        RelativeLayout getRewardMain = (RelativeLayout) findViewById(R.id.getRewardMain);
        TextView cancelreferals = (TextView) findViewById(R.id.cancelreferals);
        cancelreferals.setOnClickListener(this);
        TextView pagetitle = (TextView) findViewById(R.id.pagetitle);
        TextView submitreferals = (TextView) findViewById(R.id.referalsSubmit);

        submitreferals.setOnClickListener(this);
        TextView sendReferralStaticText = (TextView) findViewById(R.id.sendReferralStaticText);
        TextView fullnameText = (TextView) findViewById(R.id.fullnameText);
        TextView companynameText = (TextView) findViewById(R.id.companynameText);
        TextView giveRewardTxt = (TextView) findViewById(R.id.giveRewardTxt);
        TextView getRewardStaticTxt = (TextView) findViewById(R.id.getRewardStaticTxt);
        TextView getRewardTxt = (TextView) findViewById(R.id.getRewardTxt);
        TextView friendStaticText = (TextView) findViewById(R.id.friendStaticText);
        userNameField = (EditText) findViewById(R.id.userNameTxt);
        userEmailField = (EditText) findViewById(R.id.useremailTxt);
        fullNameField = (EditText) findViewById(R.id.fullNameTxt);
        fullNameField.setOnClickListener(this);
        phoneField = (EditText) findViewById(R.id.phoneTxt);
        emailField = (EditText) findViewById(R.id.emailTxt);
        companyField = (EditText) findViewById(R.id.companyTxt);
        notesField = (EditText) findViewById(R.id.editNotesView);


        // Each extra is read only when extras exist; otherwise the string fields keep their empty
        // defaults and fullName stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            businessId = bundle.getString("id");
            listId = bundle.getString("list_id");
           
            fullName = bundle.getString("fullname");
            companyName = bundle.getString("company");
            category = bundle.getString("category");
            location = bundle.getString("location");
            isPro=bundle.getString("isPro");
            
            giveReward = bundle.getString("givereward");
            getReward = bundle.getString("getreward");
            programType = bundle.getString("programtype");
        }

        DebugLog.logError("data", "" + bundle);
        fullnameText.setText(fullName);
        companynameText.setText(companyName);
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        ImageView imageView = (ImageView) findViewById(R.id.vendorprofile);


        String fullImageName;
        // The logo is cached in the app's private files as "id" plus the business id, e.g. id 42
        // gives "id42.png"; when that file is absent the image view keeps its layout default.
        fullImageName = "id" + businessId + ".png";
        File file = getFileStreamPath(fullImageName);
        if (file.exists()) {
            ImageDownloader bl = new ImageDownloader();
            Bitmap bm = bl.loadBitmap(this, fullImageName);
            imageView.setImageBitmap(bm);
        }

        String primaryColor = settings.getString("primary_color", "");
        String secondaryColor = settings.getString("secondary_color", "");
        RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        RelativeLayout topStaticTextView = (RelativeLayout) findViewById(R.id.topStaticTextView);
        RelativeLayout userTextView = (RelativeLayout) findViewById(R.id.userTextView);
        RelativeLayout middleStaticTextView = (RelativeLayout) findViewById(R.id.middleStaticTextView);
        RelativeLayout bottomStaticTextView = (RelativeLayout) findViewById(R.id.bottomStaticTextView);
        ImageView plusImageNext=(ImageView) findViewById(R.id.PlusImageNext);
        plusImageNext.setOnClickListener(this);

        // Color.parseColor throws IllegalArgumentException on text it can't parse, so both theme
        // colors must already be stored as color strings such as "#RRGGBB".
        top_bar.setBackgroundColor(Color.parseColor(primaryColor));
        topStaticTextView.setBackgroundColor(Color.parseColor(secondaryColor));
        middleStaticTextView.setBackgroundColor(Color.parseColor(primaryColor));
        bottomStaticTextView.setBackgroundColor(Color.parseColor(primaryColor));
        // SRC_ATOP keeps the icon's own alpha, so only the icon's visible pixels turn gray.
        plusImageNext.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        // A signed-in user (non-empty user_id other than "0") has the own-name and email block
        // hidden, matching the checks in onClick that skip those fields then.
        if (settings.getString("user_id", "") != null && settings.getString("user_id", "").length() != 0 && !settings.getString("user_id", "").equalsIgnoreCase("0")) {
            userTextView.setVisibility(View.GONE);
        }
        if (fullName.trim().length() > 0) {
            // Splits on runs of whitespace and greets by the first word: "first middle last" gives
            // "Send a Referral to first".
            String[] tokens = fullName.split("\\s+");
            sendReferralStaticText.setText("Send a Referral to " + tokens[0]);
        } else {
            sendReferralStaticText.setText("Send a Referral");
        }


        // isPro "1" hides both reward panels before programType is consulted.
        if (isPro.equalsIgnoreCase("1")) {
            giveRewardMain.setVisibility(View.GONE);
            getRewardMain.setVisibility(View.GONE);
        } else {
            if (programType.equalsIgnoreCase("1")) {
                giveRewardMain.setVisibility(View.GONE);
                getRewardMain.setVisibility(View.GONE);
            } else if (programType.equalsIgnoreCase("2")) {
                giveRewardMain.setVisibility(View.GONE);
                // The static label is set and then hidden, so of the two only the reward value
                // shows.
                getRewardStaticTxt.setText("For each successful referral, You'll GET:");
                getRewardTxt.setText(getReward);
                getRewardStaticTxt.setVisibility(View.GONE);
            } else if (programType.equalsIgnoreCase("3")) {

                // Type "3" relabels the screen as sharing an offer, hides company and notes, and
                // fills both reward values.
                friendStaticText.setText("Share with:");
                pagetitle.setText("Share");
                sendReferralStaticText.setText("Share Offer from:");
                companyField.setVisibility(View.GONE);
                notesField.setVisibility(View.GONE);

                giveRewardTxt.setText(giveReward);
                getRewardTxt.setText(getReward);
                emailField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }
        tracker.runGarbageCollection();
        String username = settings.getString("user_id", "");
        String default_user_id = settings.getString("id", "");
        // Starts an analytics session for this screen with the stored user_id and id preferences,
        // passing empty strings when they are absent.
        tracker.startSessionAndSync(username, default_user_id, "app_general", "Submit Referral Screen", "");

    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
