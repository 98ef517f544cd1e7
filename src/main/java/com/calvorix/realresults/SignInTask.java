/*
 * Signs a user in against the login endpoint and routes the app according to the reply. The
 * background step posts the app id, stored app user id, email and password, and keeps the raw
 * reply. On "success" it also saves the account fields to preferences and refreshes the session's
 * user status and invite count. The UI step parses the same reply again, starts session records
 * and a local-database update, then either shows the server's message or moves on by account type.
 * On failure, the reply's code chooses the alert button. Nothing is shown unless the wait dialog
 * is still showing.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SignInTask extends AsyncTask {
    final ClientSignUp owner;
    /**
     * This stays null when the request throws, and the result step then reports a connection
     * problem.
     */
    String responseBody;
   String email;
   String password;

    public SignInTask(ClientSignUp signUp, String str, String str2) {
        this.owner = signUp;
        this.email = str;
        this.password = str2;
    }

    /**
     * This always returns null. Results travel only through responseBody and preferences. JSON and
     * network errors are printed and swallowed, and preferences stay unchanged because the commit
     * comes last.
     */
    protected String signInRequest(String... strArr) {
        SharedPreferences sharedPreferences = this.owner.getSharedPreferences("MyPrefsFile", 0);
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httpPost = new HttpPost(ApiEndpoints.loginUrl);
        try {
            List arrayList = new ArrayList(2);
            arrayList.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            arrayList.add(new BasicNameValuePair("app_user_id", sharedPreferences.getString("id", "")));
            arrayList.add(new BasicNameValuePair("email", this.email));
            arrayList.add(new BasicNameValuePair("password", this.password));
            httpPost.setEntity(new UrlEncodedFormEntity(arrayList));
            this.responseBody = this.owner.session.readStream(httpClient.execute(httpPost).getEntity().getContent()).toString();
            DebugLog.logError("ResponserFromServer==", new StringBuilder().append("").append(this.responseBody).toString());
            try {
                if (this.responseBody != null && this.responseBody.length() > 0) {
                    JSONObject jSONObject = new JSONObject(this.responseBody);
                    String string = jSONObject.getString("user_id");
                    String string2 = jSONObject.getString("picturemd5");
                    // The ImageDownloader is created before the status check, so any parseable
                    // reply with these keys gets one. If user_id, picturemd5 or pictureurl is
                    // missing, the JSON exception skips the rest of the parsing.
                    new ImageDownloader(this.owner.getApplicationContext(), string2, jSONObject.getString("pictureurl"), string);
                    if (jSONObject.getString("status").equalsIgnoreCase("success")) {
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("user_id", jSONObject.getString("user_id"));
                        edit.putString("account_type", jSONObject.getString("account_type"));
                        edit.putString("account_type_id", jSONObject.getString("account_type_id"));
                        edit.putString("fullname", jSONObject.getString("fullname"));
                        edit.putString("firstname", jSONObject.getString("firstname"));
                        edit.putString("office_id", jSONObject.getString("office_id"));
                        // The saved email is the one that was typed in, not a value from the
                        // reply.
                        edit.putString("user_email", this.email);
                        // commit returns only after the write, so the values are in place before
                        // the two session refresh calls run.
                        edit.commit();
                        this.owner.session.refreshUserStatus();
                        this.owner.session.refreshInviteCount();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
	protected void onSignInResult(String str) {
        // Work continues only while the wait dialog exists and is showing. The dialog is dismissed
        // first, so any alert below appears on its own.
        if (this.owner.waitDialog != null && this.owner.waitDialog.isShowing()) {
            this.owner.waitDialog.dismiss();
            try {
                if (this.responseBody != null && this.responseBody.length() > 0) {
                    JSONObject jSONObject = new JSONObject(this.responseBody);
                    String string = jSONObject.getString("status");
                    // "code" is read even on success. If it is missing, the exception skips all
                    // further handling and no alert is shown.
                    String string2 = jSONObject.getString("code");
                    if (string.equalsIgnoreCase("success")) {
                        SharedPreferences sharedPreferences = this.owner.getSharedPreferences("MyPrefsFile", 0);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // The time is formatted in the device's default time zone and locale.
                        edit.putString("last_session_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        edit.commit();
                        // The first record uses the user id from the reply. The second uses the
                        // one the background step just saved to preferences. Both records use the
                        // stored app user id.
                        this.owner.session.startSessionAndSync(jSONObject.getString("user_id"), sharedPreferences.getString("id", ""), "create_session", "Client Sign In Screen", "");
                        this.owner.session.startSessionAndSync(sharedPreferences.getString("user_id", ""), sharedPreferences.getString("id", ""), "app_login", "User Login Screen", "");
                        // The local-database update runs on its own thread, off the UI thread.
                        new Thread(new UpdateLoginRunnable(this)).start();
                        String string3 = jSONObject.getString("is_global_password");
                        // code 3 or a global password: show the server message before going on
                        if (string2.equalsIgnoreCase("3") || string3.equalsIgnoreCase("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner);
                            builder.setMessage(jSONObject.getString("message"));
                            builder.setCancelable(true);
                            // When both conditions hold, code 3 wins and the OK button just closes
                            // the alert. A global password alone sends the user on to create a
                            // password.
                            if (string2.equalsIgnoreCase("3")) {
                                builder.setPositiveButton("OK", new DismissSignInClickListener(this));
                            } else {
                                builder.setPositiveButton("OK", new ReloadClickListener(this));
                            }
                            builder.create().show();
                        } else if (jSONObject.getString("account_type").equalsIgnoreCase("client")) {
                            this.owner.routeAfterLogin();
                        } else {
                            this.owner.completeSignUp();
                        }
                    }
                    else {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(this.owner);
                        builder2.setMessage(jSONObject.getString("message"));
                        builder2.setCancelable(true);
                        // The code chooses the button: "2" returns to the sign-up view, "4" and
                        // "5" open the reply's url, and any other code only closes the alert.
                        if (string2.equalsIgnoreCase("2")) {
                            builder2.setPositiveButton("OK", new SignInRetryClickListener(this));
                        } else if (string2.equalsIgnoreCase("4")) {
                            String string4 = jSONObject.getString("url");
                            builder2.setPositiveButton("Complete My Profile", new OpenProfileUrlListener(this, string4));
                        } else if (string2.equalsIgnoreCase("5")) {
                            String string5 = jSONObject.getString("url");
                            builder2.setPositiveButton("Login", new OpenLoginUrlListener(this, string5));
                        } else {
                            builder2.setPositiveButton("OK", new DismissErrorClickListener(this));
                        }
                        builder2.create().show();
                    }
                } else {
                    // This branch runs when the request failed or returned an empty body.
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(this.owner);
                    builder3.setMessage("Unable to sign in. Please check your connection and try again.");
                    builder3.setCancelable(true);
                    // A null listener gives an OK button that only closes the alert.
                    builder3.setPositiveButton("OK", null);
                    builder3.create().show();
                }
            } catch (JSONException e) {
                // Malformed JSON only prints the stack trace. By this point the wait dialog is
                // gone, and no alert appears.
                e.printStackTrace();
            }
        }
        super.onPostExecute(str);
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return signInRequest((String[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onSignInResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        this.owner.waitDialog = new ProgressDialog(this.owner, 1);
        this.owner.waitDialog.setMessage("Please Wait");
        // The user cannot cancel this dialog, unlike the cancelable dialogs of the other tasks
        // here, so a back press cannot skip the result step.
        this.owner.waitDialog.setCancelable(false);
        this.owner.waitDialog.show();
        super.onPreExecute();
    }
}
