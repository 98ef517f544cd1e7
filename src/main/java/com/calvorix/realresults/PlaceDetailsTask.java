/*
 * Looks up one place through the Google Places details web service, using the id held in
 * provider.pendingMessage. It then fills the form's phone, website, address, city, zip, state and
 * company fields from the reply. onPreExecute shows a progress dialog, and onPostExecute dismisses
 * it before parsing. The country is resolved by name: selectCountryByName handles it when
 * countries are already loaded, and otherwise a CountryFetchTask is started and given the country
 * and state names. A failed request leaves response empty, so the form is left untouched.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlaceDetailsTask extends AsyncTask<String, Void, String> {
    final EditProvider provider;
    String response;

    PlaceDetailsTask(EditProvider provider) {
        this.response = "";
        this.provider = provider;
    }

    protected String doInBackground(String... params) {
        // The place id is put into the query string unencoded; the request is a POST with an empty
        // form body.
        String urlPath = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + this.provider.pendingMessage + "&key=YOUR_GOOGLE_PLACES_API_KEY";
        DebugLog.logError("urlPath", urlPath);
        DebugLog.logError("error", "PerformanceBackgroundPlaceDetails");
        // Uses a new DefaultHttpClient rather than the HttpClientFactory client that the other
        // tasks share.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(urlPath);
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList(2);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            DebugLog.logError("error1", "");
            this.response = this.provider.connectionHelper.readStream(response.getEntity().getContent()).toString();
            DebugLog.logError("details return ", this.response);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("error", "" + e);
        }
        return null;
    }

    protected void onPostExecute(String result) {
        String address = "";
        String city = "";
        String state = "";
        String country = "";
        String zip = "";
        // The dialog is closed first, so it goes away even when the reply is empty or unparsable.
        if (this.provider.industryProgress != null && this.provider.industryProgress.isShowing()) {
            this.provider.industryProgress.dismiss();
        }
        try {
            if (!(this.response == null || this.response.length() <= 0 || this.response == null)) {
                JSONObject jsonObj = new JSONObject(this.response);
                // "result" is read as a string and parsed again; a missing "result" or
                // "address_components" key throws, and none of the fields are updated.
                JSONObject JSONResult = new JSONObject(jsonObj.getString("result"));
                JSONArray address_result = JSONResult.getJSONArray("address_components");
                // Each component sets at most one field. When several components map to the same
                // field, the last one wins, except that street parts accumulate.
                for (int i = 0; i < address_result.length(); i++) {
                    JSONObject c = address_result.getJSONObject(i);
                    DebugLog.logError("address object", "at index=" + i + ", c=" + c);
                    JSONArray typeArray = c.getJSONArray("types");
                    DebugLog.logError("typeArray", "" + typeArray);
                    // A component fills the field of the first of its types that is recognised
                    int j = 0;
                    // Example: types ["locality", "political"] match "locality" at j=0, so city
                    // takes that component's long_name and the loop stops.
                    while (j < typeArray.length()) {
                        String typeStr = typeArray.get(j).toString();
                        DebugLog.logError("typeStr", "" + typeStr);
                        if (typeStr.equalsIgnoreCase("postal_code")) {
                            zip = c.getString("long_name");
                            break;
                        }
                        if (typeStr.equalsIgnoreCase("country")) {
                            country = c.getString("long_name");
                            break;
                        } else if (typeStr.equalsIgnoreCase("administrative_area_level_1")) {
                            state = c.getString("long_name");
                            break;
                        } else if (typeStr.equalsIgnoreCase("locality") || typeStr.equalsIgnoreCase("administrative_area_level_3")) {
                            city = c.getString("long_name");
                            break;
                        } else if (typeStr.equalsIgnoreCase("street_number") || typeStr.equalsIgnoreCase("route")) {
                            if (address.length() > 0) {
                                address = address + " " + c.getString("long_name");
                            } else {
                                address = c.getString("long_name");
                            }
                            break;
                        } else {
                            // An unrecognised type moves on to the next one; a component with no
                            // recognised type contributes nothing.
                            j++;
                        }
                    }
                }
                String phone = "";
                String website = "";
                String name = "";
                // Optional keys default to "", so a place with no phone or website clears those
                // fields.
                if (JSONResult.has("formatted_phone_number")) {
                    phone = JSONResult.getString("formatted_phone_number");
                }
                if (JSONResult.has("website")) {
                    website = JSONResult.getString("website");
                }
                if (JSONResult.has("name")) {
                    name = JSONResult.getString("name");
                }
                DebugLog.logError("error", "address=" + address + ", city=" + city + ", state=" + state + ", country=" + country + ", zip=" + zip + ", phone=" + phone + ", website=" + website + ", name=" + name);
                // Every listed field is overwritten, even with an empty string; country is not
                // written to a text field here.
                this.provider.phoneField.setText(phone);
                this.provider.websiteField.setText(website);
                this.provider.addressField.setText(address);
                this.provider.cityField.setText(city);
                this.provider.zipField.setText(zip);
                this.provider.stateField.setText(state);
                this.provider.companyField.setText(name);
                // The country lookup runs only when the reply named a country, and the state name
                // goes with it so the state can be chosen after the country.
                if (country.length() > 0) {
                    if (this.provider.countryList.size() > 0) {
                        this.provider.selectCountryByName(country, state);
                    } else {
                        // This fetch is asynchronous, so the ids logged just below may still be
                        // the earlier ones.
                        new CountryFetchTask(this.provider, country, state).execute(new String[0]);
                    }
                }
                DebugLog.logError("error", "selected country=" + this.provider.countryId + ", state_id=" + this.provider.stateId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.logError("error", "" + e);
        }
        super.onPostExecute(result);
    }

    protected void onPreExecute() {
        // Each run creates a new dialog and replaces the earlier reference in industryProgress; it
        // is cancelable, so the user can close it while the request runs.
        this.provider.industryProgress = new ProgressDialog(this.provider, 1);
        this.provider.industryProgress.setMessage("Please Wait");
        this.provider.industryProgress.setCancelable(true);
        this.provider.industryProgress.show();
        super.onPreExecute();
    }
}
