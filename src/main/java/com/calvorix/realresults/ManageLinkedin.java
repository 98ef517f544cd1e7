/*
 * Connects a LinkedIn account through the OAuth authorization-code flow shown in a web view
 * dialog, or disconnects it. showLoginDialog sets a new oauthState, loads the URL from
 * buildAuthUrl, and hands the dialog and web view to LinkedinAuthWebViewClient. buildTokenUrl and
 * buildProfileUrl build the code-exchange and profile URLs from a code or token. updateViews picks
 * the texts, and whether Connect or Disconnect shows, from weeklyPost, the stored connect flag and
 * a stored profile name.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class ManageLinkedin extends Activity implements View.OnClickListener
{
    Analytics tracker;

    ListView pagesList;
    Button connectButton;
    Button cancelButton;
    TextView titleText;
    TextView instructionText;

    String accessToken;
    String authCode;
    /**
     * Prefix for the stored profile-name key; it is empty by default, so updateViews reads the
     * plain "name" preference.
     */
    String profileKey = "";

    /**
     * A value of "1" (any case) selects the promotion wording in updateViews.
     */
    String weeklyPost = "";
    /** A new random value for each login; the callback must carry it back. */
    String oauthState = "";

    ProgressDialog progressDialog = null;
    Boolean cancelled = false;

    /**
     * oauthState is sent as the state value, so it must be set first. The redirect URI has to
     * match the one in buildTokenUrl exactly for the code exchange. UTF-8 is always supported, so
     * the catch never runs.
     */
    private String buildAuthUrl()
    {
        String url = "";
        try
        {
            // The space in the scope is written as %20. oauthState is a UUID string of hex digits
            // and hyphens, so it is appended without encoding, while the redirect URI is
            // URL-encoded.
            url =  "https://www.linkedin.com/uas/oauth2/authorization?response_type=code&client_id=" + "YOUR_LINKEDIN_CLIENT_ID" + "&scope=r_basicprofile%20w_share&state=" + oauthState + "&redirect_uri=" + URLEncoder.encode("https://redirect.example/", "UTF-8");
        }
        catch (UnsupportedEncodingException exception)
        {
            // Impossible
        }
        return url;
    }

    /**
     * Static, so it reads no activity state. The code is appended to the query as given, so it
     * must already be URL-safe.
     */
    static String buildTokenUrl(String authCode)
    {
        String url = "";
        try
        {
            url = "https://www.linkedin.com/uas/oauth2/accessToken?grant_type=authorization_code" + "&code=" + authCode + "&redirect_uri=" + URLEncoder.encode("https://redirect.example/", "UTF-8") + "&client_id=" + "YOUR_LINKEDIN_CLIENT_ID" + "&client_secret=" + "YOUR_LINKEDIN_CLIENT_SECRET";
        }
        catch(UnsupportedEncodingException exception)
        {
            // will never happen
        }
        return url;
    }

    /**
     * The token is appended as the oauth2_access_token query parameter without encoding.
     */
    static final String buildProfileUrl(String accessToken)
    {
        return "https://api.linkedin.com/v1/people/~?oauth2_access_token=" + accessToken;
    }

    /**
     * Each call builds a new dialog and replaces oauthState, so only the most recent dialog's
     * state value is held.
     */
    public void showLoginDialog()
    {
        Dialog dialog = new Dialog(ManageLinkedin.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.linkedin_login);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Clears blur-behind on the window; setLayout(-1, -1) then stretches the dialog to match
        // the parent in both directions.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        dialogWindow.setAttributes(lp);
        dialog.getWindow().setLayout(-1, -1);

        WebView webView = (WebView) dialog.findViewById(R.id.webview);
        TextView cancel = (TextView) dialog.findViewById(R.id.webviewCancel);

        // Must be set before buildAuthUrl, which reads it into the state parameter.
        oauthState = UUID.randomUUID().toString();
        String authUrl = buildAuthUrl();
        DebugLog.logError("authUrl", authUrl);
        webView.loadUrl(authUrl);
        webView.setWebViewClient(new LinkedinAuthWebViewClient(ManageLinkedin.this, dialog, webView));

        cancel.setOnClickListener(new LinkedinConnectClickListener(ManageLinkedin.this, dialog));

        // Because the dialog is cancelable, the back key also dismisses it.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The weekly-post text is set first and replaced when the account counts as connected. That
     * needs both the flag "1" and a non-empty stored name, so flag "1" with no stored name still
     * shows Connect and hides Disconnect.
     */
    public void updateViews()
    {
        if(weeklyPost.equalsIgnoreCase("1"))
        {
            instructionText.setText("Connect your account to promote your app on Linkedin. Daily limit of post 25.");
        }
        else
        {
            instructionText.setText("Post to your Linkedin. Daily limit of post 25.");
        }

        SharedPreferences settings = this.getSharedPreferences("MyPrefsFile", 0);
        String linkedinConnected = settings.getString("has_linkedin_account_connect", "");
        String getName = settings.getString(profileKey + "name", "");

        if(linkedinConnected.equalsIgnoreCase("1") && getName.length() > 0)
        {
            instructionText.setText("The following Linkedin profile is connected to your account. Daily limit of post 25.");
            connectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        else
        {
            connectButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
            {
                Intent resultIntent = new Intent();
                // The on-screen back button reports RESULT_OK, while the hardware back key reports
                // RESULT_CANCELED.
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
            break;
            case R.id.connectBtn:
            {
                DebugLog.logError("error", "connectBtn");

                // Connect resets the flag and opens the dialog only after the connectivity check
                // passes.
                cancelled = false;
                if (tracker.checkInternetWithAlert())
                {
                    showLoginDialog();
                }
            }
            break;
            case R.id.cancelBtn:
            {
                DebugLog.logError("error", "cancelBtn");

                // The cancelled flag marks this run of LinkedinSendTokensTask as a disconnect.
                cancelled = true;
                LinkedinSendTokensTask saveTask = new LinkedinSendTokensTask(ManageLinkedin.this);
                saveTask.execute();
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manage_linkedin);

        // Created first because the session start, and later the Connect click, use it.
        tracker = new Analytics(this);
        tracker.runGarbageCollection();

        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            weeklyPost = extras.getString("weeklyPost");
        }

        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        String primaryColor = settings.getString("primary_color", "");

        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
        topBar.setBackgroundColor(Color.parseColor(primaryColor));

        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        pagesList = (ListView) findViewById(R.id.listPages);
        pagesList.setFocusable(false);
        pagesList.setDivider(new ColorDrawable(Color.BLACK));
        pagesList.setDividerHeight(1);

        connectButton = (Button) findViewById(R.id.connectBtn);
        cancelButton = (Button) findViewById(R.id.cancelBtn);

        // mutate keeps the tint on this button's own drawable. Connect uses the primary color and
        // Disconnect uses red.
        Drawable googleMapBG = connectButton.getBackground();
        googleMapBG.mutate();
        googleMapBG.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
        connectButton.setBackgroundDrawable(googleMapBG);

        Drawable cancelBG = cancelButton.getBackground();
        cancelBG.mutate();
        cancelBG.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        cancelButton.setBackgroundDrawable(cancelBG);

        connectButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.pagetitle);
        instructionText = (TextView) findViewById(R.id.instructionText);

        // Sets the texts and button visibility from stored preferences before the session starts
        // and the dialog opens.
        updateViews();

        String userID = settings.getString("user_id", "");
        String appUserID = settings.getString("id", "");
        tracker.startSessionAndSync(userID, appUserID, "app_general", "Manage Linkedin Screen", "");

        // The dialog opens on every create without the internet check that Connect performs.
        showLoginDialog();
    }
}
