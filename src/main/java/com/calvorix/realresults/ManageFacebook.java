/*
 * Lets the signed-in user connect Facebook, choose which pages get posts, and save or disconnect.
 * When the connectivity check passes, onCreate shows a loading dialog and starts
 * FacebookStartRunnable on a new thread; it then starts the SDK login or profile request either
 * way. loadConnectionStatus stores the server's connect flags in shared preferences, adds saved
 * page ids to selectedPageIds, and then posts FacebookFinishRunnable to the UI thread. Login
 * results come back through onActivityResult and the callback manager to the registered login
 * callback, and fetchProfile issues the Graph me request. populatePages turns the saved ids into
 * selected flags on the pages array and fills the list, and updateViews sets texts and button
 * visibility from weeklyPost, the stored flag, pages and selectedPageIds.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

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

/**
 * Lets the user choose which Facebook pages get posts, or disconnect. Save and Disconnect both
 * start FacebookSendTokensTask, and the cancelled flag is the only thing that tells the two apart.
 */
public class ManageFacebook extends Activity implements View.OnClickListener
{
    /**
     * Created in onCreate before anything else uses it; it also reads HTTP response bodies in
     * loadConnectionStatus and runs garbage collection after the list is filled.
     */
    Analytics tracker;

    ListView pagesList;
    Button saveButton;
    Button cancelButton;
    Button connectButton;
    TextView titleText;
    TextView instructionText;

    com.facebook.CallbackManager callbackManager;
    /**
     * Page objects in display order: index 0 goes under the personal header and every later index
     * under the business header. While this is empty, updateViews shows Connect instead of Save.
     */
    JSONArray pages = new JSONArray();

    /**
     * Raw list of fb_id strings from the server. loadConnectionStatus only appends to it, so a
     * repeated load can hold the same id twice, which the contains check in populatePages still
     * handles.
     */
    ArrayList selectedPageIds = new ArrayList();

    /**
     * Save and Connect set this to false and Disconnect sets it to true, each just before starting
     * its action.
     */
    Boolean cancelled = false;
    ProgressDialog loadingDialog = null;
    ProgressDialog progressDialog = null;

    /**
     * A value of "1" (any case) selects the promotion wording in updateViews. Any other value
     * selects the page-selection wording and relabels the cancel button Disconnect.
     */
    String weeklyPost = "";

