/*
 * Saves an added or edited listing. In the background it maps the typed industry to a category id,
 * geocodes the assembled address into latitude and longitude, and posts every form field to the
 * add/update endpoint as UTF-8 form data. On the UI thread it parses the JSON reply. Status
 * "success" writes the refresh and edited preferences and shows the server message, whose OK runs
 * ResetFormListener; any other outcome shows a retry alert. onPostExecute relies on onPreExecute
 * having created industryProgress.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SaveListingTask extends AsyncTask<String, Void, String> {
    final EditProvider provider;
    String response;

    SaveListingTask(EditProvider provider) {
        this.response = "";
        this.provider = provider;
    }

    protected String doInBackground(String... params) {
        int i = 0;
        DefaultHttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.updateAddProviderUrl);
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList(2);
            // An empty industry field counts as "other"; otherwise the text is trimmed and
            // lowercased before it is compared with each category name.
            String cat = "other";
            if (this.provider.industryField.getEditableText().toString().trim().length() != 0) {
                cat = this.provider.industryField.getEditableText().toString().trim().toLowerCase();
            }
            String select_category_id = "";
            // The first matching name wins, e.g. "Plumbing " becomes "plumbing" and matches a
            // category named "Plumbing"; no match leaves category_id empty.
            while (i < this.provider.industryCategories.size()) {
                DebugLog.logError("error", "true");
                if (((String) ((HashMap) this.provider.industryCategories.get(i)).get("name")).trim().toLowerCase().equalsIgnoreCase(cat)) {
                    select_category_id = (String) ((HashMap) this.provider.industryCategories.get(i)).get("id");
                    break;
                }
                i++;
            }
            // In edit mode with saveInProgress false, the loaded record's subcategoryId replaces
            // whatever was matched above.
            if (!this.provider.isAdd && !this.provider.saveInProgress) {
                select_category_id = this.provider.subcategoryId;
            }
            DebugLog.logError("select_category_id", select_category_id);
            // With no country list loaded, selectedCountryId takes the stored countryId, and state
            // works the same way, so country_id and state_id fall back to the record's own ids.
            if (this.provider.countryList.size() == 0) {
                this.provider.selectedCountryId = this.provider.countryId;
            }
            if (this.provider.stateList.size() == 0) {
                this.provider.selectedStateId = this.provider.stateId;
            }
            // Non-empty parts are joined with ", " in the order address, city, state, country,
            // zip; zip adds no separator after it.
            String address = "";
            if (this.provider.addressField.getEditableText().toString().trim().length() > 0) {
                address = this.provider.addressField.getEditableText().toString().trim() + ", ";
            }
            if (this.provider.cityField.getEditableText().toString().trim().length() > 0) {
                address = address + this.provider.cityField.getEditableText().toString().trim() + ", ";
            }
            if (this.provider.stateField.getEditableText().toString().trim().length() > 0) {
                address = address + this.provider.stateField.getEditableText().toString().trim() + ", ";
            }
            if (this.provider.countryField.getEditableText().toString().trim().length() > 0) {
                address = address + this.provider.countryField.getEditableText().toString().trim() + ", ";
            }
            if (this.provider.zipField.getEditableText().toString().trim().length() > 0) {
                address = address + this.provider.zipField.getEditableText().toString().trim();
            }
            // Cuts the trailing ", " left when zip is empty, e.g. "5 Oak Rd, Springfield, "
            // becomes "5 Oak Rd, Springfield".
            if (address.length() > 2 && address.substring(address.length() - 2, address.length()).equalsIgnoreCase(", ")) {
                address = address.substring(0, address.length() - 2);
            }
            DebugLog.logError("address", address);
            try {
                // Geocoder blocks while it looks up the name, which is why it runs in the
                // background; only the first match is asked for.
                List<Address> addressList = new Geocoder(this.provider).getFromLocationName(address, 1);
                // When there is no match, latitude and longitude keep whatever the provider
                // already held; only an IOException resets both to "0.00000".
                if (addressList.size() > 0) {
                    this.provider.latitude = String.valueOf(((Address) addressList.get(0)).getLatitude());
                    this.provider.longitude = String.valueOf(((Address) addressList.get(0)).getLongitude());
                }
            } catch (IOException e) {
                e.printStackTrace();
                this.provider.latitude = "0.00000";
                this.provider.longitude = "0.00000";
            }
            SharedPreferences prefs = this.provider.getSharedPreferences("MyPrefsFile", 0);
            // editable stays "1" for adds; in edit mode it becomes "0" when isUserProvider is "0",
            // adFlag is "1" or isMarketPlace is "1".
            String editable = "1";
            nameValuePairs.add(new BasicNameValuePair("user_id", this.provider.userId));
            nameValuePairs.add(new BasicNameValuePair("vendor_id", this.provider.vendorId));
            nameValuePairs.add(new BasicNameValuePair("list_id", this.provider.listId));
            // Add mode sends isAdd "1" with an empty provider_id; edit mode sends the existing
            // providerId with isAdd "0".
            if (this.provider.isAdd) {
                nameValuePairs.add(new BasicNameValuePair("isAdd", "1"));
                nameValuePairs.add(new BasicNameValuePair("provider_id", ""));
            } else {
                if (this.provider.isUserProvider.equalsIgnoreCase("0") || this.provider.adFlag.equalsIgnoreCase("1") || this.provider.isMarketPlace.equalsIgnoreCase("1")) {
                    editable = "0";
                }
                nameValuePairs.add(new BasicNameValuePair("provider_id", this.provider.providerId));
                nameValuePairs.add(new BasicNameValuePair("isAdd", "0"));
            }
            // app_user_id comes from the "id" preference and is "" when that preference is absent.
            nameValuePairs.add(new BasicNameValuePair("app_user_id", prefs.getString("id", "")));
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("editable", editable));
            // postToSocial is "1" exactly when discountToggle is checked.
            String postToSocial = "0";
            if (this.provider.discountToggle.isChecked()) {
                postToSocial = "1";
            }
            // "category" carries the trimmed text in its original case, alongside the id resolved
            // above.
            nameValuePairs.add(new BasicNameValuePair("category", this.provider.industryField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("category_id", select_category_id));
            nameValuePairs.add(new BasicNameValuePair("company", this.provider.companyField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("name", this.provider.nameField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("phone", this.provider.phoneField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("email", this.provider.emailField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("website", this.provider.websiteField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("address", this.provider.addressField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("zip", this.provider.zipField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("city", this.provider.cityField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("country", this.provider.countryField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("country_id", this.provider.selectedCountryId));
            nameValuePairs.add(new BasicNameValuePair("state", this.provider.stateField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("state_id", this.provider.selectedStateId));
            nameValuePairs.add(new BasicNameValuePair("latitude", this.provider.latitude));
            nameValuePairs.add(new BasicNameValuePair("longitude", this.provider.longitude));
            nameValuePairs.add(new BasicNameValuePair("discount", this.provider.discountField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("discount_title", this.provider.discountTitleField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("description", this.provider.descriptionField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("postToSocial", postToSocial));
            nameValuePairs.add(new BasicNameValuePair("facebook", this.provider.facebookField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("twitter", this.provider.twitterField.getEditableText().toString().trim()));
            nameValuePairs.add(new BasicNameValuePair("linkedin", this.provider.linkedinField.getEditableText().toString().trim()));
            // place_id is the value that PlaceDetailsTask used as its place id; ResetFormListener
            // empties it after a save in add mode.
            nameValuePairs.add(new BasicNameValuePair("place_id", this.provider.pendingMessage));
            if (this.provider.isLocked) {
                nameValuePairs.add(new BasicNameValuePair("isLock", "1"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("isLock", "0"));
            }
            if (this.provider.discountOn) {
                nameValuePairs.add(new BasicNameValuePair("discount_on", "1"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("discount_on", "0"));
            }
            DebugLog.logError("nameValuePairs=", "" + nameValuePairs);
            // Encoded as UTF-8 so that non-ASCII text is sent intact; the other tasks here use the
            // entity's default charset.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            // On failure response stays "", which onPostExecute turns into the save-failed alert.
            this.response = this.provider.connectionHelper.readStream(httpclient.execute(httppost).getEntity().getContent()).toString();
            DebugLog.logError("error", "save response " + this.response);
        } catch (ClientProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String result) {
        // The reply is handled only while the progress dialog is still showing; if the user
        // cancelled it, the outcome is dropped without any alert.
        if (this.provider.industryProgress != null && this.provider.industryProgress.isShowing()) {
            try {
                if (!(this.response == null || this.response.length() <= 0 || this.response == null)) {
                    JSONObject JsonObj = new JSONObject(this.response);
                    DebugLog.logError("JsonObj==", "" + JsonObj);
                    if (JsonObj.getString("status").equalsIgnoreCase("success")) {
                        // The preferences are committed before the alert appears, so they are
                        // stored even if its OK is never pressed.
                        SharedPreferences.Editor editor = this.provider.getSharedPreferences("MyPrefsFile", 0).edit();
                        editor.putString("refresh", "1");
                        editor.putString("edited", "1");
                        editor.commit();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.provider);
                        // optString gives "" for a missing message or title instead of throwing.
                        builder.setMessage(JsonObj.optString("message"));
                        builder.setCancelable(true);
                        if (this.provider.isAdd) {
                            builder.setTitle(JsonObj.optString("title"));
                        }
                        // ResetFormListener blanks the form in add mode or finishes the screen in
                        // edit mode.
                        builder.setPositiveButton("OK", new ResetFormListener(this));
                        builder.create().show();
                    } else {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(this.provider);
                        builder2.setMessage("Connection was not saved. Please try again.");
                        builder2.setCancelable(true);
                        builder2.setPositiveButton("OK", new CancelSaveListener(this));
                        builder2.create().show();
                    }
                } else {
                    showSaveFailed();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showSaveFailed();
            }
        }
        // Runs whether or not the reply was handled; it needs the dialog that onPreExecute
        // created.
        this.provider.industryProgress.dismiss();
        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        // A new dialog replaces any earlier reference in industryProgress; it is cancelable, and
        // cancelling it makes onPostExecute ignore the reply.
        this.provider.industryProgress = new ProgressDialog(this.provider, 1);
        this.provider.industryProgress.setMessage("Please Wait");
        this.provider.industryProgress.setCancelable(true);
        this.provider.industryProgress.show();
        super.onPreExecute();
    }

    /**
     * Alert for empty or unparsable replies; its text and handler match the non-success branch
     * above.
     */
    private void showSaveFailed() {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this.provider);
        builder2.setMessage("Connection was not saved. Please try again.");
        builder2.setCancelable(true);
        builder2.setPositiveButton("OK", new CancelSaveListener(this));
        builder2.create().show();
    }
}
