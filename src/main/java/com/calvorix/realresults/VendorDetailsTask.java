/*
 * Parses the first vendor from the dashboard's cached JSON into fields on a background thread. On
 * the UI thread it then opens EditProvider for a result with request code 6 and a slide-in
 * animation, as an add with an empty provider id. doInBackground writes the fields and
 * onPostExecute reads them, relying on AsyncTask running the two in that order.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calvorix.ConnectU.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VendorDetailsTask extends AsyncTask<String, Void, String> {
	final AgentDashboard dashboard;
	String vendorId="";
    String city="";
    String state="";
    String stateId="";
    String country="";
    String countryId="";
    String zip="";
    String latitude="";
    String longitude="";
    /**
     * Has no default, unlike the other fields, so it stays null unless parsing reaches list_id.
     */
    String listId;
    VendorDetailsTask(final AgentDashboard dashboard) {
    	this.dashboard = dashboard;
    }
    @Override
    protected String doInBackground(String... urls) {
    	
    	try {
        	// Keys are read in the order shown. A JSONException at any key leaves that key and all
        	// later ones at their defaults, and the editor is still opened.
        	JSONObject jsonObj=new JSONObject(dashboard.jsonData);
        	
        	JSONArray jsonArr=jsonObj.getJSONArray("vendor");
        	
        	JSONObject vendor=jsonArr.getJSONObject(0);

        	vendorId=vendor.getString("id");
        	city=vendor.getString("City");
        	state=vendor.getString("State");
        	country=vendor.getString("Country");
        	zip=vendor.getString("zip");
        	latitude=vendor.getString("latitude");
        	longitude=vendor.getString("longitude");
        	stateId=vendor.getString("state_id");
        	countryId=vendor.getString("country_id");
        	listId=vendor.getString("list_id");
        	
	    } 
		catch (JSONException e)
		{
			e.printStackTrace();
		} 
	    // The result is always null; onPostExecute uses the fields instead.
	    return null;
	    	
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
	protected void onPostExecute(String results) {
    	SharedPreferences prefs=dashboard.getSharedPreferences("MyPrefsFile",Context.MODE_PRIVATE);
		
		Intent intent=new Intent(dashboard,EditProvider.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("provider_id", "");
		intent.putExtra("user_id",prefs.getString("user_id",""));
		intent.putExtra("vendor_id",vendorId);
		intent.putExtra("city", city);
		intent.putExtra("state", state);
		intent.putExtra("state_id", stateId);
		intent.putExtra("country_id", countryId);
		intent.putExtra("country", country);
		// The provider's own coordinates start empty; the vendor's latitude and longitude are sent
		// as user_latitude and user_longitude.
		intent.putExtra("latitude", "");
		intent.putExtra("longitude", "");
		intent.putExtra("list_id",listId);
		intent.putExtra("user_latitude", latitude);
		intent.putExtra("user_longitude", longitude);
		intent.putExtra("business_list",dashboard.businessList);
		intent.putExtra("isAdd","1");
		
		dashboard.startActivityForResult(intent,6);
		
		dashboard.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);
		
        super.onPostExecute(results);
    }
}
