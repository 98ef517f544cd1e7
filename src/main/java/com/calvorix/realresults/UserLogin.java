/*
 * Runs a single screen that switches between four modes held in viewShowing: "1" login, "2"
 * forgotten-password request, "3" change password and "4" create password. onCreate takes the mode
 * from the "viewShowing" extra, defaulting to "1". It binds the views and tints the bar and two of
 * the buttons with the stored primary color, then calls updateView to show the matching panel.
 * Each action button validates its fields and checks connectivity through the Analytics tracker.
 * It then starts UserLoginTask, LoginForgotPasswordTask or ChangePasswordTask with this activity.
 * Leaving by system back, or by the back image outside mode "2", finishes with RESULT_CANCELED.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

public class UserLogin extends Activity implements View.OnClickListener {
    Button loginButton;
    Button loginPasswordButton;
    Button passwordButton;
    Button createPasswordButton;

    EditText loginEmailField;
    EditText loginPasswordField;
    EditText passwordEmailField;
    EditText createPasswordField;
    EditText confirmPasswordField;
    /**
     * Mode string read by updateView; values other than "1" to "4" leave panel visibility
     * unchanged.
     */
    String viewShowing = "";
    ImageView backButton;
    TextView titleText;

    LinearLayout loginView;
    LinearLayout passwordView;
    LinearLayout createPasswordView;
    Analytics tracker;
    ProgressDialog loginDialog = null;
    ProgressDialog resetDialog = null;

    /**
     * Shows one of the three panels for the current mode; modes "3" and "4" share
     * createPasswordView and differ only in title.
     */
    public void updateView() {
        DebugLog.logError("viewShowing", viewShowing);

        if (viewShowing.equalsIgnoreCase("1")) {
            titleText.setText("Login");
            loginView.setVisibility(View.VISIBLE);
            passwordView.setVisibility(View.GONE);
            createPasswordView.setVisibility(View.GONE);
        } else if (viewShowing.equalsIgnoreCase("2")) {
            titleText.setText("Login");
            loginView.setVisibility(View.GONE);
            passwordView.setVisibility(View.VISIBLE);
            createPasswordView.setVisibility(View.GONE);
        } else if (viewShowing.equalsIgnoreCase("3")) {
            titleText.setText("Change Password");
            loginView.setVisibility(View.GONE);
            passwordView.setVisibility(View.GONE);
            createPasswordView.setVisibility(View.VISIBLE);
        } else if (viewShowing.equalsIgnoreCase("4")) {
            titleText.setText("Create Password");
            loginView.setVisibility(View.GONE);
            passwordView.setVisibility(View.GONE);
            createPasswordView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs before every click is handled, closing the soft keyboard for each of the five inputs.
     */
    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginEmailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(loginPasswordField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordEmailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(createPasswordField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(confirmPasswordField.getWindowToken(), 0);
    }

    public void login() {
        // Nothing happens unless checkInternetWithAlert returns true; both email and password must
        // be non-blank after trimming.
        if (tracker.checkInternetWithAlert() == true) {

            if (loginEmailField.getEditableText().toString().trim().length() == 0 || loginPasswordField.getEditableText().toString().trim().length() == 0) {
                new AlertDialog.Builder(this).setTitle("").setMessage("Please enter email and password").setNeutralButton("Ok", null).show();

            } else {
                UserLoginTask loginTask = new UserLoginTask(this);
                loginTask.execute();
            }
        }

    }

    public void requestPasswordReset() {
        if (tracker.checkInternetWithAlert() == true) {
            // Only the reset email is required; it is pre-filled when the user arrives from the
            // login panel's password button.
            if (passwordEmailField.getEditableText().toString().trim().length() == 0) {
                new AlertDialog.Builder(this).setTitle("").setMessage("Please enter email").setNeutralButton("Ok", null).show();
            } else {
                LoginForgotPasswordTask forgotPasswordTask = new LoginForgotPasswordTask(this);
                forgotPasswordTask.execute();
            }
        }
    }

    public void createPassword() {
        if (tracker.checkInternetWithAlert() == true) {
            if (createPasswordField.getEditableText().toString().trim().length() == 0) {
                new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your password").setNeutralButton("Ok", null).show();
            } else if (!createPasswordField.getEditableText().toString().equals(confirmPasswordField.getEditableText().toString())) {
                new AlertDialog.Builder(this).setTitle("").setMessage("Password doesn't match the confirmation.").setNeutralButton("Ok", null).show();
            } else {
                // Creating or changing a password runs ChangePasswordTask, while plain login runs
                // UserLoginTask.
                ChangePasswordTask loginTask = new ChangePasswordTask(this);
                loginTask.execute();
            }

        }
    }

    /**
     * Only logs the request code; no result changes this screen.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tracker.runGarbageCollection();
        DebugLog.logError("onActivityResult", "in user login screen");
        DebugLog.logError("requestCode", "" + requestCode);

    }

    @Override
    public void onBackPressed() {

        // System back always cancels, even from mode "2", unlike the on-screen back image.
        this.setResult(RESULT_CANCELED, new Intent());
        finish();

        super.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        // Hides the keyboard first, whatever view was clicked.
        hideKeyboard();
        getSharedPreferences("MyPrefsFile", 0);
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_password_btn:
                // Moves to the reset panel and copies the trimmed login email, so the user needn't
                // type it again.
                viewShowing = "2";
                updateView();
                String email = loginEmailField.getEditableText().toString().trim();
                passwordEmailField.setText(email);
                break;
            case R.id.password_btn:
                requestPasswordReset();
                break;
            case R.id.createpasswordBtn:
                createPassword();
                break;
            case R.id.back:
                // From mode "2" the back image returns to the login panel; from any other mode it
                // closes with RESULT_CANCELED.
                if (viewShowing.equalsIgnoreCase("2")) {
                    viewShowing = "1";
                    updateView();
                } else {
                    this.setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        tracker = new Analytics(this);

        tracker.runGarbageCollection();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With extras present the mode comes from this key and must be there, since length()
            // is called on it below; without extras the empty default becomes "1".
            viewShowing = bundle.getString("viewShowing");
        }

        if (viewShowing.length() == 0) {
            viewShowing = "1";
        }

        loginEmailField = (EditText) findViewById(R.id.login_email);
        loginPasswordField = (EditText) findViewById(R.id.login_passowrd);
        passwordEmailField = (EditText) findViewById(R.id.password_email);
        createPasswordField = (EditText) findViewById(R.id.create_password);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
        titleText = (TextView) findViewById(R.id.titleText);

        loginButton = (Button) findViewById(R.id.login_btn);
        loginPasswordButton = (Button) findViewById(R.id.login_password_btn);
        passwordButton = (Button) findViewById(R.id.password_btn);
        createPasswordButton = (Button) findViewById(R.id.createpasswordBtn);

        loginButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
        createPasswordButton.setOnClickListener(this);
        loginPasswordButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        loginView = (LinearLayout) findViewById(R.id.loginView);
        passwordView = (LinearLayout) findViewById(R.id.passwordView);
        createPasswordView = (LinearLayout) findViewById(R.id.createpasswordView);

        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        String primaryColor = settings.getString("primary_color", "");
        RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        // Color.parseColor throws IllegalArgumentException on text it can't parse, so
        // primary_color must already be stored as a color string.
        top_bar.setBackgroundColor(Color.parseColor(primaryColor));
        Drawable buttonDrawable = loginButton.getBackground();
        // mutate() gives this button its own drawable state, so the color filter doesn't spread to
        // other views that share the same background resource.
        buttonDrawable.mutate();
        buttonDrawable.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
        loginButton.setBackgroundDrawable(buttonDrawable);

        buttonDrawable = passwordButton.getBackground();
        buttonDrawable.mutate();
        buttonDrawable.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
        passwordButton.setBackgroundDrawable(buttonDrawable);

        buttonDrawable = createPasswordButton.getBackground();
        buttonDrawable.mutate();
        buttonDrawable.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
        createPasswordButton.setBackgroundDrawable(buttonDrawable);


        tracker.runGarbageCollection();
        String username = settings.getString("user_id", "");
        String default_user_id = settings.getString("id", "");
        tracker.startSessionAndSync(username, default_user_id, "app_general", "User Login Screen", "");

        loginPasswordField.setOnKeyListener(new LogKeyListener(this));

        // Called last because it uses titleText and the three panels, which are only bound above.
        updateView();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
