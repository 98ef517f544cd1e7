/*
 * Loads the state list for the country chosen in ProfileEdit and shows it as a picker.
 * onPreExecute puts up a cancelable progress dialog. The background step posts countryId to the
 * list-state endpoint and keeps the raw body in the response field. onPostExecute parses that
 * body, fills edit.states, and builds a ProfilePickerAdapter in state mode inside
 * edit.selectionDialog. If the status is not "1" or the body is empty, it shows an alert instead.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FetchStatesTask extends AsyncTask {
    final ProfileEdit edit;
    /**
     * Starts as "" and is written only by the background step; showStates reads it on the UI
     * thread after doInBackground has finished.
     */
    String response;

    FetchStatesTask(ProfileEdit profileedit) {
        super();
        response = "";
        edit = profileedit;
    }

    /**
     * Background step. Stores the raw body in the response field and returns null. On a network
     * error the field keeps "", so the error dialog is shown.
     */
    protected String fetchStates(String as[])
    {
    	// Each request uses the client from HttpClientFactory; the form carries a single field.
    	HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
    	org.apache.http.client.methods.HttpPost httppost = new org.apache.http.client.methods.HttpPost(ApiEndpoints.listStateUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("country", edit.countryId));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
			
			// This local variable hides the response field, so the body is stored through
			// this.response below.
			HttpResponse response = httpClient.execute(httppost);
			
			StringBuilder stringBuilder = edit.sessionHelper.readStream(response.getEntity().getContent());
			this.response = stringBuilder.toString();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return null;
    }

    /**
     * Runs on the UI thread as onPostExecute; the argument is always null because fetchStates
     * returns null.
     */
    protected void showStates(String s)
    {
        // If the user cancelled the progress dialog, nothing is parsed or shown and the dialog is
        // only dismissed below.
        if(edit.progressDialog != null && edit.progressDialog.isShowing())
        {
            try
            {
                if(response != null && response.length() > 0)
                {
                    JSONObject jsonobject = new JSONObject(response);
                    DebugLog.logError("JsonObj==", "" + jsonobject);
                    String s2 = jsonobject.getString("status");
                    // Only a status of exactly "1" (any case) counts as success; any other value
                    // gets the same alert as an empty body.
                    if(s2.equalsIgnoreCase("1"))
                    {
                        JSONArray jsonarray = jsonobject.getJSONArray("state");
                        for(int i = 0; i < jsonarray.length(); i++)
                        {
                            String s3 = jsonarray.getJSONObject(i).getString("state");
                            // Each state becomes a map holding only "name". The maps are appended
                            // to edit.states, which this method never clears.
                            java.util.HashMap hashmap1 = new java.util.HashMap();
                            hashmap1.put("name", s3);
                            edit.states.add(hashmap1);
                        }

                        // Row layout: position 0 is the "Select State" header, states fill 1 to n,
                        // and "Cancel" is last. For example, with states A and B, the rows are
                        // header, A, B, Cancel.
                        ProfilePickerAdapter adapter = new ProfilePickerAdapter(edit);
                        adapter.addSection("Select State", " ");
                        for(int i = 0; i < edit.states.size(); i++)
                            adapter.addItem((String)((HashMap)edit.states.get(i)).get("name"));
                        adapter.addItem("Cancel");
                        // Mode 4 tells SelectItemListener to write the tapped row into stateField
                        // and set stateId to position - 1.
                        adapter.mode = 4;
                        edit.selectionList.setAdapter(adapter);
                        edit.selectionList.setDivider(null);
                        edit.selectionList.setDividerHeight(0);
                        edit.selectionDialog.show();
                    } else
                    {
                    	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(edit);
            	        builder.setMessage("No state data. Please try again.");
            	        builder.setCancelable(true);
            	        builder.setPositiveButton("OK", new NoOpDialogListener(this));
            	        AlertDialog alertdialog = builder.create();
            	        alertdialog.show();
                    }
                } else
                {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(edit);
                    builder.setMessage("No state data. Please try again.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("OK", new NoOpDialogListener(this));
                    builder.create().show();
                }
            }
            catch(JSONException jsonexception0)
            {
                // A malformed body shows no alert; the progress dialog is still dismissed below.
                jsonexception0.printStackTrace();
            }
        }
        edit.progressDialog.dismiss();
        super.onPostExecute(s);
    }

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchStates((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showStates((String) result);
	}

	@Override
	protected void onPreExecute() {
        // Style 1 is the horizontal progress style; the dialog is stored on the activity so that
        // showStates can check and dismiss it.
        edit.progressDialog = new ProgressDialog(edit, 1);
        edit.progressDialog.setMessage("Please Wait");
        edit.progressDialog.setCancelable(true);
        edit.progressDialog.show();
        super.onPreExecute();
	}
}
