/*
 * Loads one provider's details from the activity's cached providerJson and opens the EditProvider
 * screen with them. onPreExecute shows a cancelable progress dialog. doInBackground parses the
 * provider at index activity.retryCount into this task's fields. onPostExecute copies those fields
 * into intent extras and starts EditProvider for a result with request code 7. The caller must set
 * retryCount before calling execute.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProviderDetailTask extends AsyncTask {


	/**
	 * All fields start empty. If a getString throws, that field and every field read after it keep
	 * these defaults, and the extras still carry them.
	 */
	String id, name, company, category_id, category, subcategory_id, subcategory,
	phone, website, email, description, discount,
	lock, show, isUserProvider, address, city, state, country, zip, state_id,
	country_id, discountOn, discountTitle, ad, isMarketPlace;

	/**
	 * Stay 0 when the JSON value is empty or cannot be parsed.
	 */
	double latitude, longitude;



	final Providers activity;

	ProviderDetailTask(Providers act) {


		super();

		id = "";
		name = "";
		company = "";
		category_id = "";
		category = "";
		subcategory_id = "";
		subcategory = "";
		phone = "";
		website = "";
		email = "";
		description = "";
		discount = "";
		lock = "";
		show = "";
		isUserProvider = "";
		address = "";
		city = ""; 
		state = "";
		country = "";
		zip = "";
		state_id = "";
		country_id = "";

		latitude = 0;
		longitude = 0;   

		discountOn = "";
		discountTitle = "";
		ad = "";

		isMarketPlace = "";

		activity = act;

	}


	/**
	 * Runs on the background thread and passes its results through the fields, not the return
	 * value.
	 */
	protected String fetchProviderDetails(String... params) {    	

		try {


			JSONObject jsonObj = new JSONObject(activity.providerJson);

			JSONArray providerArray = jsonObj.getJSONArray("provider");

			// retryCount is the array index. An index out of range throws JSONException, which is
			// caught below, so every field stays at its default.
			JSONObject provider = providerArray.getJSONObject(activity.retryCount);
			
			id = provider.getString("id");
			name = provider.getString("name");
			company = provider.getString("company");
			category_id = provider.getString("category_id");
			category = provider.getString("category");
			subcategory_id = provider.getString("subcategory_id");
			subcategory = provider.getString("subcategory");
			phone = provider.getString("phone");
			website = provider.getString("website");
			email = provider.getString("email");
			description = provider.getString("description");
			discount = provider.getString("discount");

			discountOn = provider.getString("discount_on");
			discountTitle = provider.getString("discount_title");
			ad = provider.getString("ad");     			

			isUserProvider = provider.getString("is_user_provider");
			lock = provider.getString("lock");
			show = provider.getString("show");

			isMarketPlace = provider.getString("is_market_place");

			// An empty or non-numeric coordinate leaves the value at 0.
			if (provider.getString("latitude") != null && provider.getString("latitude").length() > 0) {

				try {
					latitude = Double.parseDouble(provider.getString("latitude"));
				} catch (NumberFormatException e) {
					latitude = 0;
				}

			}

			if (provider.getString("longitude") != null && provider.getString("longitude").length() > 0) {


				try {
					longitude = Double.parseDouble(provider.getString("longitude"));
				} catch (NumberFormatException e) {
					longitude = 0;
				}


			}

			address = provider.getString("address");
			city = provider.getString("city");
			state = provider.getString("state");
			country = provider.getString("country");
			zip = provider.getString("zip");

			state_id = provider.getString("state_id");
			country_id = provider.getString("country_id");	 			

		} catch (JSONException e) {

			e.printStackTrace();

		}

		// Always returns null, so the argument that onPostExecute receives carries nothing.
		return null;
	}

	protected void openEditProvider(String s) {    	

		// The editor opens only while the loading dialog is still showing. If the user cancelled
		// the cancelable dialog, the screen is not opened.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {

			Intent intent = new Intent(activity, EditProvider.class);	

			// CLEAR_TOP finishes activities stacked above an existing EditProvider rather than
			// adding a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("id", id);
			intent.putExtra("company", company);
			intent.putExtra("fullname", name);
			intent.putExtra("category_id", category_id);
			intent.putExtra("category", category);
			intent.putExtra("subcategory_id", subcategory_id);
			intent.putExtra("subcategory", subcategory);
			intent.putExtra("address", address);
			intent.putExtra("city", city); 
			intent.putExtra("zip", zip); 
			intent.putExtra("state_id", state_id);
			intent.putExtra("state", state);
			intent.putExtra("country_id", country_id);
			intent.putExtra("country", country);						
			intent.putExtra("phone", phone);
			intent.putExtra("website", website);
			intent.putExtra("email", email);
			intent.putExtra("description", description);
			intent.putExtra("discount", discount);

			intent.putExtra("is_user_provider", isUserProvider);
			intent.putExtra("show", show);

			intent.putExtra("is_market_place", isMarketPlace);


			intent.putExtra("lock", lock);


			intent.putExtra("isAdd", "0");

			intent.putExtra("discount_on", discountOn);
			intent.putExtra("discount_title", discountTitle);
			intent.putExtra("ad", ad);


			// Sent as doubles, with 0 meaning no usable coordinate.
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);


			// Request code 7 identifies this result when the activity receives it back.
			activity.startActivityForResult(intent, 7);

		}

		// Runs whether or not the editor opened. onPreExecute always sets loadingDialog
		// beforehand.
		activity.loadingDialog.dismiss();

		super.onPostExecute(s);


	}


	@Override
	protected Object doInBackground(Object... params) {

		// The cast holds because the caller passes a String[] (new String[0]), which becomes
		// params itself.
		Object result = fetchProviderDetails((String[]) params);

		return result; 

	}

	@Override
	protected void onPostExecute(Object result) {

		openEditProvider((String) result);

	}

	@Override
	protected void onPreExecute() {

		// Stored on the activity so that openEditProvider can check it and dismiss it.
		activity.loadingDialog = new ProgressDialog(activity, 1);
		activity.loadingDialog.setMessage("Please Wait");
		activity.loadingDialog.setCancelable(true);
		activity.loadingDialog.show();
		
		super.onPreExecute();
		
	}

}
