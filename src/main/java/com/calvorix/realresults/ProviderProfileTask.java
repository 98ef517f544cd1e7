/*
 * Opens the AgentProfile screen for the provider at dashboard.providerIndex. A cancelable progress
 * dialog is shown first. On a background thread, loadProfile copies the first vendor entry and the
 * chosen provider entry of dashboard.jsonData into this task's fields. Back on the UI thread,
 * openProfile packs those fields into Intent extras and starts the profile for request code 7. The
 * fields are the only link between the two phases, and since an AsyncTask runs once, each task
 * object opens a single provider.
 */
package com.calvorix.realresults;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProviderProfileTask extends AsyncTask {
		
		/**
		 * The dashboard supplies jsonData and providerIndex and holds the progressDialog that this
		 * task creates and dismisses.
		 */
		final AgentDashboard dashboard;
		
		ProviderProfileTask(AgentDashboard dashboard) {
			this.dashboard = dashboard;
		}
		
		/**
		 * Every field starts as "". A value not reached before a parse error stays empty, not
		 * null.
		 */
		String vendorId = "";
		String accountType = "";
		String officeId = "";
		String providerId = "";
		String providerName = "";
		String providerCompany = "";
		String category = "";
		String giveReward = "";
		String getReward = "";
		String programType = "";
		String isPro = "";
		String phone = "";
		String website = "";
		String email = "";
		String description = "";
		String discount = "";
		String discountOn = "";
		String discountTitle = "";
		String ad = "";
		String headerColor = "";
		String address = "";
		String city = "";
		String state = "";
		String country = "";
		String zip = "";
		/**
		 * location is not read from the JSON; loadProfile builds it by appending the address
		 * parts.
		 */
		String location = "";
		String shareProviderSms = "";
		String shareProviderEmail = "";
		String latitude = "";
		String longitude = "";
		String showMap = "";
		String showAddress = "";
		String agentName = "";
		String vendorCompany = "";
		/**
		 * Only editable starts at "0", and it only ever changes to "1", so it acts as a two-state
		 * flag.
		 */
		String editable = "0";
		String listId = "";
		String userLatitude = "";
		String userLongitude = "";
		String businessList = "";
		String countryId = "";
		String stateId = "";
		String subcategoryId = "";
		String isUserProvider = "";
		String lockStatus = "";
		String show = "";
		String isMarketPlace = "";
		String enableAdvertising = "";
		
		/**
		 * Returns null on success, or a non-null value if parsing fails, so that openProfile does
		 * not open the profile. The first missing key or bad index
		 * throws JSONException, which stops parsing there and leaves every later field at its
		 * default.
		 */
		protected String loadProfile(String... params) {
			try {
				// The same JSON holds a top-level enable_advertising, a vendor array whose first
				// entry supplies the agent and list data, and a provider array indexed by
				// providerIndex.
				JSONObject jobj = new JSONObject(dashboard.jsonData);
				enableAdvertising = jobj.getString("enable_advertising");
				JSONArray objs1 = jobj.getJSONArray("vendor");
				JSONObject list_info = objs1.getJSONObject(0);
				
				// The share_provider settings come from the vendor entry, not from the provider,
				// so they follow the vendor.
				shareProviderSms = list_info.getString("share_provider_sms");
				shareProviderEmail = list_info.getString("share_provider_email");
				agentName = list_info.getString("fullname");
				vendorCompany = list_info.getString("Company");
				accountType = list_info.getString("account_type");
				officeId = list_info.getString("office_id");
				vendorId = list_info.getString("id");
				// The profile is editable when the vendor id is "1" or list_editable is "1";
				// either test alone is enough, and both ignore case.
				if (list_info.getString("id").equalsIgnoreCase("1") || list_info.getString("list_editable").equalsIgnoreCase("1")) {
					editable = "1";
				}
				listId = list_info.getString("list_id");
				userLatitude = list_info.getString("latitude");
				userLongitude = list_info.getString("longitude");
				businessList = list_info.getString("business_list");
				
				JSONArray objs2 = jobj.getJSONArray("provider");
				// providerIndex must lie inside the provider array, because an out-of-range index
				// throws JSONException and the profile is then not opened.
				JSONObject cur_provider = objs2.getJSONObject(dashboard.providerIndex);
				DebugLog.logError("provider details", "" + cur_provider);
				// The providerId read here becomes the "id" extra that names the profile to show.
				providerId = cur_provider.getString("id");
				providerName = cur_provider.getString("name");
				providerCompany = cur_provider.getString("company");
				category = cur_provider.getString("subcategory");
				subcategoryId = cur_provider.getString("subcategory_id");
				// The reward and program fields are always sent blank and are not read from the
				// provider entry.
				giveReward = "";
				getReward = "";
				programType = "";
				isPro = "";
				phone = cur_provider.getString("phone");
				website = cur_provider.getString("website");
				email = cur_provider.getString("email");
				description = cur_provider.getString("description");
				discount = cur_provider.getString("discount");
				discountOn = cur_provider.getString("discount_on");
				discountTitle = cur_provider.getString("discount_title");
				ad = cur_provider.getString("ad");
				headerColor = cur_provider.getString("header_color");
				latitude = cur_provider.getString("latitude");
				longitude = cur_provider.getString("longitude");
				address = cur_provider.getString("address");
				city = cur_provider.getString("city");
				state = cur_provider.getString("state");
				country = cur_provider.getString("country");
				zip = cur_provider.getString("zip");
				stateId = cur_provider.getString("state_id");
				countryId = cur_provider.getString("country_id");
				showMap = cur_provider.getString("show_map");
				showAddress = cur_provider.getString("show_address");
				// These flags are passed on as the server's strings, not converted to booleans.
				isUserProvider = cur_provider.getString("is_user_provider");
				lockStatus = cur_provider.getString("lock");
				show = cur_provider.getString("show");
				isMarketPlace = cur_provider.getString("is_market_place");
				
				// Each non-empty part is appended with a trailing comma and space, and zip gets
				// none.
				if (address.length() > 0) {
					location += address + ", ";
				}
				if (city.length() > 0) {
					location += city + ", ";
				}
				if (state.length() > 0) {
					location += state + ", ";
				}
				if (country.length() > 0) {
					location += country + ", ";
				}
				if (zip.length() > 0) {
					location += zip;
				}
				// Strips the trailing ", " left when zip is empty: address "1 Main" and state
				// "CA", with the rest empty, give "1 Main, CA, " and then "1 Main, CA".
				if (location.length() > 2) {
					if (location.substring(location.length() - 2, location.length()).equalsIgnoreCase(", ")) {
						location = location.substring(0, location.length() - 2);
				    }
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				return "error";
			}		
			return null;
		}
		
		/**
		 * Navigation happens only if parsing succeeded and the dialog is still showing. The dialog is cancelable, so
		 * cancelling it keeps the user on the dashboard.
		 */
		protected void openProfile(String result) {
			if (dashboard.progressDialog != null) {
				if (result == null && dashboard.progressDialog.isShowing()) {
					Intent profileIntent = new Intent(dashboard, AgentProfile.class);
					// BROUGHT_TO_FRONT with CLEAR_TOP reuses an AgentProfile already in the task
					// and finishes the activities above it, instead of stacking another one.
					profileIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The extras carry both the provider data and the vendor context; "show_name"
					// is fixed to "1" and "secondary_phone" to an empty string.
					profileIntent.putExtra("id", providerId);
					profileIntent.putExtra("editable", editable);
					profileIntent.putExtra("vendor_id", vendorId);
			    	profileIntent.putExtra("office_id", officeId);
			    	profileIntent.putExtra("show_name", "1");
			    	profileIntent.putExtra("share_provider_sms", shareProviderSms);
			    	profileIntent.putExtra("share_provider_email", shareProviderEmail);
			    	profileIntent.putExtra("account_type", accountType);
					profileIntent.putExtra("company", providerCompany);
					profileIntent.putExtra("fullname", providerName);
					profileIntent.putExtra("subcategory_id", subcategoryId);
					profileIntent.putExtra("category", category);
					profileIntent.putExtra("givereward", giveReward);
					profileIntent.putExtra("getreward", getReward);
					profileIntent.putExtra("programtype", programType);
					profileIntent.putExtra("isPro", isPro);
					profileIntent.putExtra("location", location);
					profileIntent.putExtra("address", address);
					profileIntent.putExtra("zip", zip);
					profileIntent.putExtra("city", city);
					profileIntent.putExtra("state", state);
					profileIntent.putExtra("state_id", stateId);
					profileIntent.putExtra("country", country);
					profileIntent.putExtra("country_id", countryId);
					profileIntent.putExtra("latitude", latitude);
					profileIntent.putExtra("longitude", longitude);
					profileIntent.putExtra("phone", phone);
					profileIntent.putExtra("secondary_phone", "");
					profileIntent.putExtra("website", website);
					profileIntent.putExtra("email", email);
					profileIntent.putExtra("description", description);
					profileIntent.putExtra("discount", discount);
					profileIntent.putExtra("discount_on", discountOn);
					profileIntent.putExtra("discount_title", discountTitle);
					profileIntent.putExtra("ad", ad);
					profileIntent.putExtra("header_color", headerColor);
					profileIntent.putExtra("enable_advertising", enableAdvertising);
					profileIntent.putExtra("show_map", showMap);
					profileIntent.putExtra("show_address", showAddress);
					profileIntent.putExtra("is_user_provider", isUserProvider);
					profileIntent.putExtra("lock", lockStatus);
					profileIntent.putExtra("show", show);
					profileIntent.putExtra("is_market_place", isMarketPlace);
					profileIntent.putExtra("list_id", listId);
					profileIntent.putExtra("user_latitude", userLatitude);
					profileIntent.putExtra("user_longitude", userLongitude);
					profileIntent.putExtra("business_list", businessList);
					// agentProfile false and selected true are the same for every profile opened
					// this way.
					profileIntent.putExtra("agentProfile", false);
					profileIntent.putExtra("selected", true);
					profileIntent.putExtra("agentname", agentName);
					profileIntent.putExtra("agentcompany", vendorCompany);
					// Request code 7 is what the dashboard receives back when the profile
					// finishes.
					dashboard.startActivityForResult(profileIntent, 7);
				}
			}
			// The dialog is dismissed in both outcomes, after any navigation has started.
			dashboard.progressDialog.dismiss();
			super.onPostExecute(result);
		}
		
        /**
         * doInBackground and onPostExecute only adapt the raw AsyncTask signatures to the typed
         * loadProfile and openProfile.
         */
        @Override
        protected Object doInBackground(Object[] params) {
               return loadProfile((String[])params);
        }
        
        @Override
        protected void onPostExecute(Object result) {
               openProfile((String)result);
        }
        
        @Override
        protected void onPreExecute() {
        	// A new dialog on each run replaces whatever dashboard.progressDialog held before, and
        	// SaveOrderTask uses the same field.
        	dashboard.progressDialog = new ProgressDialog(dashboard, AlertDialog.THEME_TRADITIONAL);
  	  		dashboard.progressDialog.setMessage("Please Wait");
  	  		dashboard.progressDialog.setCancelable(true);
  	  		dashboard.progressDialog.show();
  	  		super.onPreExecute();
        }
    	
    }
