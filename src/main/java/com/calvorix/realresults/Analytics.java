/*
 * Turns locally stored vendor lists and providers into flat display rows, filters them, opens a
 * provider's profile screen, and exchanges session, activity and account data with the server. The
 * row lists share one shape: a header map with is_provider "0" comes before the provider maps of
 * the same list_id. loadAgentLists or loadAgentsForList build that shape, searchProviders narrows
 * it, and openAgentProfile reads it back to find the header of the chosen provider. Most instance
 * methods read or write the "MyPrefsFile" preferences through the held Activity. The HTTP methods
 * block the calling thread, catch their I/O and JSON errors, log them, and then return "" or leave
 * stored data unchanged.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norlator.api.ApiEndpoints;

public class Analytics {
	/**
	 * Supplies the context for preferences, connectivity checks, dialogs, intents and services.
	 * Any method that does one of these dereferences it, so it must be non-null for them.
	 * readStream, searchProviders, the two list loaders and the two record senders do not touch
	 * it.
	 */
	Activity activity = null;
	
	/**
	 * Only stores the reference. Nothing is cached, so each method reads preferences and system
	 * services afresh on every call.
	 */
	public Analytics(Activity act){
		activity = act;
	}
	
	/**
	 * Asks the package manager for every activity, across installed apps, that answers ACTION_MAIN
	 * with CATEGORY_LAUNCHER. It returns the class name of the first one whose package equals this
	 * app's package, ignoring case. It returns null when no such entry matches this app.
	 */
	public static String getLauncherActivityName(Context context) {
	    PackageManager pm = context.getPackageManager();
	    Intent startActivity = new Intent(Intent.ACTION_MAIN, null);
	    startActivity.addCategory(Intent.CATEGORY_LAUNCHER);
	    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(startActivity, 0);
	    for (ResolveInfo ri : resolveInfos) {
	        if (ri.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
	            return ri.activityInfo.name;
	        }
	    }
	    return null;
	}
	
	/**
	 * Broadcasts the badge update with the count plus this app's package and launcher class. When
	 * getLauncherActivityName returns null, nothing is sent. startSessionAndSync calls this with 0
	 * to clear the badge.
	 */
	public static void setBadgeCount(Context context, int count) {
	    String className = getLauncherActivityName(context);
	    if (className != null) {
		    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		    intent.putExtra("badge_count", count);
		    intent.putExtra("badge_count_package_name", context.getPackageName());
		    intent.putExtra("badge_count_class_name", className);
		    context.sendBroadcast(intent);
	    }
	}
	
	/**
	 * Reads the stream line by line and appends the lines with no separator. A body split over the
	 * lines '{', '"status":"1"' and '}' comes back as {"status":"1"}. An IOException is logged and
	 * the text read so far is returned, so the result is never null but may be empty or partial.
	 * Closing the BufferedReader in finally also closes the wrapped stream.
	 */
	public StringBuilder readStream(InputStream in) {
		  BufferedReader reader = null;
		  StringBuilder builder = new StringBuilder();
		  try {
		    reader = new BufferedReader(new InputStreamReader(in));
		    String line = "";
		    while ((line = reader.readLine()) != null) {
		        builder.append(line);
		    }
		  } catch (IOException e) {
		    e.printStackTrace();
		  } finally {
		    try {
		      if (reader != null) {
		        reader.close();
		      }
		    } catch (IOException e) {
		      e.printStackTrace();
		    }
		  }
		  return builder;
	}
	
	// builds a flat list: for each list with providers, a header entry (is_provider = 0) followed by its providers
	public ArrayList loadAgentLists(String userId, String accountType) {
		// Wall-clock time is taken only for the log line at the end and does not affect the
		// result.
		long startTime = System.currentTimeMillis();
		
        ArrayList returnArray = new ArrayList();
        
        LocalDatabase ldb = LocalDatabase.getInstance();
        // Each map from getLists supplies list_id, vendor_id, list_name, account_type and
        // office_id. The list's vendor_id is the key for both its providers and its share message.
        ArrayList lists = ldb.getLists(userId);
        for (int ii = 0; ii < lists.size(); ii++) {
        	String listId = (String) ((HashMap) lists.get(ii)).get("list_id");
        	String vendorId = (String) ((HashMap) lists.get(ii)).get("vendor_id");
        	String listName = (String) ((HashMap) lists.get(ii)).get("list_name");
        	String accountTypeStr = (String) ((HashMap) lists.get(ii)).get("account_type");
        	String officeId = (String) ((HashMap) lists.get(ii)).get("office_id");

        	ArrayList providers = ldb.searchProviders(vendorId, listId, accountType);
        	// A list whose provider search comes back empty gets no header row at all, so every
        	// header in the result is followed by at least one provider.
        	if (providers.size() > 0) {
				// The vendor's share texts, name, company and advertising flag are copied into the
				// header. openAgentProfile can then read them straight from the row list without
				// another lookup.
				HashMap shareProviderMessage = ldb.getShareProviderMessage(vendorId);
				String sharePreferredAgentSms = (String) shareProviderMessage.get("share_provider_sms");
				String sharePreferredAgentEmail =  (String) shareProviderMessage.get("share_provider_email");
				String preferredAgentName =  (String) shareProviderMessage.get("fullname");
				String preferredAgentCompany =  (String) shareProviderMessage.get("company");
				String enableAdvertising =  (String) shareProviderMessage.get("enable_advertising");
				
        		HashMap addition = new HashMap();
        		// Marks the row as a header. searchProviders only tests rows marked "1" against
        		// the filter and finds headers by this "0"; openAgentProfile also finds headers by
        		// "0".
        		addition.put("is_provider", "0");
        		addition.put("list_id", listId);
        		addition.put("list_name", listName);
        		addition.put("vendor_id", vendorId);
        		addition.put("account_type", accountTypeStr);
        		addition.put("office_id", officeId);
        		addition.put("share_provider_sms", sharePreferredAgentSms);
        		addition.put("share_provider_email", sharePreferredAgentEmail);
        		addition.put("agentname", preferredAgentName);
        		addition.put("agentcompany", preferredAgentCompany);
        		addition.put("enable_advertising", enableAdvertising);
        		returnArray.add(addition);
        		
        		// The provider maps are added by reference directly after their header, which
        		// keeps the header-then-providers order the other methods rely on.
        		for (int jj = 0; jj < providers.size(); jj++) {
            		returnArray.add(providers.get(jj));
        		}
        	}
        }
		
        long endTime = System.currentTimeMillis();
		// The difference is in milliseconds and is logged as that number over 1000. A 250 ms run
		// appears as "250.0 / 1000 seconds".
		long lengthOfTime = endTime - startTime;   
		DebugLog.logError("Time: ",  (double) lengthOfTime + " / 1000 seconds");
		
    	return returnArray;
	}
	
	/**
	 * Builds the same header-plus-providers rows as loadAgentLists, but for a single list. agentId
	 * stands in for vendor_id, both for the provider search and for the share message. The result
	 * is empty when the list has no matching providers.
	 */
	public ArrayList loadAgentsForList(String userId, String agentId, String listId, String accountType) {
		long startTime = System.currentTimeMillis();
		
        ArrayList returnArray = new ArrayList();

        LocalDatabase ldb = LocalDatabase.getInstance();
        ArrayList providers = ldb.searchProviders(agentId, listId, accountType);
        if (providers.size() > 0) {
			HashMap shareProviderMessage = ldb.getShareProviderMessage(agentId);
			String sharePreferredAgentSms = (String) shareProviderMessage.get("share_provider_sms");
			String sharePreferredAgentEmail =  (String) shareProviderMessage.get("share_provider_email");
			String preferredAgentName =  (String) shareProviderMessage.get("fullname");
			String preferredAgentCompany =  (String) shareProviderMessage.get("company");
			String enableAdvertising =  (String) shareProviderMessage.get("enable_advertising");
			
			// Unlike loadAgentLists, the list name, account type and office id come from the
			// stored list details JSON. The first element of its "agents" array supplies them.
			String listDetails = ldb.getListDetails(userId, listId);
			String listNameFetch = "";
			String accountTypeFetch = "";
			String officeIdFetch = "";
			// If parsing fails or a key is missing, the exception is swallowed and the header
			// keeps whatever was read before it. A missing account_type, for example, leaves the
			// list name set and the account type and office id empty. An empty agents array leaves
			// all three empty.
			try {
	    		JSONObject json = new JSONObject(listDetails);
	    		JSONArray jsonArray = json.getJSONArray("agents");
	    		if (jsonArray.length() > 0) {
	    			JSONObject fetch = jsonArray.getJSONObject(0);
	    			listNameFetch = fetch.getString("list_name");
	    			accountTypeFetch = fetch.getString("account_type");
	    			officeIdFetch = fetch.getString("office_id");
	    		}
    		} catch (JSONException e) {
    		}
			
			
    		HashMap addition = new HashMap();
    		addition.put("is_provider", "0");
    		addition.put("list_id", listId);
    		addition.put("list_name", listNameFetch);
    		addition.put("vendor_id", agentId);
    		addition.put("account_type", accountTypeFetch);
    		addition.put("office_id", officeIdFetch);
    		addition.put("share_provider_sms", sharePreferredAgentSms);
    		addition.put("share_provider_email", sharePreferredAgentEmail);
    		addition.put("agentname", preferredAgentName);
    		addition.put("agentcompany", preferredAgentCompany);
    		addition.put("enable_advertising", enableAdvertising);
    		returnArray.add(addition);
    		
    		for (int jj = 0; jj < providers.size(); jj++) {
        		returnArray.add(providers.get(jj));
    		}
    		
        }
		
        long endTime = System.currentTimeMillis();
		long lengthOfTime = endTime - startTime;   
		DebugLog.logError("Time: ",  (double) lengthOfTime + " / 1000 seconds");
		
    	return returnArray;
	}
	
	/**
	 * Filters a header-plus-providers list down to the providers whose name, company, subcategory,
	 * city, discount, discount_title or description contains filter. Each kept provider sits after
	 * its list's header. Fields are lowercased before the contains test but filter is not, so the
	 * match ignores case only when filter is already lowercase. An empty filter keeps every
	 * provider.
	 */
	public ArrayList searchProviders(ArrayList arry, String filter) {
        ArrayList jsonData_entry = new ArrayList();
        
        // search the available providers
        for (int ii = 0; ii < arry.size(); ii++) {
        	// Header rows are never matched themselves; they enter the result only through a
        	// matching provider below them.
        	String providerStatus = (String) ((HashMap) arry.get(ii)).get("is_provider");
        	if (providerStatus.equalsIgnoreCase("1")) {
        		
        		String name = ((String)((HashMap) arry.get(ii)).get("name")).toLowerCase();
        		String company = ((String)((HashMap) arry.get(ii)).get("company")).toLowerCase();
        		String category = ((String)((HashMap) arry.get(ii)).get("subcategory")).toLowerCase();
        		String city = ((String)((HashMap) arry.get(ii)).get("city")).toLowerCase();
        		String discount = ((String)((HashMap) arry.get(ii)).get("discount")).toLowerCase();
        		String discountname = ((String)((HashMap) arry.get(ii)).get("discount_title")).toLowerCase();
        		String description = ((String)((HashMap) arry.get(ii)).get("description")).toLowerCase();
        		
        		if (name.contains(filter) || company.contains(filter) || category.contains(filter) || city.contains(filter) || 
        				description.contains(filter) || discountname.contains(filter) || discount.contains(filter)) {
        			
        			// check if the list is in the results, if not then add it
        			Boolean listInserted = false;
        			
        			// Before adding the provider, checks whether its list's header is already in
        			// the result. If not, the header with the same list_id is copied in from the
        			// input, so it lands just before the first matching provider of that list.
        			// Example: input H1, P1a, P1b, H2, P2a, where only P1b and P2a match, gives
        			// H1, P1b, H2, P2a.
        			String listId = (String) ((HashMap) arry.get(ii)).get("list_id");
                	for (int jj = 0; jj < jsonData_entry.size(); jj++) {
                     	// find list id and is_provider = 0
                		String listIdLoop = (String) ((HashMap) jsonData_entry.get(jj)).get("list_id");
                		String isProviderLoop = (String) ((HashMap) jsonData_entry.get(jj)).get("is_provider");
                     	
                     	if (listIdLoop.equalsIgnoreCase(listId) && isProviderLoop.equalsIgnoreCase("0")) {
                     		listInserted = true;
                     		break;
                     	}
                 	}
                 	
                 	// If the input holds no header for this list_id, the provider is added without
                 	// one.
                 	if (!listInserted) {
                 		for (int jj = 0; jj < arry.size(); jj++) {
                         	// find list id and is_provider = 0
                    		String listIdLoop = (String) ((HashMap) arry.get(jj)).get("list_id");
                    		String isProviderLoop = (String) ((HashMap) arry.get(jj)).get("is_provider");
                         	
                         	if (listIdLoop.equalsIgnoreCase(listId) && isProviderLoop.equalsIgnoreCase("0")) {
                         		jsonData_entry.add(arry.get(jj));
                         		break;
                         	}
                     	}
                 	}
                 	
                 	// Each matching provider is added once, in input order, because the outer loop
                 	// visits every input row exactly once.
                 	jsonData_entry.add(arry.get(ii));
                 	
        		}
        	} 
        }
		
    	return jsonData_entry;
	}
	
	/**
	 * Opens the AgentProfile screen for the row at position. That row must be a provider map
	 * holding address, city, state, country and zip as non-null strings. The method also finds the
	 * header of the row's list to pass on the preferred agent's share texts, name and company. It
	 * stores the agent and list ids in preferences and starts the screen for a result.
	 */
	public void openAgentProfile(int position, ArrayList jsonData_entry, String enableAdvertising) {

		
		HashMap map = (HashMap) jsonData_entry.get(position);

		String address = (String) map.get("address");
		String city = (String) map.get("city");
		String state = (String) map.get("state");
		String country = (String) map.get("country");
		String zip = (String) map.get("zip");
		// Builds the location from the non-empty parts joined by ", ". For address "1 Main St",
		// city "Springfield" and the rest empty, it first becomes "1 Main St, Springfield, ".
		String location = "";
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
		// Removes the single trailing separator left when zip is empty, turning the example into
		// "1 Main St, Springfield". The length check keeps substring in range. A location that
		// ends with a zip has no separator to remove.
		if (location.length() > 2) {
			if (location.substring((location.length() - 2), location.length()).equalsIgnoreCase(", ")) {
				location = location.substring(0, location.length() - 2);
			}
		}
		
		String latitude = (String) map.get("latitude");
		String longitude = (String) map.get("longitude");
		String vendorId = (String) map.get("id");
		String company = (String) map.get("company");
		String fullname = (String) map.get("name");
		String category = (String) map.get("subcategory");
		String phone = (String) map.get("phone");
		String website = (String) map.get("website");
		String email = (String) map.get("email");
		String description = (String) map.get("description");
		String discount = (String) map.get("discount");
		String discountOn = (String) map.get("discount_on");
		String discountTitle = (String) map.get("discount_title");
		String ad = (String) map.get("ad");
		String headerColor = (String) map.get("header_color");
		String showMap = (String) map.get("show_map");
		String showAddress = (String) map.get("show_address");
		String newListId = (String) map.get("list_id");
		
		// These stay empty when jsonData_entry holds no header with the row's list_id. Those empty
		// values are then written to preferences and to the intent.
		String sharePreferredAgentSms = "";
		String sharePreferredAgentEmail = "";
		String newAgentVendorId = "";
		String preferredAgentOfficeId = "";
		String preferredAgentAccountType = "";
		String preferredAgentName = "";
		String preferredAgentCompany = "";
		
		// Takes the first header whose list_id matches the chosen row, comparing ids ignoring
		// case. In the shapes built above, that is the header placed before the row.
		for (int ii = 0; ii < jsonData_entry.size(); ii++) {
			String listId = (String) ((HashMap) jsonData_entry.get(ii)).get("list_id");
        	String providerStatus = (String) ((HashMap) jsonData_entry.get(ii)).get("is_provider");
        	
			
			if (listId.equalsIgnoreCase(newListId) && providerStatus.equalsIgnoreCase("0")) {
				preferredAgentName = (String) ((HashMap) jsonData_entry.get(ii)).get("agentname");
				preferredAgentCompany = (String) ((HashMap) jsonData_entry.get(ii)).get("agentcompany");

				sharePreferredAgentSms = (String) ((HashMap) jsonData_entry.get(ii)).get("share_provider_sms");
				sharePreferredAgentEmail = (String) ((HashMap) jsonData_entry.get(ii)).get("share_provider_email");
				newAgentVendorId = (String) ((HashMap) jsonData_entry.get(ii)).get("vendor_id");
				preferredAgentOfficeId = (String) ((HashMap) jsonData_entry.get(ii)).get("office_id");
				preferredAgentAccountType = (String) ((HashMap) jsonData_entry.get(ii)).get("account_type");
				break;
			}
		}
		
		
		// The agent id saved here is the header's vendor_id, not the provider's own id, which goes
		// to the intent as "id". commit writes synchronously, so the values are stored before the
		// screen is started.
		SharedPreferences app_preferences = activity.getSharedPreferences("MyPrefsFile", 0);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("agent_id", newAgentVendorId);
		editor.putString("list_id", newListId);
		editor.putString("agent_office_id", preferredAgentOfficeId);
		editor.putString("agent_account_type", preferredAgentAccountType);
		editor.commit();
		
			Intent surveyIntent = new Intent(activity, AgentProfile.class);
			// With CLEAR_TOP, if an AgentProfile is already in the task, the activities above it
			// are closed rather than a second copy being stacked on top.
			surveyIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			surveyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			surveyIntent.putExtra("id", vendorId);
			surveyIntent.putExtra("editable", "0");
			surveyIntent.putExtra("vendor_id", "");
			surveyIntent.putExtra("show_name", "1");
			surveyIntent.putExtra("share_provider_sms", sharePreferredAgentSms);
			surveyIntent.putExtra("share_provider_email", sharePreferredAgentEmail);
			surveyIntent.putExtra("account_type", "");
			surveyIntent.putExtra("company", company);
			surveyIntent.putExtra("fullname", fullname);
			surveyIntent.putExtra("subcategory_id", "");
			surveyIntent.putExtra("category", category);
			surveyIntent.putExtra("givereward", "");
			surveyIntent.putExtra("getreward", "");
			surveyIntent.putExtra("programtype", "");
			surveyIntent.putExtra("isPro", "");
			// Only the combined location string is passed. The separate address, city, state,
			// country and zip extras are sent as empty strings.
			surveyIntent.putExtra("location", location);
			surveyIntent.putExtra("address", "");
			surveyIntent.putExtra("zip", "");
			surveyIntent.putExtra("city", "");
			surveyIntent.putExtra("state", "");
			surveyIntent.putExtra("state_id", "");
			surveyIntent.putExtra("country", "");
			surveyIntent.putExtra("country_id", "");
			surveyIntent.putExtra("latitude", latitude);
			surveyIntent.putExtra("longitude", longitude);
			surveyIntent.putExtra("phone", phone);
			surveyIntent.putExtra("secondary_phone", "");
			surveyIntent.putExtra("website", website);
			surveyIntent.putExtra("email", email);
			surveyIntent.putExtra("description", description);
			surveyIntent.putExtra("discount", discount);
			surveyIntent.putExtra("discount_on", discountOn);
			surveyIntent.putExtra("discount_title", discountTitle);
			surveyIntent.putExtra("ad", ad);
			surveyIntent.putExtra("header_color", headerColor);
			// enableAdvertising comes from the caller's argument, not from the row or its header.
			surveyIntent.putExtra("enable_advertising", enableAdvertising);
			surveyIntent.putExtra("show_map", showMap);
			surveyIntent.putExtra("show_address", showAddress);
			
			surveyIntent.putExtra("is_user_provider", "0");
			surveyIntent.putExtra("lock", "0");
			surveyIntent.putExtra("show", "0");
			
			surveyIntent.putExtra("is_market_place", "0");
			surveyIntent.putExtra("list_id", newListId);
			surveyIntent.putExtra("user_latitude", "");
			surveyIntent.putExtra("user_longitude", "");
			surveyIntent.putExtra("business_list", "");
			
			surveyIntent.putExtra("agentProfile", false);
			surveyIntent.putExtra("selected", true);
			
			surveyIntent.putExtra("agentname", preferredAgentName);
			surveyIntent.putExtra("agentcompany", preferredAgentCompany);
			
			// The calling activity's onActivityResult receives request code 7 when this screen
			// returns.
			activity.startActivityForResult(surveyIntent, 7);
	}
	
	/**
	 * Does nothing without a connected network. Otherwise the email results task runs on a new
	 * thread with this instance and the address, so the call returns at once.
	 */
	public void startManualSync(String email_address) {
		if (isNetworkAvailable()) {
			new Thread(new SendEmailResultsTask(this, email_address)).start();
        }
	}
	
	/**
	 * Keeps a two-hour session in the last_session_time preference, then starts the log, analytics
	 * and activity upload tasks on three new threads. The activity parameter shadows the field, so
	 * the Activity itself is reached as this.activity.
	 */
	public void startSessionAndSync(String userId, String newVendorId, 
			String activity, String stab_in_room, String link) {
		
		SharedPreferences appPreferences = this.activity.getSharedPreferences("MyPrefsFile", 0);
		
    	// The same pattern both formats and parses the stored time, in the device's default time
    	// zone.
    	SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	
    	String lastSessionTimeString = appPreferences.getString("last_session_time", "");
    	DebugLog.logError("lastSessionTimeString", lastSessionTimeString);
    	// A missing key yields the default "", which takes the expired branch below.
    	if (lastSessionTimeString != null && lastSessionTimeString.length() > 0) {
    		Date nowTime = new Date();
        	Date lastSessionTime;
			try {
				// Example: a stored 10:00:00 and a current 11:59:00 differ by 7,140,000 ms, within
				// the 7,200,000 ms limit, so the session stays active. At 12:00:01 the difference
				// is 7,201,000 ms and the session expires.
				lastSessionTime = fmt.parse(lastSessionTimeString);
				
				// a session expires after two hours
				if ((nowTime.getTime() - lastSessionTime.getTime()) <= (2 * 60 * 60 * 1000)) {
					DebugLog.logError("Session", "still active");
				} else {
					DebugLog.logError("Session", "expire");
					
		    		Date newLastSessionTime = new Date();
		        	String newLastSessionTimeString = fmt.format(newLastSessionTime);
		        	SharedPreferences.Editor editor = appPreferences.edit();
		        	editor.putString("last_session_time", newLastSessionTimeString);
		        	editor.commit();
		        	
		        	// The new time was committed first, so this recursive call finds a fresh
		        	// session and does not recurse again. It starts the three tasks with activity
		        	// "create_session". This call then goes on to start them a second time with
		        	// the caller's activity.
		        	startSessionAndSync(userId, newVendorId, "create_session", stab_in_room, link);
				}
				
			} catch (ParseException e) {
				// An unparsable stored time leaves the preference unchanged and creates no
				// session, but the tasks below still start.
				DebugLog.logError("error", "ParseException " + e.getMessage());
			}
    	} else {
    		DebugLog.logError("Session", "expire");
    		
    		// A first run or an empty stored value is handled like an expired session: save now,
    		// then create the session through the recursive call.
    		Date newLastSessionTime = new Date();
        	String newLastSessionTimeString = fmt.format(newLastSessionTime);
        	SharedPreferences.Editor editor = appPreferences.edit();
        	editor.putString("last_session_time", newLastSessionTimeString);
        	editor.commit();
        	
        	startSessionAndSync(userId, newVendorId, "create_session", stab_in_room, link);
    	}
        
		// Each task runs on its own new thread and receives this instance; the method does not
		// wait for any of them.
		new Thread(new LogActivityRunnable(this, userId, newVendorId, activity, stab_in_room, link)).start();
		new Thread(new SendAnalyticsRunnable(this, stab_in_room, userId, newVendorId, activity)).start();
		new Thread(new SendActivitiesRunnable(this)).start();
		
		// A positive stored count is cleared both in preferences and on the launcher badge. When a
		// session was just created, the recursive call has already committed 0, so the outer call
		// reads 0 and skips this.
		int badgeNumber = appPreferences.getInt("badgeNumber", 0);
		if (badgeNumber > 0) {
	    	SharedPreferences.Editor editor = appPreferences.edit();
			editor.putInt("badgeNumber", 0);
			Analytics.setBadgeCount(this.activity, 0);
			editor.commit();
		}
	}
	
	/**
	 * Returns at once. The share record is handed to a new thread running the task with this
	 * instance and all the given fields.
	 */
	public void sendShareRecordInBackground(final String userId, final String newVendorId, final String activity, final String communityname, String communityaddress, String communityphone, String communityemail, String share_type) {
		new Thread(new ShareActivityTask(this, userId, newVendorId, activity, communityname, communityaddress, communityphone, communityemail, share_type)).start();
	}
	
	/**
	 * Uses the same connectivity test as isNetworkAvailable and also shows an "Ok" dialog on the
	 * held Activity when offline. The flag named isWifi is true for any connected active network,
	 * whatever its type.
	 */
	public boolean checkInternetWithAlert() {
    	final ConnectivityManager connMgr = (ConnectivityManager) 
				activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
		final boolean isWifi = activeNetwork != null && activeNetwork.isConnected();
		
		if (!isWifi) {
			new AlertDialog.Builder(activity)
		  	.setTitle("")
		  	.setMessage("Please check your internet connection.")
		  	.setNeutralButton("Ok", null).show();

			return false;
		}
		
		return true;
	}
	
	/**
	 * Posts the batched user activities as a form to recordActivityUrl and returns the server's
	 * "status" string. It blocks on the network. An empty body, a body that is not JSON or lacks a
	 * status, and an I/O error all yield "".
	 */
	public String sendRecordActivities(String postUserIds, String app_user_id, String postActivities, String postUrls, String postDates) {

    	DebugLog.logError("message", "start send record activities");
    	String resultString = "";
	    
	    HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
	    HttpPost httppost = new HttpPost(ApiEndpoints.recordActivityUrl);
    
		try {
		    // Add your data
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			// The device field reports blackberry when the os.name property is qnx or the build
			// brand is BlackBerry, both compared ignoring case, and android otherwise. Both forms
			// include the OS release and the model.
			if (System.getProperty("os.name").equalsIgnoreCase("qnx")||Build.BRAND.equalsIgnoreCase("BlackBerry")) {
				nameValuePairs.add(new BasicNameValuePair("device", "blackberry OS: " + Build.VERSION.RELEASE + ", device: " + Build.MODEL));
			} else {
				nameValuePairs.add(new BasicNameValuePair("device", "android OS: " + Build.VERSION.RELEASE + ", device: " + Build.MODEL));
			}
			nameValuePairs.add(new BasicNameValuePair("app_user_id", app_user_id));
			nameValuePairs.add(new BasicNameValuePair("userIds", postUserIds));
			nameValuePairs.add(new BasicNameValuePair("activities", postActivities));
			nameValuePairs.add(new BasicNameValuePair("urls", postUrls));
			nameValuePairs.add(new BasicNameValuePair("dates", postDates));

			DebugLog.logError("nameValuePairs", nameValuePairs + "");
			
			
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        
        
			    HttpResponse response = null;
	        	response = httpclient.execute(httppost); 
	        	// readStream never returns null, so an unreadable body arrives here as an empty or
	        	// partial string. A partial string then fails JSON parsing and the method returns
	        	// "".
	        	resultString = readStream(response.getEntity().getContent()).toString();
				
				DebugLog.logError("send record activities ", resultString);
				if (resultString != null) {
					try {
						if (resultString.length() > 0) {
							JSONObject json = new JSONObject(resultString);
							// getString throws when status is absent. That JSONException falls to
							// the catch below, and the method returns "".
							return json.getString("status");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			} catch (ClientProtocolException e) {
			    e.printStackTrace();
			} catch (IOException e) {
			    e.printStackTrace();
			}
		return "";
	}
	
	/**
	 * Follows the same request and return rules as sendRecordActivities, but posts to
	 * recordShareActivityUrl. The form carries the preferred agent, office, list and service
	 * provider id fields instead of urls, and has no device field.
	 */
	public String sendRecordShareActivities(String postUserIds, String app_user_id, String postPreferredAgentIds, String postPreferredAgentOfficeIds, String postListIds, String postActivities, String postServiceProviderIds, String postDates) {

    	DebugLog.logError("message", "start send record share activities");
    	String resultString = "";

	    HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
	    HttpPost httppost = new HttpPost(ApiEndpoints.recordShareActivityUrl);
    
		try {
		    // Add your data
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("app_user_id", app_user_id));
			nameValuePairs.add(new BasicNameValuePair("userIds", postUserIds));
			nameValuePairs.add(new BasicNameValuePair("activities", postActivities));
			nameValuePairs.add(new BasicNameValuePair("preferred_agent_ids", postPreferredAgentIds));
			nameValuePairs.add(new BasicNameValuePair("preferred_agent_office_ids", postPreferredAgentOfficeIds));
			nameValuePairs.add(new BasicNameValuePair("list_ids", postListIds));
			nameValuePairs.add(new BasicNameValuePair("service_provider_ids", postServiceProviderIds));
			nameValuePairs.add(new BasicNameValuePair("dates", postDates));

			DebugLog.logError("nameValuePairs", nameValuePairs + "");
	        
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        
			    HttpResponse response = null;
	        	response = httpclient.execute(httppost); 
	            
				resultString = readStream(response.getEntity().getContent()).toString();
				
				DebugLog.logError("send record share activities ", resultString);
				if (resultString != null) {
					try {
						if (resultString.length() > 0) {
							JSONObject json = new JSONObject(resultString);
							return json.getString("status");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			} catch (ClientProtocolException e) {
			    e.printStackTrace();
			} catch (IOException e) {
			    e.printStackTrace();
			}
		return "";
	}
	
	/**
	 * Returns true when an active network exists and is connected, whatever its type; mobile data
	 * counts as well as Wi-Fi.
	 */
	public boolean isNetworkAvailable() {
    	final ConnectivityManager connMgr = (ConnectivityManager) 
				activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
		final boolean isWifi = activeNetwork != null && activeNetwork.isConnected();
		
		return isWifi;
	}
	
	/**
	 * System.gc and Runtime.gc are only hints that the runtime may ignore. This method issues four
	 * such requests and has no other effect.
	 */
	public void runGarbageCollection() {
		  
			System.gc();
			Runtime.getRuntime().gc();
			System.gc();
			Runtime.getRuntime().gc();
	}
	
	/**
	 * Reads the pending user activities from the local database as one map of joined strings. When
	 * online and the activities string is not blank, it hands them to LongInternetService with
	 * isUserActivity "1". Nothing is started when offline or when there is nothing to send.
	 */
	public void sendUserActivities() {
		if (isNetworkAvailable()) {
			
			LocalDatabase ldb = LocalDatabase.getInstance();
			HashMap returnMap = ldb.fetchUserActivities();
	    	DebugLog.logError("returnMap", returnMap + "");
	    	
	    	String postUserIds = (String)returnMap.get("userIds");
	    	String postActivities = (String)returnMap.get("activities");
	    	String postUrls = (String)returnMap.get("urls");
	    	String postDates = (String)returnMap.get("dates");
	    	String postApp_user_id = (String)returnMap.get("app_user_id");
	    	
	    	DebugLog.logError("send parameters", "users=" + postUserIds + ", activities=" + postActivities + ", urls=" + postUrls + ", dates=" + postDates);
	    	
	    	// Because of trim(), an activities value made only of spaces counts as nothing to
	    	// send.
	    	if (postActivities.trim().length() > 0) {
		    	Intent recordShareActivityService = new Intent(activity, LongInternetService.class);
		    	recordShareActivityService.putExtra("userIds", postUserIds);
		    	recordShareActivityService.putExtra("activities", postActivities);
		    	recordShareActivityService.putExtra("urls", postUrls);
		    	recordShareActivityService.putExtra("dates", postDates);
		    	recordShareActivityService.putExtra("app_user_id", postApp_user_id);
		    	recordShareActivityService.putExtra("isUserActivity", "1");
		    	activity.startService(recordShareActivityService);
	    	}
		}
	}
	
	/**
	 * Share-activity counterpart of sendUserActivities. It uses the same network and blank checks
	 * and passes the share id fields instead of urls. isUserActivity is "0" instead of "1".
	 */
	public void sendShareActivities() {
		if (isNetworkAvailable()) {
			LocalDatabase ldb = LocalDatabase.getInstance();
			HashMap returnMap = ldb.fetchUserShareActivities();
	    	DebugLog.logError("returnMap", returnMap + "");
	    	
	    	String postUserIds = (String)returnMap.get("userIds");
	    	String postActivities = (String)returnMap.get("activities");
	    	String postPreferredAgentIds = (String)returnMap.get("preferred_agent_ids");
	    	String postPreferredAgentOfficeIds = (String)returnMap.get("preferred_agent_office_ids");
	    	String postListIds = (String)returnMap.get("list_ids");
	    	String postServiceProviderIds = (String)returnMap.get("service_provider_ids");
	    	String postDates = (String)returnMap.get("dates");
	    	String postApp_user_id = (String)returnMap.get("app_user_id");
	    	
	    	if (postActivities.trim().length() > 0) {
		    	Intent recordShareActivityService = new Intent(activity, LongInternetService.class);
		    	recordShareActivityService.putExtra("userIds", postUserIds);
		    	recordShareActivityService.putExtra("activities", postActivities);
		    	recordShareActivityService.putExtra("preferred_agent_ids", postPreferredAgentIds);
		    	recordShareActivityService.putExtra("preferred_agent_office_ids", postPreferredAgentOfficeIds);
		    	recordShareActivityService.putExtra("list_ids", postListIds);
		    	recordShareActivityService.putExtra("service_provider_ids", postServiceProviderIds);
		    	recordShareActivityService.putExtra("dates", postDates);
		    	recordShareActivityService.putExtra("app_user_id", postApp_user_id);
		    	recordShareActivityService.putExtra("isUserActivity", "0");
		    	activity.startService(recordShareActivityService);
	    	}
		}
	}
	
	/**
	 * Runs only for a signed-in user, meaning non-empty user_email and user_id preferences, and
	 * blocks on a POST to userAlreadyLoginUrl. On status "1" it stores the list limits and counts
	 * as ints, plus the screen name. For the agent_dashboard screen with a non-empty list_id, it
	 * also stores the agent id, account type and list id.
	 */
	public void refreshUserStatus() {
		SharedPreferences app_preferences = activity.getSharedPreferences("MyPrefsFile", 0);
		String userEmail = app_preferences.getString("user_email", "");
		if (userEmail != null && userEmail.length() > 0) {
			String userId = app_preferences.getString("user_id", "");
			if (userId.length() > 0) {
			    HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
			    HttpPost httppost = new HttpPost(ApiEndpoints.userAlreadyLoginUrl);
			    String resultString = "";

				try {
				    // Add your data
				    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
					nameValuePairs.add(new BasicNameValuePair("app_user_id", app_preferences.getString("id", "")));
					nameValuePairs.add(new BasicNameValuePair("user_id", app_preferences.getString("user_id", "")));
					nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
					nameValuePairs.add(new BasicNameValuePair("user_type", app_preferences.getString("account_type", "")));

					DebugLog.logError("nameValuePairs", nameValuePairs + "");
			        
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			        
					    HttpResponse response = null;
			        	response = httpclient.execute(httppost); 
			        	resultString = readStream(response.getEntity().getContent()).toString();

						DebugLog.logError("user already login response ", resultString);
						if (resultString != null) {
							try {
								if (resultString.length() > 0) {
									JSONObject json = new JSONObject(resultString);
									if (json.getString("status").equalsIgnoreCase("1")) {
										SharedPreferences.Editor spEditor = app_preferences.edit();
										// Each count arrives as a string and is parsed to int.
										// Everything is written by one commit, so nothing is saved
										// if a later getString throws first.
										spEditor.putInt("max_private_lists", Integer.parseInt(json.getString("max_private_lists")));
										spEditor.putInt("max_public_lists", Integer.parseInt(json.getString("max_public_lists")));
										spEditor.putInt("private_list_count", Integer.parseInt(json.getString("private_list_count")));
										spEditor.putInt("public_list_count", Integer.parseInt(json.getString("public_list_count")));
										spEditor.putInt("list_count", Integer.parseInt(json.getString("list_count")));
										spEditor.putString("screen", json.getString("screen"));
										// vendor_id is stored under agent_id, the same key
										// openAgentProfile writes the header's vendor_id to.
										if (json.getString("screen").equalsIgnoreCase("agent_dashboard") && json.getString("list_id").length() > 0) {
											spEditor.putString("agent_id", json.getString("vendor_id"));
											spEditor.putString("agent_account_type", json.getString("account_type"));
											spEditor.putString("list_id", json.getString("list_id"));
										}
										spEditor.commit();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					} catch (ClientProtocolException e) {
					    e.printStackTrace();
					} catch (IOException e) {
					    e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * Uses the same signed-in check and blocking POST pattern as refreshUserStatus, against
	 * viewVendorDetailsUrl. On status "1" only the show_refer string is stored.
	 */
	public void refreshShowRefer() {
		SharedPreferences app_preferences = activity.getSharedPreferences("MyPrefsFile", 0);
		String userEmail = app_preferences.getString("user_email", "");
		if (userEmail != null && userEmail.length() > 0) {
			String userId = app_preferences.getString("user_id", "");
			if (userId.length() > 0) {
			    HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
			    HttpPost httppost = new HttpPost(ApiEndpoints.viewVendorDetailsUrl);
			    String resultString = "";

				try {
				    // Add your data
				    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
					nameValuePairs.add(new BasicNameValuePair("app_user_id", app_preferences.getString("id", "")));
					nameValuePairs.add(new BasicNameValuePair("user_id", app_preferences.getString("user_id", "")));
					nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));

					DebugLog.logError("nameValuePairs", nameValuePairs + "");
			        
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			        
					    HttpResponse response = null;
			        	response = httpclient.execute(httppost); 
			        	resultString = readStream(response.getEntity().getContent()).toString();

						DebugLog.logError("user already login response ", resultString);
						if (resultString != null) {
							try {
								if (resultString.length() > 0) {
									JSONObject json = new JSONObject(resultString);
									if (json.getString("status").equalsIgnoreCase("1")) {
										SharedPreferences.Editor spEditor = app_preferences.edit();
										spEditor.putString("show_refer", json.getString("show_refer"));
										spEditor.commit();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					} catch (ClientProtocolException e) {
					    e.printStackTrace();
					} catch (IOException e) {
					    e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * After the same signed-in check, makes a blocking POST to viewRequestsUrl. The response sets
	 * invite_count to the number of pending requests, stored as a string.
	 */
	public void refreshInviteCount() {
		SharedPreferences app_preferences = activity.getSharedPreferences("MyPrefsFile", 0);
		String userEmail = app_preferences.getString("user_email", "");
		if (userEmail != null && userEmail.length() > 0) {
			String userId = app_preferences.getString("user_id", "");
			if (userId.length() > 0) {
				DebugLog.logError("message", "start fetching remote request details");
			    HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
			    HttpPost httppost = new HttpPost(ApiEndpoints.viewRequestsUrl);
			    String resultString = "";
		    
					try {
					    // Add your data
					    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
						nameValuePairs.add(new BasicNameValuePair("user_id", app_preferences.getString("user_id", "")));
						nameValuePairs.add(new BasicNameValuePair("user_type", app_preferences.getString("account_type", "")));
				        
						DebugLog.logError("nameValuePairs", nameValuePairs + "");
						
				        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				        
					    HttpResponse response = null;
				        	response = httpclient.execute(httppost); 
				        	resultString = readStream(response.getEntity().getContent()).toString();

				        	DebugLog.logError("requestArray ", resultString);
				        	
							if (resultString != null) {
								try {
									if (resultString.length() > 0) {
										   // The top-level status is itself a JSON string. It is
										   // parsed again and its inner status decides, while the
										   // requests array is read from the outer object. Inner
										   // status "1" with three requests stores "3". Any other
										   // inner status stores "0". A parse error or missing key
										   // stores nothing.
										   JSONObject json = new JSONObject(resultString);
										   String result = json.getString("status");
										   JSONObject json2 = new JSONObject(result);
										   
										   if (json2.getString("status").equalsIgnoreCase("1")) {
											   JSONArray requestArray = json.getJSONArray("requests");
											   SharedPreferences.Editor spEditor = app_preferences.edit();
											   spEditor.putString("invite_count", requestArray.length() + "");
											   spEditor.commit();
										   } else {
											   // Writes to the same MyPrefsFile preferences as
											   // app_preferences, only reached again through the
											   // Activity.
											   SharedPreferences.Editor spEditor = activity.getSharedPreferences("MyPrefsFile", 0).edit();
											   spEditor.putString("invite_count", "0");
											   spEditor.commit();
										   }
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (ClientProtocolException e) {
						    e.printStackTrace();
						} catch (IOException e) {
						    e.printStackTrace();
						}
			}
		}
	}

	/**
	 * Blocks on network I/O. Fetches the agent's profile (agent_only "1") and stores it with
	 * saveAgentProfile when the nested status is "1".
	 */
	public void loadAgent(String agentId) {
		SharedPreferences app_preferences = activity.getSharedPreferences("MyPrefsFile", 0);
	    HttpClient httpclient = (DefaultHttpClient) HttpClientFactory.getClient();
	    HttpPost httppost = new HttpPost(ApiEndpoints.viewVendorDetailsUrl);
		try {
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("vendor_id", agentId));
			nameValuePairs.add(new BasicNameValuePair("agent_only", "1"));
			nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
			nameValuePairs.add(new BasicNameValuePair("date", ""));
			// Sends the list_id last saved in preferences, for example by openAgentProfile or
			// refreshUserStatus.
			nameValuePairs.add(new BasicNameValuePair("list_id", app_preferences.getString("list_id", "")));
			DebugLog.logError("nameValuePairs", nameValuePairs + "");
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
	        String resultString = readStream(response.getEntity().getContent()).toString();
			DebugLog.logError("load agent response ", resultString);
			// Uses the same nested status as refreshInviteCount: the outer status string is parsed
			// as JSON and its inner status must be "1". The whole raw response, not just the inner
			// object, is handed to saveAgentProfile.
			if (resultString.length() > 0 && new JSONObject(new JSONObject(resultString).getString("status")).getString("status").equalsIgnoreCase("1")) {
				LocalDatabase.getInstance().saveAgentProfile(resultString, ApiEndpoints.appBuildNumber);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
}
