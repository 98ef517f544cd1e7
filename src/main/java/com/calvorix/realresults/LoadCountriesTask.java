/*
 * Fetches the country list from the server and offers it as a pick list in the profile editor.
 * onPreExecute shows a progress dialog. doInBackground posts an empty form and stores the raw
 * reply in the result field. onPostExecute parses that field, fills edit.countries and opens
 * selectionDialog, or it shows an error dialog. The progress dialog is shared state on
 * ProfileEdit, and the reply is used only while it is still showing, so cancelling it skips the
 * list.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

class LoadCountriesTask extends AsyncTask {
  /**
   * Raw reply body, written by fetchCountries on the background thread and read by showCountries.
   * It stays empty when the request fails, and then showCountries only dismisses the progress
   * dialog.
   */
  String result = "";
  final ProfileEdit edit;

  LoadCountriesTask(ProfileEdit _edit) {
    edit = _edit;
  }

  
  // Request the country list and read the server's reply
  protected String fetchCountries(String... params) {
    HttpClient client = (DefaultHttpClient) HttpClientFactory.getClient();
    HttpPost post = new HttpPost(ApiEndpoints.listCountryUrl);

    try {
      // No fields are added, so the POST carries an empty form body.
      ArrayList nameValuePairs = new ArrayList(2);

      post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
      HttpResponse response = client.execute(post);
      result = edit.sessionHelper.readStream(
          response.getEntity().getContent()).toString();
    }
    catch (ClientProtocolException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    // Always returns null; the reply reaches showCountries through the result field, not through
    // the AsyncTask result.
    return null;
  }

  /**
   * The result argument is the null from fetchCountries and is never read; parsing uses
   * this.result.
   */
  protected void showCountries(String result) {
    if (edit.progressDialog != null && edit.progressDialog.isShowing())
    {
      try {
        if (this.result != null && this.result.length() > 0) {
          JSONObject callback = new JSONObject(this.result);
          DebugLog.logError("JsonObj==", "" + callback);
          String status = callback.getString("status");
          // The expected reply shape is {"status":"1","country":[{"id":...,"country":...}]}; any
          // other status shows the error dialog.
          if (status.equalsIgnoreCase("1")) {
            // show multiple choices
            JSONArray countryArray = callback.getJSONArray("country");

            for (int i = 0; i < countryArray.length(); i++) {
              JSONObject o = countryArray.getJSONObject(i);
              final String id = o.getString("id");
              final String name = o.getString("country");

              // Each country becomes a map with keys id and name. edit.countries is only appended
              // to here and never cleared, so entries from an earlier run stay ahead of these.
              HashMap map = new HashMap();
              map.put("id", id);
              map.put("name", name);
              edit.countries.add(map);

            }

            final ProfilePickerAdapter countryAdapter = new ProfilePickerAdapter(
                edit);

            // The order is a section header, one item per country in list order, then Cancel as
            // the last item; mode is set to 3 before the adapter is attached.
            countryAdapter.addSection("Select Country", " ");
            for (int i = 0; i < edit.countries.size(); i++) {
              countryAdapter.addItem(edit.countries.get(i).get("name"));
            }
            countryAdapter.addItem("Cancel");
            countryAdapter.mode = 3;
            edit.selectionList.setAdapter(countryAdapter);

            // Disable divider lines
            edit.selectionList.setDivider(null);
            edit.selectionList.setDividerHeight(0);

            edit.selectionDialog.show();

          }
          else {
            // show error
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(edit);

            // set dialog message
            alertDialogBuilder.setMessage("No country data. Please try again.");
            alertDialogBuilder.setCancelable(true);

            // The OK handler has an empty onClick, so the button just closes the dialog.
            alertDialogBuilder.setPositiveButton("OK",new CountryErrorClickListener(this));

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
          }
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
        // A malformed reply or a missing status, country, id or name key lands here and shows the
        // same message as a non-"1" status.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(edit);
        alertDialogBuilder.setMessage("No country data. Please try again.");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("OK",new CountryErrorClickListener(this));
        alertDialogBuilder.create().show();
      }
    }
    // This runs outside the isShowing check, so progressDialog must already exist; onPreExecute
    // creates it.
    edit.progressDialog.dismiss();
    super.onPostExecute(result);
  }

  @Override
  protected Object doInBackground(Object[] params) {
    // Bridges the raw AsyncTask signature to fetchCountries. The params array must really be a
    // String[], or the cast throws ClassCastException.
    return this.fetchCountries((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.showCountries((String) result);
  }

  @Override
  protected void onPreExecute() {
    // Each run replaces any earlier dialog on edit.progressDialog. Because it is cancelable, a
    // user who dismisses it makes showCountries ignore the reply.
    edit.progressDialog = new ProgressDialog(edit, AlertDialog.THEME_TRADITIONAL);
    edit.progressDialog.setMessage("Please Wait");
    edit.progressDialog.setCancelable(true);
    edit.progressDialog.show();
    super.onPreExecute();
  }

}
