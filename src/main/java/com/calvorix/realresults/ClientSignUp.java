/*
 * Drives one screen that switches between sign-up, sign-in, password reset, password creation and
 * invite-code panels inside a single layout, recording the visible one in `state`. onCreate themes
 * the controls from the stored primary color, sends every click to onClick, starts a repeating
 * timer task and then shows either the sign-up panel or the result of routeAfterLogin, depending
 * on whether a user_id is already stored. The form tasks, routeAfterLogin, fetchRequests and
 * acceptRequest read and write the shared "MyPrefsFile" preferences. fetchRequests and
 * acceptRequest make blocking HTTP posts, so they belong off the UI thread, and they hand any
 * screen change back through runOnUiThread. The timer field is shared by the timer thread and the
 * UI thread, so it is stopped only through stopPollTimer.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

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

public class ClientSignUp extends Activity implements View.OnClickListener {

    public final Pattern EMAIL_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    /**
     * Which panel is showing: 1 sign-up, 2 invite code, 3 sign-in, 4 password reset, 5 create
     * password. The back handler in onClick reads only 3 and 4.
     */
    int state;
    RelativeLayout topBar;
    ImageView backButton;
    RelativeLayout signupView;
    RelativeLayout loginView;
    RelativeLayout passwordView;
    RelativeLayout createPasswordView;
    RelativeLayout inviteCodeView;
    EditText signupName;
    EditText signupEmail;
    EditText signupPassword;
    EditText loginEmail;
    EditText loginPassword;
    EditText passwordEmail;
    EditText newPassword;
    EditText confirmPassword;
    EditText inviteCode;
    /**
     * Created in onCreate and set back to null by stopPollTimer, so a null value means polling has
     * already been stopped.
     */
    Timer timer;
    ImageView logoView;
    ImageView loginBackground;
    TextView titleText;
    Analytics session;
    /**
     * Set once the background bitmap has been decoded, so later show-panel calls skip the file
     * check and decode.
     */
    boolean backgroundImageSet = false;
    ProgressDialog progressDialog = null;
    ProgressDialog loadingDialog = null;
    ProgressDialog waitDialog = null;
    /**
     * Value written under the "signup" preference key by completeSignUp.
     */
    String signupValue = "0";

    /**
     * Pattern.matcher throws NullPointerException on null, so callers pass trimmed text from an
     * EditText, which is never null.
     */
    private boolean isValidEmail(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }


    /**
     * Every show-panel method calls this, and so may the polling timer. The bitmap is assigned
     * through runOnUiThread, so the view is touched only on the UI thread whatever thread the call
     * comes from.
     */
    public void setBackgroundImage()
    {
        DebugLog.logError("error", "setBackgroundImage");
        // After one successful load, this method becomes a no-op.
        if(backgroundImageSet == false)
        {
            File f = getFileStreamPath("login_bg_image.png");
            // Without the file, nothing changes and the timer keeps running, so a later call can
            // pick the image up once the file exists.
            if(f.exists())
            {
                DebugLog.logError("filename", "image exist");
                ImageDownloader imgLoader = new ImageDownloader();
                final Bitmap myBitmap = imgLoader.loadBitmap(this, "login_bg_image.png");

                // If decoding returns null, the flag stays false and the next show-panel call
                // tries again.
                if(myBitmap != null)
                {
                    backgroundImageSet = true;
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            loginBackground.setImageBitmap(myBitmap);
                        }
                    });
                }


                // Polling stops as soon as the file exists, even if decoding failed, so only panel
                // switches retry a failed decode.
                stopPollTimer();
            }
        }
    }


    /**
     * Makes a blocking post with the stored user id and account type, then branches on two
     * statuses: the caller's `status` argument and the status returned by the server. With
     * argument "1" and server status "1", it stores the first request's agent details, starts the
     * request dialog thread and posts the next sign-up step. With argument "1" and any other
     * server status, it opens the dashboard. With any other argument, the server status is passed
     * to ResultRouteRunnable. Network or JSON errors are only printed, and no UI change follows.
     */
    public void fetchRequests(String status) {
        DebugLog.logError("message", "start fetching requests");
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.viewRequestsUrl);
        SharedPreferences storedPreferences = getSharedPreferences("MyPrefsFile", 0);
        try {
            // The capacity of 2 is only a starting size; three pairs are added and the list grows.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs
                    .add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("user_id", storedPreferences
                    .getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("user_type", storedPreferences
                    .getString("account_type", "")));

            DebugLog.logError("nameValuePairs", nameValuePairs + "");
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httppost);
            String requestArray = session.readStream(response.getEntity().getContent()).toString();
            DebugLog.logError("requestArray ", requestArray);
            // An empty body ends the method with no UI change.
            if (null != requestArray && requestArray.length() > 0) {
                try {
                    JSONObject rootObject = new JSONObject(requestArray);
                    String strStatus = rootObject.getString("status");
                    // The top-level "status" value is JSON text that is parsed a second time. For
                    // example, {"status":"{\"status\":\"1\"}"} yields an inner status of "1". A
                    // plain string such as "1" would throw JSONException here and end the method
                    // silently.
                    JSONObject resultObject = new JSONObject(strStatus);
                    strStatus = resultObject.getString("status");
                    if (status.equalsIgnoreCase("1")) {
                        if (strStatus.equalsIgnoreCase("1")) {
                            JSONArray jsonArray = rootObject.getJSONArray("requests");
                            // Only the first request is used. An empty "requests" array throws
                            // JSONException and skips every step below.
                            JSONObject resJsonObject = jsonArray.getJSONObject(0);
                            String requestId = resJsonObject.getString("request_id");
                            String listId = resJsonObject.getString("list_id");
                            String officeId = resJsonObject.getString("office_id");
                            String vendorId = resJsonObject.getString("vendor_id");
                            String accountType = resJsonObject.getString("account_type");

                            // The vendor id is stored under "agent_id", and the other fields under
                            // agent_ and list keys, for screens reached later. commit writes
                            // synchronously before the threads below start.
                            SharedPreferences.Editor editor = storedPreferences.edit();
                            editor.putString("agent_id", vendorId);
                            editor.putString("agent_office_id", officeId);
                            editor.putString("agent_account_type", accountType);
                            editor.putString("list_id", listId);
                            editor.commit();

                            // Runs on its own thread, so the dialog work does not block this
                            // method's remaining steps.
                            new Thread(new ShowDialogRunnable(this, vendorId, listId, requestId)).start();

                            session.refreshInviteCount();
                            // The next panel is posted to the UI thread because this method runs
                            // off it.
                            this.runOnUiThread(new SignUpStepRunnable(this));
                        } else {
                            this.runOnUiThread(new OpenDashboardRunnable(this));
                        }
                    } else {
                        this.runOnUiThread(new ResultRouteRunnable(this, strStatus));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an acceptance (accept=1) for one request using the ids that fetchRequests read from
     * the server. The response is only logged, nothing is returned, and network errors are printed
     * and swallowed, so callers cannot tell whether the post succeeded.
     */
    public void acceptRequest(String vendorId, String listId, String requestId) {

        DebugLog.logError("message", "start accept reques");
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.acceptDenyRequestAltUrl);
        SharedPreferences storedPreferences = getSharedPreferences("MyPrefsFile", 0);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs
                    .add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("user_id", storedPreferences
                    .getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("vendor_id", vendorId));
            nameValuePairs.add(new BasicNameValuePair("list_id", listId));
            nameValuePairs.add(new BasicNameValuePair("request_id", requestId));
            nameValuePairs.add(new BasicNameValuePair("accept", "1"));

            DebugLog.logError("nameValuePairs", nameValuePairs + "");
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httppost);
            DebugLog.logError("requestArray ", session.readStream(response.getEntity().getContent()).toString());


        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses where a user with a stored user_id goes next. In offline mode, a positive list_count
     * finishes sign-up; otherwise polling stops and RefreshRunnable runs on a new thread. Online,
     * only an app flag of "1" together with a "client" account consults the local database. Such a
     * user without a list is sent to the invite-code panel. Every other combination, for example
     * app flag "1" with account type "agent", finishes sign-up directly.
     */
    public void routeAfterLogin()
    {
        DebugLog.logError("userHaveLogin", "true");

        SharedPreferences storedPreferences = getSharedPreferences("MyPrefsFile", 0);

        if(ApiEndpoints.offlineModeEnabled)
        {
            if(storedPreferences.getInt("list_count", 0) > 0)
            {
                completeSignUp();
            }
            else
            {
                // Polling is stopped before the background refresh, so the timer thread does not
                // keep running alongside it.
                stopPollTimer();

                Thread backgroundThread = new Thread( new RefreshRunnable(this));


                backgroundThread.start();
            }
        }
        else
        {


            if(storedPreferences.getString("is_clientlinkt_app", "").equalsIgnoreCase("1"))
            {
                if(storedPreferences.getString("account_type", "").equalsIgnoreCase("client"))
                {
                    LocalDatabase db = LocalDatabase.getInstance();
                    // Whether this client already has a list decides between finishing sign-up and
                    // asking for an invite code.
                    Boolean hasList = db.isUserLoggedIn(storedPreferences.getString("user_id", ""));

                    if(hasList)
                        completeSignUp();
                    else
                    {
                        showInviteCodeView();
                    }
                }
                else
                    completeSignUp();
            }
            else
            {
                completeSignUp();
            }
        }



    }


    /**
     * Can be called from any thread. It stops polling, records signupValue under "signup" and
     * posts the activity switch to the UI thread, so the preference is committed before the next
     * screen starts.
     */
    public void completeSignUp()
    {
        stopPollTimer();

        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("signup", signupValue);
        editor.commit();

        this.runOnUiThread(new OpenTabActivityRunnable(this));

    }

    /**
     * Polling is cancelled here so the timer thread does not keep running its task against an
     * activity that has been torn down.
     */
    @Override
    protected void onDestroy() {
        stopPollTimer();
        super.onDestroy();
    }

    /**
     * Takes the timer out of the field before cancelling it, as the timer's own thread and the UI
     * thread may both stop it.
     */
    private void stopPollTimer()
    {
        Timer pollTimer = timer;
        timer = null;
        if(pollTimer != null)
        {
            // Timer.cancel lets a task that is already running finish but schedules no further
            // runs, and calling it again has no effect.
            pollTimer.cancel();
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before any findViewById call below.
        this.setContentView(R.layout.client_login);
        session = new Analytics(this);
        session.runGarbageCollection();
        DebugLog.logError("error", "in ClientSignUp");


        SharedPreferences tempPref = getSharedPreferences("MyPrefsFile", 0);

        String user_email = tempPref.getString("user_email", "");

        String userId = tempPref.getString("user_id", "");

        DebugLog.logError("user_email", "user_email=" + user_email);
        DebugLog.logError("user_id", "user_id=" + userId);


        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        backButton = (ImageView) findViewById(R.id.back);
        logoView = (ImageView) findViewById(R.id.logo);
        loginBackground = (ImageView) findViewById(R.id.login_background);
        titleText = (TextView) findViewById(R.id.titleText);

        SharedPreferences storedPreferences = getSharedPreferences("MyPrefsFile", 0);

        // Every tint step below passes this string to Color.parseColor, so "primary_color" must
        // already hold a color string that it accepts, such as "#RRGGBB".
        String strColor = storedPreferences.getString("primary_color", "");

        // When the stored flag is empty, the top-bar style falls back to "1" only if
        // ApiEndpoints.loggingEnabled is true, and to "0" otherwise.
        String defaultValue = "0";

        if(ApiEndpoints.loggingEnabled)
        {
            defaultValue = "1";
        }



        String shouldRecolor = defaultValue;

        // A non-empty stored "is_background_white" value always overrides the default above.
        if(storedPreferences.getString("is_background_white", "") != null && storedPreferences.getString("is_background_white", "").length() > 0)
            shouldRecolor = storedPreferences.getString("is_background_white", "");
        String isBackgroundWhite = shouldRecolor;

        // A white top bar gets a back icon and title tinted in the primary color. Any other value
        // gets a top bar in the primary color with a white title and a fixed back-arrow bitmap.
        if(isBackgroundWhite.equalsIgnoreCase("1"))
        {
            topBar.setBackgroundColor(Color.WHITE);
            backButton.setColorFilter(Color.parseColor(strColor), Mode.SRC_ATOP);

            titleText.setTextColor(Color.parseColor(strColor));

        }
        else
        {
            topBar.setBackgroundColor(Color.parseColor(strColor));

            Resources res = getResources();
            Bitmap bit = BitmapFactory.decodeResource(res, R.mipmap.backnewone);

            backButton.setImageBitmap(bit);

            titleText.setTextColor(Color.WHITE);
        }


        Button loginButton = (Button) findViewById(R.id.login_btn);
        Button loginPasswordButton = (Button) findViewById(R.id.login_password_btn);
        Button signupButton = (Button) findViewById(R.id.signup_btn);
        Button passwordButton = (Button) findViewById(R.id.password_btn);
        Button createPasswordButton = (Button) findViewById(R.id.createpasswordBtn);
        Button codeButton = (Button) findViewById(R.id.invite_code_btn);
        Button skipButton = (Button) findViewById(R.id.skip_btn);

        Drawable drawable = loginButton.getBackground();

        // mutate gives this button its own drawable state, so the color filter does not spread to
        // other views that share the same background resource.
        drawable.mutate();

        drawable.setColorFilter(Color.parseColor(strColor), Mode.SRC_ATOP);

        loginButton.setBackgroundDrawable(drawable);


        drawable = signupButton.getBackground();

        drawable.mutate();

        drawable.setColorFilter(Color.parseColor(strColor), Mode.SRC_ATOP);

        signupButton.setBackgroundDrawable(drawable);

        drawable = passwordButton.getBackground();

        drawable.mutate();

        drawable.setColorFilter(Color.parseColor(strColor), Mode.SRC_ATOP);

        passwordButton.setBackgroundDrawable(drawable);

        drawable = createPasswordButton.getBackground();

        drawable.mutate();

        drawable.setColorFilter(Color.parseColor(strColor), Mode.SRC_ATOP);

        createPasswordButton.setBackgroundDrawable(drawable);



        drawable = codeButton.getBackground();

        drawable.mutate();

        drawable.setColorFilter(Color.parseColor(strColor), Mode.SRC_ATOP);

        codeButton.setBackgroundDrawable(drawable);

        drawable = skipButton.getBackground();

        drawable.mutate();

        // strColor is reassigned to a fixed gray for the skip button only. Any code added after
        // this line that reads strColor gets the gray, not the primary color.
        strColor = "#909091";
        drawable.setColorFilter(Color.parseColor(strColor), Mode.SRC_ATOP);

        skipButton.setBackgroundDrawable(drawable);





        TextView textView = (TextView) findViewById(R.id.viewTerms);



        TextView signIn = (TextView) findViewById(R.id.SignInText);
        TextView noCode = (TextView) findViewById(R.id.no_code_btn);


        // All clickable views share this activity as listener, and onClick tells them apart by
        // view id.
        textView.setOnClickListener(this);

        signIn.setOnClickListener(this);

        noCode.setOnClickListener(this);

        loginButton.setOnClickListener(this);

        loginPasswordButton.setOnClickListener(this);

        signupButton.setOnClickListener(this);

        passwordButton.setOnClickListener(this);

        codeButton.setOnClickListener(this);

        skipButton.setOnClickListener(this);

        backButton.setOnClickListener(this);

        createPasswordButton.setOnClickListener(this);


        // Panels and fields must be looked up before the routing below, because the show-panel
        // methods and hideKeyboard use them.
        signupView = (RelativeLayout) findViewById(R.id.signupView);
        loginView = (RelativeLayout) findViewById(R.id.loginView);
        passwordView = (RelativeLayout) findViewById(R.id.passwordView);
        createPasswordView = (RelativeLayout) findViewById(R.id.createpasswordView);
        inviteCodeView = (RelativeLayout) findViewById(R.id.inviteCodeView);


        loginEmail = (EditText) findViewById(R.id.login_email);
        loginPassword = (EditText) findViewById(R.id.login_passowrd);
        signupName = (EditText) findViewById(R.id.signup_name);
        signupEmail = (EditText) findViewById(R.id.signup_email);
        signupPassword = (EditText) findViewById(R.id.signup_passowrd);
        passwordEmail = (EditText) findViewById(R.id.password_email);
        newPassword = (EditText) findViewById(R.id.new_password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);
        inviteCode = (EditText) findViewById(R.id.invite_code);


        // polls every two seconds until the background image is available
        timer = new Timer();

        // A delay of 0 runs the first tick immediately, and fixed-rate scheduling then aims for
        // one run every 2000 ms.
        timer.scheduleAtFixedRate(new SessionTimerTask(this), 0, 2000);

        // A stored user_id skips the sign-up panel and goes through routeAfterLogin, which may
        // switch screens right away.
        if(storedPreferences.getString("user_id", "") != null && storedPreferences.getString("user_id", "").length() > 0)
        {
            routeAfterLogin();
        }
        else
        {
            showSignupView();
        }


        // The logo is optional: without the file, the layout's own image stays.
        File f = getFileStreamPath("logo.png");
        if(f.exists())
        {
            DebugLog.logError("filename", "image exist");
            ImageDownloader imgLoader = new ImageDownloader();
            Bitmap myBitmap = imgLoader.loadBitmap(this, "logo.png");
            logoView.setImageBitmap(myBitmap);
        }

        // user_id is read again after routing, so the session starts with the value currently
        // stored.
        userId = storedPreferences.getString("user_id", "");

        session.startSessionAndSync(userId, storedPreferences.getString("id", ""), "app_general", "Client Sign In Screen", "");





        // Html.fromHtml turns <br> into a line break and <u> into underlined text.
        String clientText = "By creating an account, you agree to <br>our <u>terms & conditions</u>.";
        textView.setText(Html.fromHtml(clientText));

        String signInText = "<u>Sign in Now</u>";
        signIn.setText(Html.fromHtml(signInText));
    }

    /**
     * Besides hiding the keyboard, this trims and sanitizes the name field and writes the result
     * back, so every click handler sees the cleaned name. The keyboard is dismissed for every
     * field because any of them may hold focus.
     */
    public void hideKeyboard()
    {

        signupName.setText(TextSanitizer.sanitize(signupName.getEditableText().toString().trim()));
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(loginPassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(signupName.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(signupEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(signupPassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(confirmPassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(inviteCode.getWindowToken(), 0);
    }

    /**
     * Each show-panel method sets `state` and sets all five panels, leaving exactly one visible.
     */
    public void showSignupView()
    {
        state = 1;
        signupView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        loginView.setVisibility(View.GONE);
        passwordView.setVisibility(View.GONE);
        createPasswordView.setVisibility(View.GONE);
        inviteCodeView.setVisibility(View.GONE);

        this.setBackgroundImage();
    }

    /**
     * Unlike the other panels, this one also recolors the top bar to the primary color and hides
     * the background image. None of the other show-panel methods restores either change, and the
     * back button stays hidden.
     */
    public void showInviteCodeView()
    {
        state = 2;
        signupView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("Add List");
        backButton.setVisibility(View.GONE);
        loginView.setVisibility(View.GONE);
        passwordView.setVisibility(View.GONE);
        createPasswordView.setVisibility(View.GONE);
        inviteCodeView.setVisibility(View.VISIBLE);

        this.setBackgroundImage();

        SharedPreferences storedPreferences = getSharedPreferences("MyPrefsFile", 0);

        String strColor = storedPreferences.getString("primary_color", "");

        topBar.setBackgroundColor(Color.parseColor(strColor));

        inviteCodeView.setBackgroundColor(Color.parseColor("#ebebeb"));
        titleText.setTextColor(Color.WHITE);
        loginBackground.setVisibility(View.GONE);
    }

    /**
     * The back button is visible here; pressing it in state 4 returns to the sign-in panel.
     */
    public void showPasswordResetView()
    {
        state = 4;
        signupView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("Reset Password");
        backButton.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
        passwordView.setVisibility(View.VISIBLE);
        createPasswordView.setVisibility(View.GONE);
        inviteCodeView.setVisibility(View.GONE);

        this.setBackgroundImage();
    }

    /**
     * Back from this panel (state 3) returns to sign-up.
     */
    public void showLoginView()
    {
        state = 3;
        signupView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("Sign In");
        backButton.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.VISIBLE);
        passwordView.setVisibility(View.GONE);
        createPasswordView.setVisibility(View.GONE);
        inviteCodeView.setVisibility(View.GONE);

        this.setBackgroundImage();
    }

    /**
     * The back button is hidden, so leaving this panel depends on the create-password task.
     */
    public void showCreatePasswordView()
    {
        state = 5;
        signupView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("Create Password");
        backButton.setVisibility(View.GONE);
        loginView.setVisibility(View.GONE);
        passwordView.setVisibility(View.GONE);
        createPasswordView.setVisibility(View.VISIBLE);
        inviteCodeView.setVisibility(View.GONE);

        this.setBackgroundImage();
    }

    /**
     * Builds a dialog from the stored disclaimer text, with buttons that receive the stored terms
     * and privacy URLs.
     */
    public void showTermsDialog()
    {
        DebugLog.logError("error", "show dialog in reshow()");

        SharedPreferences storedPreferences = getSharedPreferences("MyPrefsFile", 0);

        String disclaimer = storedPreferences.getString("disclaim_content", "");

        String termsUrl = storedPreferences.getString("term_url", "");

        String privacyUrl = storedPreferences.getString("privacy_url", "");

        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        helpBuilder.setMessage(disclaimer);
        helpBuilder.setCancelable(true);
        helpBuilder.setPositiveButton("OK", new NoOpClickListener(this));
        helpBuilder.setNeutralButton("Terms", new TermsClickListener(this, termsUrl));
        helpBuilder.setNegativeButton("Privacy Policy", new PrivacyClickListener(this, privacyUrl));
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();

        // The dialog's message view exists only after show(), so its centering and text size are
        // set afterwards.
        TextView tvDialogMsg = (TextView) helpDialog.findViewById(android.R.id.message);
        tvDialogMsg.setGravity(Gravity.CENTER);
        tvDialogMsg.setTextSize(15);
    }

    @Override
    public void onClick(View v) {
        // Each case hides the keyboard first. A failed input check shows an alert and breaks out
        // of the switch before any network task starts.
        switch (v.getId()) {

            case R.id.back:
            {
                hideKeyboard();

                // Only the sign-in (3) and reset (4) states have a back target; in other states
                // the back press does nothing.
                if(state == 3)
                {
                    this.showSignupView();
                }
                else if(state == 4)
                {
                    this.showLoginView();
                }

                break;
            }

            case R.id.login_btn:
            {
                hideKeyboard();

                String email = loginEmail.getEditableText().toString().trim();
                // Input is trimmed first, so a whitespace-only email counts as empty.
                if (email.length() == 0) {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your email.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }

                String password = loginPassword.getEditableText().toString().trim();
                if (password.length() == 0) {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your password.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }

                // A task runs only when a connection is reported; otherwise only the helper's
                // alert appears.
                Boolean isInternet = session.checkInternetWithAlert();
                if (isInternet) {
                    SignInTask loginTask = new SignInTask(this, email, password);
                    loginTask.execute(new String[0]);
                }

                break;
            }

            case R.id.login_password_btn:
            {
                hideKeyboard();
                showPasswordResetView();

                // Carries the typed sign-in email over to the reset form so the user does not
                // enter it twice.
                passwordEmail.setText(loginEmail.getEditableText().toString().trim());
                break;
            }

            case R.id.signup_btn:
            {
                hideKeyboard();

                String name = signupName.getEditableText().toString().trim();
                if (name.length() == 0) {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your name.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }

                String email = signupEmail.getEditableText().toString().trim();
                if (email.length() == 0) {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your email.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }

                String password = signupPassword.getEditableText().toString().trim();
                if (password.length() == 0) {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your password.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }

                // The format is checked after the empty check, so an empty email gets "Please
                // enter your email." rather than "Invalid email address."
                if(!isValidEmail(signupEmail.getEditableText().toString().trim())) {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Invalid email address.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }

                Boolean isInternet = session.checkInternetWithAlert();
                if (isInternet) {
                    // Unlike the sign-in task, this task gets no form values from here.
                    SignUpTask signupTask = new SignUpTask(this);
                    signupTask.execute();
                }
                break;
            }

            // view terms event
            case R.id.viewTerms:
            {
                hideKeyboard();
                showTermsDialog();

                break;
            }

            case R.id.SignInText:
            {
                hideKeyboard();
                showLoginView();

                break;
            }

            case R.id.password_btn:
            {
                hideKeyboard();

                String email = passwordEmail.getEditableText().toString().trim();
                if (email.length() == 0) {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your email.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }

                Boolean isInternet = session.checkInternetWithAlert();
                if (isInternet) {
                    ForgotPasswordTask passwordTask = new ForgotPasswordTask(this);
                    passwordTask.execute(new String[0]);
                }
                break;
            }

            case R.id.createpasswordBtn:
            {
                hideKeyboard();

                String password = newPassword.getEditableText().toString().trim();
                if (password.length() == 0) {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Please enter your password.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }

                String confirmPass = confirmPassword.getEditableText().toString();
                // The empty check above trims, but this comparison uses untrimmed text, so "abc "
                // against "abc" is reported as a mismatch.
                if(newPassword.getEditableText().toString().equals(confirmPass) == false)
                {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Password doesn't match the confirmation.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }

                Boolean isInternet = session.checkInternetWithAlert();
                if (isInternet) {
                    CreatePasswordTask passwordTask = new CreatePasswordTask(this);
                    passwordTask.execute(new String[0]);
                }
                break;
            }

            case R.id.invite_code_btn:
            {
                hideKeyboard();

                // The code is trimmed before the empty check; the validation task is handed only
                // this activity.
                String code = inviteCode.getEditableText().toString().trim();
                if (code.length() == 0) {
                    new AlertDialog.Builder(this).setTitle("").setMessage("Please enter invite code.")
                            .setNeutralButton("Ok", null).show();
                    break;
                }

                Boolean isInternet = session.checkInternetWithAlert();
                if (isInternet) {
                    SignUpValidateCodeTask codeTask = new SignUpValidateCodeTask(this);
                    codeTask.execute(new String[0]);
                }
                break;
            }

            case R.id.skip_btn:
            {
                hideKeyboard();
                // Skipping finishes sign-up without an invite code, through the same path as a
                // user who already has a list.
                completeSignUp();
                break;
            }

            case R.id.no_code_btn:
            {
                hideKeyboard();
                // Offers a contact option to users without a code; "Contact Us" goes to
                // EmailInviteCodeListener.
                AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
                helpBuilder.setMessage("Contact us to find an agent in your area - or if you're a real estate agent visit www.homefinder.example.");
                helpBuilder.setCancelable(true);
                helpBuilder.setPositiveButton("Contact Us", new EmailInviteCodeListener(this));
                helpBuilder.setNegativeButton("Cancel", new CancelClickListener(this));

                AlertDialog helpDialog = helpBuilder.create();
                helpDialog.show();

                break;
            }

        }
    }
}
