/*
 * Loads the vendor profile that ProfileEdit will edit. The background step posts the office flag,
 * vendor and office ids, plus app_id and account_type from the "MyPrefsFile" preferences, to the
 * profile-view endpoint. It copies the vendor fields and the category list into the activity's
 * fields. showResult then refreshes the form through RefreshVendorViewsRunnable when status is
 * "1", or shows an error alert otherwise. The edit fields are written on the background thread and
 * read on the UI thread only after onPostExecute runs.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FetchVendorTask extends AsyncTask {
    /**
     * Starts as "", so any failure before the status is parsed takes the error path in showResult.
     */
    String status;
    final ProfileEdit edit;

    FetchVendorTask(ProfileEdit profileedit) {
        super();
        status = "";
        edit = profileedit;
    }

    protected String fetchVendor(String as[])
    {          
    	SharedPreferences sharedpreferences = edit.getSharedPreferences("MyPrefsFile", 0);
    	HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
    	org.apache.http.client.methods.HttpPost httppost = new org.apache.http.client.methods.HttpPost(ApiEndpoints.profileViewUrl);
    	try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("view_office", edit.officeProfile));
			nameValuePairs.add(new BasicNameValuePair("app_id", sharedpreferences.getString("app_id", "")));
			nameValuePairs.add(new BasicNameValuePair("vendor_id", edit.vendorId));
			nameValuePairs.add(new BasicNameValuePair("office_id", edit.officeId));
			nameValuePairs.add(new BasicNameValuePair("accountType", sharedpreferences.getString("account_type", "")));
		
			DebugLog.logError("nameValuePairs",
					"" + nameValuePairs);

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			DebugLog.logDebug("SENCIDE", "Execute HTTP Post Request");
			
			HttpResponse response = httpClient.execute(httppost);
			
			// The body is read in full by the activity's sessionHelper before it is parsed.
			StringBuilder stringBuilder = edit.sessionHelper.readStream(response.getEntity().getContent());
			String ResponserFromServer = stringBuilder.toString();
			DebugLog.logError("ResponserFromServer==",
					"" + ResponserFromServer);
    	
    	if(ResponserFromServer != null && ResponserFromServer.length() > 0) {
        	JSONObject jsonobject = new JSONObject(ResponserFromServer);
    		DebugLog.logError("JsonObj==", "" + jsonobject);
    		// The "status" value is itself a JSON string holding an object, so it is parsed a
    		// second time to reach the inner "status" field.
    		String status_json = jsonobject.getString("status");
    		JSONObject jsonobject1 = new JSONObject(status_json);
    		status = jsonobject1.getString("status");
    		// This reduces to status equalsIgnoreCase "1"; the "0" test adds nothing.
    		if(!status.equalsIgnoreCase("0") && status.equalsIgnoreCase("1")){
	    		// Every listed key must be present, because getString throws JSONException on a
	    		// missing key. That abandons the remaining copies, while status already holds "1".
	    		JSONObject jsonobject2 = jsonobject.getJSONObject("vendor");
	    		edit.firstNameValue = jsonobject2.getString("firstname");
	    		edit.lastNameValue = jsonobject2.getString("lastname");
	    		edit.emailValue = jsonobject2.getString("email");
	    		edit.companyValue = jsonobject2.getString("Company");
	    		edit.phoneValue = jsonobject2.getString("Phone");
	    		edit.smsValue = jsonobject2.getString("sms");
	    		edit.addressValue = jsonobject2.getString("Address");
	    		edit.cityValue = jsonobject2.getString("City");
	    		edit.stateValue = jsonobject2.getString("State");
	    		edit.countryValue = jsonobject2.getString("Country");
	    		edit.websiteValue = jsonobject2.getString("Website");
	    		edit.listingValue = jsonobject2.getString("listing_url");
	    		edit.listingEnabled = jsonobject2.getString("show_listing");
                edit.showInviteCode = jsonobject2.getString("show_invite_code");
	    		edit.inviteCodeValue = jsonobject2.getString("invite_code");
	    		edit.descriptionValue = jsonobject2.getString("description");
	    		edit.zipValue = jsonobject2.getString("Zip");
	    		edit.email_locked = jsonobject2.getString("isfb");
	    		edit.categoryValue = jsonobject2.getString("category_name");
	    		edit.categoryId = jsonobject2.getString("category_id");
	    		edit.countryId = jsonobject2.getString("CountryNo");
	    		edit.stateId = jsonobject2.getString("StateNo");
	    		edit.company_editable = jsonobject2.getString("editable");
	    		// Each category is appended to edit.industries as a map; "id" and "name" are put
	    		// only when non-empty. SelectItemListener in mode 1 reads industries.get(position
	    		// - 1).
	    		JSONArray jsonarray = jsonobject.getJSONArray("categories");
		    	for(int i = 0; i < jsonarray.length(); i++){
		    		java.util.HashMap hashmap = new java.util.HashMap();
	                JSONObject jsonobject3 = jsonarray.getJSONObject(i);
	                String s4 = jsonobject3.getString("id");
	                if(s4 != null && s4.length() > 0)
	                    hashmap.put("id", s4);
	                s4 = jsonobject3.getString("name");
	                if(s4 != null && s4.length() > 0)
	                    hashmap.put("name", s4);
	                edit.industries.add(hashmap);
		    	}
		    	edit.agentTitleValue = jsonobject2.getString("title");
		    	
		    	// agentMode is only ever set to true here and is never reset to false.
		    	if (jsonobject2.getString("enable_agent_title").equalsIgnoreCase("1"))
	    		{
	            	edit.agentMode = true;
	    		}

    		}
    	}
    	

			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
    return null;
}

    protected void showResult(String s)
    {
        // When the progress dialog was cancelled or is missing, neither the refresh nor the alert
        // runs.
        if(edit.progressDialog != null && edit.progressDialog.isShowing())
            if(status.equalsIgnoreCase("1")) {
                // onPostExecute is already on the UI thread, so this queues the refresh rather
                // than calling populateFields directly.
                edit.runOnUiThread(new RefreshVendorViewsRunnable(this));
            } else {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(edit);
                builder.setMessage("Can't get business data, please try again");
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new FetchVendorErrorListener(this));
                AlertDialog alertdialog = builder.create();
                alertdialog.show();
            }
        edit.progressDialog.dismiss();
        super.onPostExecute(s);
    }

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchVendor((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}

	@Override
	protected void onPreExecute() {
        // Replaces the activity's progress dialog, the same field that showResult checks and
        // dismisses.
        edit.progressDialog = new ProgressDialog(edit, 1);
        edit.progressDialog.setMessage("Please Wait");
        edit.progressDialog.setCancelable(true);
        edit.progressDialog.show();
        super.onPreExecute();
	}
}
