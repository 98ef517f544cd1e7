/*
 * Opens MortgageCalculator for a result with request code 8. It passes the first vendor's id,
 * email, list id, account type and office id from the dashboard's cached JSON, plus the
 * dashboard's own owner and business-list values.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CalculatorClickListener implements View.OnClickListener {
	final ProviderListAdapter adapter;
	CalculatorClickListener(final ProviderListAdapter adapter) {
		this.adapter = adapter;
	}
	public void onClick(View view) {

    	// Empty strings are what gets sent for any field not parsed. Keys are read in the order
    	// id, email, list_id, account_type, office_id, so a failure at one key keeps the values
    	// read before it and leaves the rest empty.
    	String vendorId="";
    	String email="";
    	String officeId="";
    	String listId="";
    	String accountType="";
    	
    	try {
	    	
        	JSONObject jsonObj=new JSONObject(adapter.dashboard.jsonData);
        	
        	JSONArray jsonArr=jsonObj.getJSONArray("vendor");
        	
        	// Only index 0 of the vendor array is read; an empty array throws JSONException and
        	// the intent still goes out with the defaults.
        	JSONObject vendor=jsonArr.getJSONObject(0);

        	vendorId=vendor.getString("id");
        	email=vendor.getString("email");
        	listId=vendor.getString("list_id");
        	accountType=vendor.getString("account_type");
        	officeId=vendor.getString("office_id");    
	    } 
		catch (JSONException e)
		{
			e.printStackTrace();
		} 
	    		
		Intent intent=new Intent(adapter.dashboard,MortgageCalculator.class);
		intent.putExtra("vendor_id",vendorId);
		intent.putExtra("email", email);
		intent.putExtra("list_id", listId);
		intent.putExtra("account_type", accountType);
		intent.putExtra("office_id", officeId);
		intent.putExtra("owner",adapter.dashboard.owner);
		intent.putExtra("business",adapter.dashboard.businessList);	
		
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		adapter.dashboard.startActivityForResult(intent,8);
    }
}
