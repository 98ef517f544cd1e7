/*
 * Saves the edited client profile to the server in an AsyncTask and reports the result with an
 * alert. onPreExecute shows a cancelable progress dialog kept in profile.progressDialog; the
 * background step joins the address fields, geocodes them to coordinates, posts the form fields
 * plus the country and state ids, and keeps the server's status and message in fields;
 * onPostExecute branches on that status. A successful save also updates the name and email cached
 * in the MyPrefsFile preferences.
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
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileSaveTask extends AsyncTask<String, Void, String>
{
	/**
	 * Holds "success", "duplicated" or any other server value; it stays empty on a network or
	 * parse failure, which leads to the generic error dialog.
	 */
	String status = "";
	/**
	 * Server text shown as-is in the duplicated-profile dialog.
	 */
	String message;
	final ClientProfile profile;
	
	ProfileSaveTask(ClientProfile profile)
	{
		this.profile = profile;
	}
	
	protected String submitProfile(String... p1)
	{
		HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
		HttpPost httpPost = new HttpPost(ApiEndpoints.profileUpdateUrl);
		try
		{
			// Non-empty address parts are joined in the order address, city, state, country, zip,
			// each followed by ", " except zip.
			String street = "";
			if(profile.addressField.getEditableText().toString().trim().length() > 0)
			{
				street = profile.addressField.getEditableText().toString().trim() + ", ";
			}
			if(profile.cityField.getEditableText().toString().trim().length() > 0)
			{
				street = street + profile.cityField.getEditableText().toString().trim() + ", ";
			}
			if(profile.stateField.getEditableText().toString().trim().length() > 0)
			{
				street = street + profile.stateField.getEditableText().toString().trim() + ", ";
			}
			if(profile.countryField.getEditableText().toString().trim().length() > 0)
			{
				street = street + profile.countryField.getEditableText().toString().trim() + ", ";
			}
			if(profile.zipField.getEditableText().toString().trim().length() > 0)
			{
				street = street + profile.zipField.getEditableText().toString().trim();
			}
			// Drops the trailing separator left when zip is empty; e.g. address "1 Main St" and
			// state "CA" give "1 Main St, CA, ", trimmed to "1 Main St, CA".
			if(street.length() > 2 && street.substring(street.length()-2,street.length()).equalsIgnoreCase(", "))
			{
				street = street.substring(0,street.length()-2);
			}
			DebugLog.logError("address", street);
			String  lat = "";
			String lon = "";
			Geocoder gcd = new Geocoder(profile);
			List<Address> addresses = null;
			try 
			{
				// Only the best geocoder match is requested; with no match lat and lon stay empty
				// strings, and on an I/O failure both become "0.00000".
				addresses = gcd.getFromLocationName(street, 1);
				if(addresses.size() > 0)
				{
					lat = String.valueOf(addresses.get(0).getLatitude());
					lon = String.valueOf(addresses.get(0).getLongitude());
				}
				
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				lat = "0.00000";
				lon = "0.00000";
			}
			// Several fields are always sent with fixed values: empty office_id, category,
			// category_id, description, title and Listing, and "0" for office_profile and
			// agentProfile.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("id", profile.vendorId));
			nameValuePairs.add(new BasicNameValuePair("office_id", ""));
			nameValuePairs.add(new BasicNameValuePair("firstname", profile.firstNameField.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("lastname", profile.lastNameField.getEditableText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("email", profile.emailField.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("Company", profile.companyField.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("Phone", profile.phoneField.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("sms", profile.smsField.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("Address", profile.addressField.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("City", profile.cityField.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("Zip", profile.zipField.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("Country", profile.countryField.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("State", profile.stateField.getText().toString().trim()));
			// country_id and state_id come from the ids the picker listener stored, separate from
			// the Country and State text sent above.
			nameValuePairs.add(new BasicNameValuePair("country_id", profile.countryId));
			nameValuePairs.add(new BasicNameValuePair("state_id", profile.stateId));
			nameValuePairs.add(new BasicNameValuePair("latitude", lat));
			nameValuePairs.add(new BasicNameValuePair("longitude", lon));
			nameValuePairs.add(new BasicNameValuePair("Website", profile.websiteField.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("category", ""));
			nameValuePairs.add(new BasicNameValuePair("category_id", ""));
			nameValuePairs.add(new BasicNameValuePair("description", ""));
			nameValuePairs.add(new BasicNameValuePair("office_profile", "0"));
			nameValuePairs.add(new BasicNameValuePair("title", ""));
			nameValuePairs.add(new BasicNameValuePair("Listing", ""));
			nameValuePairs.add(new BasicNameValuePair("agentProfile", "0"));
			nameValuePairs.add(new BasicNameValuePair("show_invite_code", profile.showInviteCode));
			nameValuePairs.add(new BasicNameValuePair("invite_code", profile.inviteCodeField.getEditableText().toString().trim()));
			DebugLog.logError("nameValuePairs", nameValuePairs + "");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse get = httpClient.execute(httpPost);
			HttpEntity resEntity = get.getEntity();
			String response = profile.tracker.readStream(resEntity.getContent()).toString();
			DebugLog.logError("save res", response + "");
			if(response!=null && response.length() > 0)
			{
				try
				{
					JSONObject preData = new JSONObject(response);
					// status is read before message, so a reply with a status but no message keeps
					// its status and leaves message null.
					status = preData.getString("status").toString().trim();
					message = preData.getString("message");
				}
				catch(JSONException e)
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
		return null;
	}
	protected void showResult(String result)
	{
		// Nothing is shown if the user cancelled the progress dialog before the reply arrived.
		if ((profile.progressDialog != null) && profile.progressDialog.isShowing())
		{
			// Success stores the full name (first and last name joined by a space), first name and
			// email in the preferences before showing the confirmation, whose OK button goes to
			// ClientProfileUpdatedListener.
			if(status.equalsIgnoreCase("success"))
			{
				SharedPreferences prefs = profile.getSharedPreferences("MyPrefsFile", profile.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("fullname", profile.firstNameField.getEditableText().toString().trim()+" "+profile.lastNameField.getEditableText().toString().trim());
				edit.putString("firstname", profile.firstNameField.getEditableText().toString().trim());
				edit.putString("user_email", profile.emailField.getEditableText().toString().trim());
				edit.commit();
				final AlertDialog alertDialog = new AlertDialog.Builder(profile).create();
				alertDialog.setTitle("");
				alertDialog.setMessage("Updated Successfully");
				alertDialog.setButton("OK", new ClientProfileUpdatedListener(this,alertDialog) );
				alertDialog.show();
			}
			else if(status.equalsIgnoreCase("duplicated"))
		 	{
				// The server's message explains the duplicate, so it is shown instead of fixed
				// text.
				final AlertDialog alertDialog = new AlertDialog.Builder(profile).create();
				alertDialog.setTitle("");
				alertDialog.setMessage(message);
				alertDialog.setButton("OK", new DuplicateDismissListener(this,alertDialog));
				alertDialog.show();
			}
			else
			{
				// Any other status, including the empty status left by a failed request, gets the
				// fixed retry message.
				final AlertDialog alertDialog = new AlertDialog.Builder(profile).create();
				alertDialog.setTitle("");
				alertDialog.setMessage("Profile was not updated. Please try again.");
				alertDialog.setButton("OK", new ErrorDismissListener(this,alertDialog));
				alertDialog.show();
			}
		}
		profile.progressDialog.dismiss();
		super.onPostExecute(result);
	}
	@Override
	protected String doInBackground(String... arg0)
	{
		return submitProfile(arg0);
	}
	@Override
	protected void onPostExecute(String result)
	{
		this.showResult(result);
	}
	@Override
	protected void onPreExecute()
	{
		// Created before the background step starts and dismissed at the end of showResult.
		profile.progressDialog = new ProgressDialog(profile,1);
		profile.progressDialog.setMessage("Please Wait");
		profile.progressDialog.setCancelable(true);
		profile.progressDialog.show();
		super.onPreExecute();
	}
}
