/*
 * Fetches the country list from the server, then either selects a given country or lets the user
 * pick one. requestCountries posts an empty form in the background and keeps the raw reply in
 * response. handleCountries parses it on the UI thread and appends each country to the activity's
 * countryList. Depending on countryCode, it then calls selectCountryByName or fills the activity's
 * listItems with a picker and shows pickerDialog.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

class CountryFetchTask extends AsyncTask {

    final EditProvider provider;
    String response = "";

    /**
     * When non-empty, the fetched list is used to select this country instead of showing the
     * picker.
     */
    String countryCode = "";
    /**
     * Passed along with countryCode to selectCountryByName.
     */
    String label = "";

    CountryFetchTask(EditProvider outer, String countryCode, String label) {
        super();
        provider = outer;
        this.countryCode = countryCode;
        this.label = label;
    }

    protected String requestCountries(String... arg0) {
        try {

            HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
            HttpPost httppost = new HttpPost(ApiEndpoints.listCountryUrl);

            // No fields are added, so the request body is an empty form.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
            HttpResponse ruesponse = httpclient.execute(httppost);

            InputStream is = ruesponse.getEntity().getContent();
            StringBuilder responseStr = provider.connectionHelper.readStream(is);

            response =responseStr.toString();


        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void handleCountries(String s) {
        try {

            // An empty reply, as after a network error, ends here with nothing shown.
            if (response != null && response.length() > 0) {
                JSONObject JsonObj = new JSONObject(response);
                DebugLog.logError("JsonObj==", "" + JsonObj);

                String status = JsonObj.getString("status");
                // Status must be "1", in any letter case; any other value shows the no-data alert.
                if (status.equalsIgnoreCase("1")) {
                        JSONArray countryResponse = JsonObj.getJSONArray("country");
                        // collect id and name of every country
                        for (int i = 0; i < countryResponse.length(); i++) {
                            JSONObject jsonObject = countryResponse.getJSONObject(i);

                            String country_id = jsonObject.getString("id");
                            String countryTitle = jsonObject.getString("country");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", country_id);
                            map.put("name", countryTitle);
                            // Each map has the keys id and name. Entries are appended to the
                            // existing list in reply order.
                            provider.countryList.add(map);
                        }

                    // A non-empty countryCode skips the picker entirely; the list is still filled
                    // first, so the selection can search it.
                    if (countryCode.length() > 0) {
                        provider.selectCountryByName(countryCode, label);

                    } else {


                        // Picker layout: a Select Country header, one row per country in
                        // countryList order, then a last Cancel row. Example: three countries give
                        // the header, three rows and Cancel.
                        ProviderPickerAdapter sectionedAdapter = new ProviderPickerAdapter(provider);
                        sectionedAdapter.addSection("Select Country", " ");
                        for (int i = 0; i < provider.countryList.size(); i++) {
                            sectionedAdapter.addItem(provider.countryList.get(i).get("name"));
                        }

                        sectionedAdapter.addItem("Cancel");
                        sectionedAdapter.mode = 3;
                        provider.listItems.setAdapter(sectionedAdapter);
                        provider.listItems.setDivider(null);
                        provider.listItems.setDividerHeight(0);
                        provider.pickerDialog.show();
                    }

                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            provider);

                    alert.setMessage("No country data. Please try again.");

                    alert.setCancelable(true);
                    // ProviderCountryErrorListener does nothing on click, so OK only closes the
                    // alert.
                    alert.setPositiveButton("OK", new ProviderCountryErrorListener(CountryFetchTask.this));

                    AlertDialog alert2 = alert.create();
                    alert2.show();
                }

            }


        } catch (JSONException e) {
            // Bad JSON, a missing status or a malformed country entry is printed and nothing is
            // shown. Entries added before the bad one stay in countryList.
            e.printStackTrace();
        }
        super.onPostExecute(s);
    }

    @Override
    protected Object doInBackground(Object[] x) {
        return requestCountries((String[]) x);
    }

    @Override
    protected void onPostExecute(Object x) {
        handleCountries((String) x);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
