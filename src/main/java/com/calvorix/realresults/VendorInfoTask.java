/*
 * Loads the vendor profile shown on the client profile screen. fetchVendorData posts the vendor id
 * with stored app and account data, parses the reply on the background thread and copies the
 * vendor's fields straight into the profile. It records the outcome in the status field, which
 * showVendorData then reads on the UI thread. With "1" it fills the screen and the photo;
 * otherwise it shows a retry alert. The reply is used only while the progress dialog is still
 * showing, and that dialog is closed at the end in both cases.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class VendorInfoTask extends AsyncTask {
    final ClientProfile profile;
    /**
     * Outcome code from the reply, "1" on success. It stays empty when the request fails and is
     * cleared when parsing fails.
     */
    String status;

    VendorInfoTask(ClientProfile clientprofile) {
        super();
        profile = clientprofile;
        status = "";
    }

    /**
     * Network and protocol errors are printed and leave status empty. The return value is always
     * null, so the outcome travels through status.
     */
    protected String fetchVendorData(String params[]) {
        final SharedPreferences sharedPrefs = profile.getSharedPreferences("MyPrefsFile", 0);
        HttpClient httpclient = (DefaultHttpClient)HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.profileViewUrl);
        try {
            // The vendor id comes from the profile, while app_id and account_type come from
            // MyPrefsFile with empty fallbacks.
            List arraylist = new ArrayList(2);
            arraylist.add(new BasicNameValuePair("view_office", "0"));
            arraylist.add(new BasicNameValuePair("app_id", sharedPrefs.getString("app_id", "")));
            arraylist.add(new BasicNameValuePair("vendor_id", profile.vendorId));
            arraylist.add(new BasicNameValuePair("office_id", ""));
            arraylist.add(new BasicNameValuePair("accountType", sharedPrefs.getString("account_type", "")));
            DebugLog.logError("nameValuePairs", (new StringBuilder()).append("").append(arraylist).toString());
            httppost.setEntity(new UrlEncodedFormEntity(arraylist));
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
            HttpResponse httpresponse = httpclient.execute(httppost);
            String body = profile.tracker.readStream(httpresponse.getEntity().getContent()).toString();
            DebugLog.logError("ResponserFromServer==", (new StringBuilder()).append("").append(body).toString());
            if (body != null) {
                try {
                    if (body.length() > 0) {
                        JSONObject json = new JSONObject(body);
                        // The top-level status holds a JSON object encoded as a string, and its
                        // inner status is the outcome; for {"status":"{\"status\":\"1\"}"} the
                        // result is 1.
                        String statusJson = json.getString("status");
                        status = (new JSONObject(statusJson)).getString("status");
                        // Passes only when the inner status is 1; any other value, 0 included,
                        // leaves the profile fields unchanged.
                        if (!status.equalsIgnoreCase("0") && status.equalsIgnoreCase("1")) {
                            JSONObject vendor = json.getJSONObject("vendor");
                            // Keys are case-sensitive and mixed ("Company" but "sms"). A missing
                            // key throws midway, leaving earlier fields updated and later ones
                            // not; the catch below then clears status.
                            profile.fullName = vendor.getString("fullname");
                            profile.firstName = vendor.getString("firstname");
                            profile.lastName = vendor.getString("lastname");
                            profile.email = vendor.getString("email");
                            profile.company = vendor.getString("Company");
                            profile.phone = vendor.getString("Phone");
                            profile.sms = vendor.getString("sms");
                            profile.address = vendor.getString("Address");
                            profile.city = vendor.getString("City");
                            profile.state = vendor.getString("State");
                            profile.country = vendor.getString("Country");
                            profile.website = vendor.getString("Website");
                            profile.zip = vendor.getString("Zip");
                            // This is the value the state list task sends as its country field.
                            profile.countryId = vendor.getString("CountryNo");
                            profile.stateId = vendor.getString("StateNo");
                            profile.showInviteCode = vendor.getString("show_invite_code");
                            profile.inviteCode = vendor.getString("invite_code");
                            // The picture hash and URL; ProfileSyncRunnable passes both to
                            // ImageDownloader.
                            profile.pictureMd5 = vendor.getString("picturemd5");
                            profile.pictureUrl = vendor.getString("pictureurl");
                        }
                    }
                }
                catch (JSONException jsonexception) {
                    // With status cleared, showVendorData shows the error alert even if some
                    // fields were already copied.
                    status = "";
                    jsonexception.printStackTrace();
                }
            }
        }
        catch (ClientProtocolException clientprotocolexception) {
            clientprotocolexception.printStackTrace();
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return null;
    }

    protected Object doInBackground(Object params[]) {
        return fetchVendorData((String[])params);
    }

    protected void onPostExecute(Object result) {
        showVendorData((String)result);
    }

    protected void onPreExecute() {
        profile.progressDialog = new ProgressDialog(profile, 1);
        profile.progressDialog.setMessage("Please Wait");
        profile.progressDialog.setCancelable(true);
        profile.progressDialog.show();
        super.onPreExecute();
    }

    protected void showVendorData(String result) {
        // If the user has cancelled the progress dialog, the reply is ignored and no alert
        // appears.
        if (profile.progressDialog != null && profile.progressDialog.isShowing())
            if (status.equalsIgnoreCase("1")) {
                // onPostExecute runs on the UI thread, so runOnUiThread runs VendorPhotoRunnable
                // at once, before loadProfile.
                profile.runOnUiThread(new VendorPhotoRunnable(this));
                profile.loadProfile();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(profile);
                builder.setMessage("Can't get user data, please try again");
                builder.setCancelable(true);
                // OK only cancels the alert; the task is not run again.
                builder.setPositiveButton("OK", new VendorErrorListener(this));
                builder.create().show();
            }
        // Dismisses the dialog in every branch, including when the reply was ignored.
        profile.progressDialog.dismiss();
        super.onPostExecute(result);
    }
}