    /**
     * Needs the views bound in onCreate and must run on the UI thread because it changes them. The
     * cancel button is only ever made visible here and never hidden, so once shown it stays shown.
     */
    public void updateViews()
    {
        if(weeklyPost.equalsIgnoreCase("1"))
        {
            SharedPreferences settings = this.getSharedPreferences("MyPrefsFile", 0);

            String facebookConnected = settings.getString("has_fb_account_connect", "");
            // The long pitch appears only when the stored flag is not "1" and no pages are loaded.
            // For example, flag "1" with zero pages still gets the short text.
            if(!facebookConnected.equalsIgnoreCase("1") && pages.length() <= 0)
            {
                instructionText.setText("Increase downloads by scheduling weekly posts promoting your app on Facebook. By Connecting your Facebook account, we'll automatically post to your business pages and/or personal profile.");
            }
            else
            {
                instructionText.setText("Connect your account to promote your app on Facebook.");
            }
        }
        else
        {
            titleText.setText("Connect Facebook");
            instructionText.setText("Select which pages you'd like to post to.");
            cancelButton.setText("Disconnect");
        }

        // Save and Connect are shown one at a time: with 3 pages loaded Save shows and Connect
        // hides, and with 0 pages it is the reverse.
        if(pages.length() > 0)
        {
            saveButton.setVisibility(View.VISIBLE);
            connectButton.setVisibility(View.GONE);
        }
        else
        {
            saveButton.setVisibility(View.GONE);
            connectButton.setVisibility(View.VISIBLE);
        }
        if(selectedPageIds.size() > 0)
        {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes a blocking HTTP call, so it has to run off the main thread. Every path, including
     * network and JSON failures, ends by posting FacebookFinishRunnable to the UI thread.
     */
    public void loadConnectionStatus()
    {
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);

        HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.userSocialTokensUrl);

        try
        {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // Form fields come from shared preferences and the build number; a missing preference
            // is sent as an empty string.
            nameValuePairs.add(new BasicNameValuePair("user_id", settings.getString("user_id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", settings.getString("id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            DebugLog.logError("nameValuePairs", "" + nameValuePairs);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            StringBuilder sb = tracker.readStream(response.getEntity().getContent());
            String remoteSuccess = sb.toString();

            DebugLog.logError("remote tokens", "" + remoteSuccess);
            // An empty body skips parsing and leaves the preferences and selectedPageIds
            // unchanged.
            if(remoteSuccess != null && remoteSuccess.length() > 0)
            {
                try
                {
                    JSONObject tokenData = new JSONObject(remoteSuccess);
                    // getString throws if any of the four keys is missing, and the commit comes
                    // after all four reads. So a partial response stores no flags and adds no ids.
                    String has_fb_account_connect = tokenData.getString("has_fb_account_connect");
                    String has_social_connect = tokenData.getString("has_social_connect");
                    String has_twitter_account_connect = tokenData.getString("has_twitter_account_connect");
                    String has_linkedin_account_connect = tokenData.getString("has_linkedin_account_connect");

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("has_fb_account_connect", has_fb_account_connect);
                    editor.putString("has_social_connect", has_social_connect);
                    editor.putString("has_twitter_account_connect", has_twitter_account_connect);
                    editor.putString("has_linkedin_account_connect", has_linkedin_account_connect);
                    // commit writes before returning, so the flags are already stored when the
                    // finishing runnable is posted.
                    editor.commit();

                    // Each facebook entry contributes its fb_id. A missing facebook array throws
                    // only after the flags have been committed.
                    JSONArray connectList = tokenData.getJSONArray("facebook");
                    for(int i = 0; i < connectList.length(); i++)
                    {
                        JSONObject connect = connectList.getJSONObject(i);
                        String socialId = connect.getString("fb_id");
                        selectedPageIds.add(socialId);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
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
        runOnUiThread(new FacebookFinishRunnable(this));
    }

    /**
     * An existing token that holds all three permissions goes straight to fetchProfile. Otherwise
     * the SDK login asks for them, and its result returns through onActivityResult to the login
     * callback registered in onCreate.
     */
    public void requestPermissions()
    {
        if (AccessToken.getCurrentAccessToken() != null)
        {
            DebugLog.logError("error", "already have token");
            DebugLog.logError("permissions", "" + AccessToken.getCurrentAccessToken().getPermissions());
            Set<String> permissionSet = AccessToken.getCurrentAccessToken().getPermissions();
            if(permissionSet.contains("manage_pages") && permissionSet.contains("publish_pages") && permissionSet.contains("publish_actions"))
            {
                fetchProfile();
            }
            else
            {
                com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(ManageFacebook.this, Arrays.asList("manage_pages", "publish_pages", "publish_actions"));
            }
        }
        else
        {
            DebugLog.logError("error", "don't have token");
            com.facebook.login.LoginManager.getInstance().logInWithPublishPermissions(ManageFacebook.this, Arrays.asList("manage_pages", "publish_pages", "publish_actions"));
        }
    }

    /**
     * Assumes a current access token exists, because getPermissions is called on it without a null
     * check. The permissions are checked again because a login can finish with some of them
     * declined. When all three are granted, the me request runs asynchronously and
     * FacebookMeCallback receives the id, name and email fields.
     */
    public void fetchProfile()
    {
        Set<String> permissionSet = AccessToken.getCurrentAccessToken().getPermissions();
        if(permissionSet.contains("manage_pages") && permissionSet.contains("publish_pages") && permissionSet.contains("publish_actions"))
        {
            DebugLog.logError("error", "has grant pages permissions");
            DebugLog.logError("accessToken", AccessToken.getCurrentAccessToken().toString());

            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new FacebookMeCallback(this));
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }
        else
        {
            DebugLog.logError("error", "has not grant pages permissions");
            showPermissionDialog();
        }
    }

    /**
     * A cancelable alert whose OK button uses FacebookDialogCancelListener. It starts no new
     * login; the user has to press Connect again.
     */
    public void showPermissionDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("We need your permission to post on Facebook, please click \"Connect to Facebook\" to try again.");
        builder.setCancelable(true);

        builder.setPositiveButton("OK", new FacebookDialogCancelListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void populatePages()
    {
        DebugLog.logError("setSelectIndex", "");

        // Selection flags are rewritten only when both lists are non-empty, so with no saved ids
        // any existing selected fields stay as they were. For example, pages with ids A, B, C and
        // saved ids [B] get selected values 0, 1, 0.
        if(selectedPageIds.size() > 0 && pages.length() > 0)
        {
            for(int i = 0; i < pages.length(); i++)
            {
                try
                {
                    String pageId = pages.getJSONObject(i).getString("id");
                    if(selectedPageIds.contains(pageId))
                    {
                        pages.getJSONObject(i).put("selected", "1");
                    }
                    else
                    {
                        pages.getJSONObject(i).put("selected", "0");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Rows are built as header, page 0, header, then pages 1 onward, so 3 pages give 5 rows.
        // The business header is added even when there is only one page. A page without a name is
        // skipped after its exception is printed.
        if (pages.length() > 0)
        {
            FacebookPagesAdapter adapter = new FacebookPagesAdapter(this);
            adapter.addHeader("PERSONAL PAGE");

            try
            {
                adapter.addItem(pages.getJSONObject(0).getString("name"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            adapter.addHeader("BUSINESS PAGE");

            for (int i = 1; i < pages.length(); i++)
            {
                try
                {
                    adapter.addItem(pages.getJSONObject(i).getString("name"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            pagesList.setAdapter(adapter);

            pagesList.getLayoutParams();

            // new Handler() binds to the calling thread's looper, so populatePages must be called
            // on a looper thread such as the UI thread. The height adjuster runs 100 ms later.
            new Handler().postDelayed(new FacebookListHeightAdjuster(this), 100);

            tracker.runGarbageCollection();
        }

        // Runs even when pages is empty, so the Connect button comes back in that case.
        updateViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The SDK's login result reaches the callback registered in onCreate only through this
        // forwarding; without it the login would never complete on this screen.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Sets RESULT_CANCELED before finishing; the default back handling that follows also
        // finishes the activity.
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
            // The on-screen back button also reports RESULT_CANCELED, the same as the hardware
            // back key.
            case R.id.back:
            {
                DebugLog.logError("error", "back");

                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, resultIntent);
                finish();
            }
            break;
            case R.id.saveBtn:
            {
                DebugLog.logError("error", "saveBtn");

                // Reset here because an earlier Disconnect leaves the flag true for the rest of
                // the activity's life.
                cancelled = false;
                FacebookSendTokensTask saveTask = new FacebookSendTokensTask(ManageFacebook.this);
                saveTask.execute();
            }
            break;
            case R.id.connectBtn:
            {
                DebugLog.logError("error", "connectBtn");
                cancelled = false;
                requestPermissions();
            }
            break;
            case R.id.cancelBtn:
            {
                DebugLog.logError("error", "cancelBtn");

                cancelled = true;
                FacebookSendTokensTask saveTask = new FacebookSendTokensTask(ManageFacebook.this);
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
        setContentView(R.layout.manage_facebook);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            weeklyPost = extras.getString("weeklyPost");
        }

        // The SDK is initialized before the callback manager and LoginManager are used. The login
        // callback is registered before requestPermissions below can start a login.
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = com.facebook.CallbackManager.Factory.create();

        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new ManageFacebookLoginCallback(this));

        tracker = new Analytics(this);
        tracker.runGarbageCollection();

        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        String primaryColor = settings.getString("primary_color", "");
        settings.getString("secondary_color", "");

        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
        topBar.setBackgroundColor(Color.parseColor(primaryColor));

        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        pagesList = (ListView) findViewById(R.id.listPages);
        pagesList.setFocusable(false);
        pagesList.setDivider(new ColorDrawable(Color.BLACK));
        pagesList.setDividerHeight(1);

        saveButton = (Button) findViewById(R.id.saveBtn);
        // mutate gives this button its own drawable state, so the color filter does not tint other
        // views that share the same background resource.
        Drawable saveBG = saveButton.getBackground();
        saveBG.mutate();
        saveBG.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
        saveButton.setBackgroundDrawable(saveBG);

        cancelButton = (Button) findViewById(R.id.cancelBtn);
        Drawable cancelBG = cancelButton.getBackground();
        cancelBG.mutate();
        // Disconnect is tinted red, while Save and Connect use the stored primary color.
        cancelBG.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        cancelButton.setBackgroundDrawable(cancelBG);

        connectButton = (Button) findViewById(R.id.connectBtn);
        Drawable conenctBG = connectButton.getBackground();
        conenctBG.mutate();
        conenctBG.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
        connectButton.setBackgroundDrawable(conenctBG);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.pagetitle);
        instructionText = (TextView) findViewById(R.id.instructionText);

        // The loading dialog and worker thread start only when the connectivity check passes, but
        // requestPermissions runs either way.
        if (tracker.checkInternetWithAlert())
        {
            loadingDialog = new ProgressDialog(this, 1);
            loadingDialog.setMessage("Please Wait");
            loadingDialog.setCancelable(true);
            loadingDialog.show();

            Thread runner = new Thread(new FacebookStartRunnable(ManageFacebook.this));
            runner.start();
        }
        requestPermissions();


        String userID = settings.getString("user_id", "");
        String appUserID = settings.getString("id", "");
        // Starts an analytics session tagged with this screen's name, using the stored user and
        // app user ids.
        tracker.startSessionAndSync(userID, appUserID, "app_general", "Manage Facebook Screen", "");
    }
}
