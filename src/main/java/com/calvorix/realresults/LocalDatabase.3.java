package com.calvorix.realresults;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shared SQLite handle behind a reference count. Every method here pairs one
 * openDatabase call with one getInstance().releaseDatabase() call, so the count returns to its
 * starting value when each method finishes.
 */
public class LocalDatabase {

	private static LocalDatabase instance;
	private static SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;
	private int openCount;

	/**
	 * Returns "" for both null and an empty string, otherwise s itself.
	 */
	public String nullToEmpty(String s) {
		String result = "";

		if (s != null && s.length() > 0) {
			result = s;
		}

		return result;
	}

	public boolean saveAgents(ArrayList info) {
		Logger.logError("db message: ", "start save agent data");
		long startTime = System.currentTimeMillis();
		// Never set to false here, so this method always returns true.
		Boolean result = true;

		SQLiteDatabase db = getInstance().openDatabase();
		db.beginTransaction();

		// Uses the device's default time zone. saveUserActivity and saveUserShareActivity instead
		// format in a fixed zone, so timestamps from the two groups can differ by the zone offset.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateandTime = sdf.format(new Date());

		for (int i = 0; i < info.size(); i++) {
			String user_id = (String) ((HashMap) info.get(i)).get("vendor_id");

			String list_id = (String) ((HashMap) info.get(i)).get("list_id");

			String firstname = (String) ((HashMap) info.get(i)).get("firstname");

			String fullname = (String) ((HashMap) info.get(i)).get("fullname");

			String account_type = (String) ((HashMap) info.get(i)).get("account_type");

			String company = (String) ((HashMap) info.get(i)).get("company");

			String city = (String) ((HashMap) info.get(i)).get("city");

			String state = (String) ((HashMap) info.get(i)).get("state");

			String country = (String) ((HashMap) info.get(i)).get("country");
			
			String office_id = (String) ((HashMap) info.get(i)).get("office_id");

			String profile_picture_md5 = (String) ((HashMap) info.get(i)).get("picturemd5");

			String profile_picture_url = (String) ((HashMap) info.get(i)).get("pictureurl");

			String industry_title = (String) ((HashMap) info.get(i)).get("industry_title");

			ContentValues valuesToUpdate = new ContentValues();
			valuesToUpdate.put("firstname", firstname);
			valuesToUpdate.put("fullname", fullname);
			valuesToUpdate.put("accountType", account_type);
			valuesToUpdate.put("company", company);
			valuesToUpdate.put("industry_title", industry_title);
			valuesToUpdate.put("city", city);
			valuesToUpdate.put("state", state);
			valuesToUpdate.put("country", country);
			valuesToUpdate.put("office_id", office_id);
			valuesToUpdate.put("profile_picture_md5", profile_picture_md5);
			valuesToUpdate.put("profile_picture_url", profile_picture_url);
			valuesToUpdate.put("last_update", currentDateandTime);

			String selectQuery = "select * from Users where user_id=?";
			Cursor userCursor = db.rawQuery(selectQuery, new String[] { user_id });

			// Upsert keyed by user_id. The update leaves user_id unchanged, so user_id is added
			// only for the insert.
			if (userCursor.moveToFirst()) {
				Logger.logError("db message: ", "update user, user_id=" + user_id);

				db.update("Users", valuesToUpdate, "user_id = ? ", new String[] { user_id });
			}
			else {
				Logger.logError("db message: ", "insert user, user_id=" + user_id);

				// The same ContentValues is reused, so the inserted row gets every field above
				// plus user_id.
				valuesToUpdate.put("user_id", user_id);

				db.insert("Users", null, valuesToUpdate);
			}

			userCursor.close();

			ContentValues valuesToInsert = new ContentValues();

			// Adds a Lists row linking the agent to list_id only when the pair is absent. This
			// method never updates or deletes Lists rows.
			selectQuery = "select * from Lists where vendor_id=? and list_id=?";
			userCursor = db.rawQuery(selectQuery, new String[] { user_id, list_id });

			if (!userCursor.moveToFirst()) {
				Logger.logError("db message: ", "insert list, vendor_id=" + user_id + ", list_id=" + list_id);

				valuesToInsert.put("list_id", list_id);
				valuesToInsert.put("vendor_id", user_id);

				db.insert("Lists", null, valuesToInsert);
			}

			userCursor.close();
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		// The elapsed time is in milliseconds. For example, 250 ms logs "250.0 / 1000 seconds".
		double totalTime = endTime - startTime;
		Logger.logError("db message: ", "end save agent data");
		Logger.logError("Time: ", totalTime + " / 1000 seconds");

		return result;
	}
	
	public boolean saveOffices(ArrayList info, String app_id) {
		Logger.logError("db message: ", "start save office data");
		long startTime = System.currentTimeMillis();
		Boolean result = true;

		SQLiteDatabase db = getInstance().openDatabase();
		db.beginTransaction();

		ArrayList office_ids = new ArrayList();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateandTime = sdf.format(new Date());

		for (int i = 0; i < info.size(); i++) {
			String user_id = (String) ((HashMap) info.get(i)).get("user_id");

			String account_type = (String) ((HashMap) info.get(i)).get("account_type");

			String fullname = (String) ((HashMap) info.get(i)).get("display_name");

			String office_id = (String) ((HashMap) info.get(i)).get("office_id");
			office_ids.add(office_id);
			
			String list_id = (String) ((HashMap) info.get(i)).get("list_id");
			
			ContentValues officeValues = new ContentValues();
			
			officeValues.put("list_id", list_id);
			officeValues.put("app_id", app_id);
			officeValues.put("user_id", user_id);
			officeValues.put("display_name", fullname);
			officeValues.put("last_update", currentDateandTime);

			// Looks up by office_id alone. An existing row is updated and moved to the current
			// app_id even if it belonged to another app.
			String selectQuery = "select * from AppOffice where office_id=?";
			Cursor userCursor = db.rawQuery(selectQuery, new String[] { office_id });

			if (userCursor.moveToFirst()) {
				Logger.logError("db message: ", "update office, office_id=" + office_id);

				db.update("AppOffice", officeValues, "office_id = ? ", new String[] { office_id });
			}
			else {
				Logger.logError("db message: ", "insert office, office_id=" + office_id);

				officeValues.put("office_id", office_id);

				db.insert("AppOffice", null, officeValues);
			}

			userCursor.close();
			
			ContentValues valuesToUpdate = new ContentValues();
			
			valuesToUpdate.put("accountType", account_type);
			valuesToUpdate.put("office_id", office_id);
			valuesToUpdate.put("last_update", currentDateandTime);


			// Writes only account type, office and timestamp. A user first seen here gets a row
			// with just those columns and user_id.
			selectQuery = "select * from Users where user_id=?";
			userCursor = db.rawQuery(selectQuery, new String[] { user_id });

			if (userCursor.moveToFirst()) {
				Logger.logError("db message: ", "update office user, user_id=" + user_id + ", office_id=" + office_id);

				db.update("Users", valuesToUpdate, "user_id = ? ", new String[] { user_id });
			}
			else {
				Logger.logError("db message: ", "insert office user, user_id=" + user_id + ", office_id=" + office_id);

				valuesToUpdate.put("user_id", user_id);

				db.insert("Users", null, valuesToUpdate);
			}

			userCursor.close();
		}
		
		// Prunes AppOffice rows for this app_id whose office_id was not in this batch. An empty
		// batch skips the delete, so an empty response leaves the existing offices untouched.
		if(office_ids.size() > 0) {
			// Builds one "?" per id. Three ids give "?,?,?", and app_id is bound last to match the
			// trailing "app_id=?".
			String placeholders = TextUtils.join(",", Collections.nCopies(office_ids.size(), "?"));
			ArrayList<Object> args = new ArrayList<Object>(office_ids);
			args.add(app_id);
			db.execSQL("delete from AppOffice where office_id not IN (" + placeholders + ") and app_id=?", args.toArray());
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		Logger.logError("db message: ", "end save office data");
		Logger.logError("Time: ", totalTime + " / 1000 seconds");

		return result;
	}

	public boolean saveLists(ArrayList info, String user_id, String last_update) {
		Logger.logError("db message: ", "start save list data, user_id=" + user_id);
		long startTime = System.currentTimeMillis();
		Boolean result = true;

		SQLiteDatabase db = getInstance().openDatabase();
		db.beginTransaction();

		ArrayList listIds = new ArrayList();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateandTime = sdf.format(new Date());

		for (int i = 0; i < info.size(); i++) {
			String list_id = (String) ((HashMap) info.get(i)).get("list_id");

			String list_name = (String) ((HashMap) info.get(i)).get("list_name");

			String vendor_id = (String) ((HashMap) info.get(i)).get("vendor_id");

			String vendor_name = (String) ((HashMap) info.get(i)).get("fullname");

			String company = (String) ((HashMap) info.get(i)).get("company");

			String category = (String) ((HashMap) info.get(i)).get("category");

			String office_id = (String) ((HashMap) info.get(i)).get("office_id");

			String picture_md5 = (String) ((HashMap) info.get(i)).get("picture_md5");

			String picture_url = (String) ((HashMap) info.get(i)).get("picture_url");

			String business_list = (String) ((HashMap) info.get(i)).get("business_list");

			String owner = (String) ((HashMap) info.get(i)).get("owner");

			String editable = (String) ((HashMap) info.get(i)).get("editable");

			String account_type = (String) ((HashMap) info.get(i)).get("account_type");

			String list_description = (String) ((HashMap) info.get(i)).get("list_description");

			String list_share = (String) ((HashMap) info.get(i)).get("list_share");

			String user_business_list_id = (String) ((HashMap) info.get(i)).get("user_business_list_id");

			listIds.add(list_id);

			ContentValues valuesToUpdate = new ContentValues();
			valuesToUpdate.put("vendor_id", vendor_id);
			valuesToUpdate.put("list_name", list_name);
			valuesToUpdate.put("fullname", vendor_name);
			valuesToUpdate.put("account_type", account_type);
			valuesToUpdate.put("category", category);
			valuesToUpdate.put("office_id", office_id);
			valuesToUpdate.put("company", company);
			valuesToUpdate.put("business_list", business_list);
			valuesToUpdate.put("owner", owner);
			valuesToUpdate.put("editable", editable);
			valuesToUpdate.put("picturemd5", picture_md5);
			valuesToUpdate.put("pictureurl", picture_url);
			// sort_order records the list's position in the incoming ArrayList, so a later read
			// can keep the server order.
			valuesToUpdate.put("sort_order", i);
			valuesToUpdate.put("list_description", list_description);
			valuesToUpdate.put("list_share", list_share);
			valuesToUpdate.put("last_update_remote", last_update);
			valuesToUpdate.put("last_update", currentDateandTime);
			valuesToUpdate.put("user_business_list_id", user_business_list_id);

			// Lists are keyed by list_id plus user_id, so the same list_id may exist once per
			// user.
			String selectQuery = "select * from Lists where list_id=? and user_id=?";
			Cursor userCursor = db.rawQuery(selectQuery, new String[] { list_id, user_id });

			if (userCursor.moveToFirst()) {
				Logger.logError("db message: ", "update list, list_id=" + list_id);

				db.update("Lists", valuesToUpdate, "user_id = ? and list_id = ?", new String[] { user_id, list_id });
			}
			else {
				Logger.logError("db message: ", "insert list, list_id=" + list_id);

				valuesToUpdate.put("user_id", user_id);
				valuesToUpdate.put("list_id", list_id);

				db.insert("Lists", null, valuesToUpdate);
			}

			userCursor.close();
		}
		
		// Removes this user's lists that were absent from the batch. When info is empty the delete
		// is skipped and no lists are removed.
		if(listIds.size() > 0) {
			String placeholders = TextUtils.join(",", Collections.nCopies(listIds.size(), "?"));
			ArrayList<Object> args = new ArrayList<Object>(listIds);
			args.add(user_id);
			db.execSQL("delete from Lists where list_id not IN (" + placeholders + ") and user_id=?", args.toArray());
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		Logger.logError("db message: ", "end save lists data");
		Logger.logError("Time: ", totalTime + " / 1000 seconds");

		return result;
	}

	public boolean saveUserActivity(String user_id, String app_user_id, String activity, String url) {
		Logger.logError("db message: ", "start save user activiy");
		long startTime = System.currentTimeMillis();
		Boolean result = true;

		SQLiteDatabase db = getInstance().openDatabase();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The fixed zone makes stored activity times independent of the device's zone setting.
		sdf.setTimeZone(TimeZone.getTimeZone("Canada/East-Saskatchewan"));
		String currentDateandTime = sdf.format(new Date());

		ContentValues valuesToInsert = new ContentValues();
		valuesToInsert.put("user_id", user_id);
		valuesToInsert.put("app_user_id", app_user_id);
		valuesToInsert.put("activity", activity);
		valuesToInsert.put("url", url);
		valuesToInsert.put("last_update", currentDateandTime);
		

		// A single insert with no transaction. The method returns true whatever insert returns.
		db.insert("UserActivities", null, valuesToInsert);

		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		Logger.logError("db message: ", "end save user activiy");
		Logger.logError("Time: ", totalTime + " / 1000 seconds");

		return result;
	}
	
	public boolean saveUserShareActivity(String user_id, String app_user_id, String preferred_agent_id, String preferred_agent_office_id, String list_id, String activity, String service_provider_id) {
		Logger.logError("db message: ", "start save user share activiy");
		long startTime = System.currentTimeMillis();
		Boolean result = true;

		SQLiteDatabase db = getInstance().openDatabase();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Canada/East-Saskatchewan"));
		String currentDateandTime = sdf.format(new Date());

		ContentValues valuesToInsert = new ContentValues();
		valuesToInsert.put("user_id", user_id);
		valuesToInsert.put("app_user_id", app_user_id);
		valuesToInsert.put("preferred_agent_id", preferred_agent_id);
		valuesToInsert.put("preferred_agent_office_id", preferred_agent_office_id);
		valuesToInsert.put("list_id", list_id);
		valuesToInsert.put("activity", activity);
		valuesToInsert.put("service_provider_id", service_provider_id);
		valuesToInsert.put("last_update", currentDateandTime);
		
		db.insert("UserShareActivities", null, valuesToInsert);
		
		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		Logger.logError("db message: ", "end save user share activiy");
		Logger.logError("Time: ", totalTime + " / 1000 seconds");

		return result;
	}

	public String getLastDiscountDate(String agent_id, String list_id) {
		Logger.logError("db message: ", "start fetch last discount date,user_id=" + agent_id);
		long startTime = System.currentTimeMillis();

		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery;
		String[] selectionArgs;

		// A non-empty list_id takes precedence, and an empty one falls back to agent_id. A null
		// list_id throws before any query runs.
		if (list_id.length() > 0) {
			selectQuery = "select * from HideServiceProviders where list_id=? and dashboard=0";
			selectionArgs = new String[] { list_id };
		}
		else {
			selectQuery = "select * from HideServiceProviders where user_id=? and dashboard=0";
			selectionArgs = new String[] { agent_id };
		}

		Cursor userCursor = db.rawQuery(selectQuery, selectionArgs);

		String lastDiscountDate = "";

		if (userCursor.moveToFirst()) {
			// Positional read of column 3. Only the first matching row is used.
			lastDiscountDate = nullToEmpty(userCursor.getString(3));
		}

		userCursor.close();

		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		Logger.logError("db message: ", "end fetch last discount date");
		Logger.logError("Time: ", totalTime + " / 1000 seconds");

		return lastDiscountDate;
	}

	public String getLastDashboardDate(String user_id, String list_id) {
		Logger.logError("db message: ", "start fetch last dashboard date,user_id=" + user_id + ", list_id=" + list_id);
		long startTime = System.currentTimeMillis();

		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery;
		String[] selectionArgs;

		// A non-empty list_id selects by list, and an empty one selects by user_id. list_id must
		// not be null.
		if (list_id.length() > 0) {
			selectQuery = "select * from Dashboard where list_id=?";
			selectionArgs = new String[] { list_id };
		}
		else {
			selectQuery = "select * from Dashboard where user_id=?";
			selectionArgs = new String[] { user_id };
		}

		Cursor userCursor = db.rawQuery(selectQuery, selectionArgs);

		String last_update_remote = "";

		if (userCursor.moveToFirst()) {
			// Positional read of column 6 of the first matching Dashboard row.
			last_update_remote = nullToEmpty(userCursor.getString(6));
		}

		userCursor.close();

		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		Logger.logError("db message: ", "end fetch last dashboard date");
		Logger.logError("Time: ", totalTime + " / 1000 seconds");

		return last_update_remote;
	}

	public String getLastUserInfoDate(String agent_id) {
		Logger.logError("db message: ", "start fetch last user info date,user_id=" + agent_id);
		long startTime = System.currentTimeMillis();

		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "select * from Users where user_id=?";

		Cursor userCursor = db.rawQuery(selectQuery, new String[] { agent_id });

		String last_update_remote = "";

		if (userCursor.moveToFirst()) {
			// Reads by column position. This depends on Users keeping its column order, because
			// "select *" returns columns in table order.
			last_update_remote = nullToEmpty(userCursor.getString(45));
		}

		userCursor.close();

		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		Logger.logError("db message: ", "end fetch last user info date");
		Logger.logError("Time: ", totalTime + " / 1000 seconds");

		return last_update_remote;
	}

	// Reference-counted: the database is opened on the first call only
	public synchronized SQLiteDatabase openDatabase() {
		// The first caller opens the database. Later callers share the same handle until the count
		// is released.
		openCount++;
		if (openCount == 1) {
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}

	public HashMap saveProviderDetail(String json_data, String user_id, String list_id) {

		Logger.logError("db message: ", "start save provider detail data");
		long startTime = System.currentTimeMillis();
		Boolean result = true;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateandTime = sdf.format(new Date());

		HashMap<String, String> hashMap = new HashMap<String, String>();

		SQLiteDatabase db = getInstance().openDatabase();
		db.beginTransaction();

		try {
			JSONObject dashboard = new JSONObject(json_data);
			// The server's last_update is copied into each provider row as last_update_remote.
			String last_updated = dashboard.getString("last_update");

			JSONArray vendorArray = dashboard.getJSONArray("vendor");
			// Only the first vendor entry is read. An empty vendor array throws JSONException,
			// which ends up as isSuccess "0".
			JSONObject vendor = vendorArray.getJSONObject(0);
			String agentname = vendor.getString("fullname");
			String agentcompany = vendor.getString("Company");

			JSONArray providerArray = dashboard.getJSONArray("provider");

			for (int i = 0; i < providerArray.length(); i++) {
				// Any missing key below throws JSONException and stops the loop at this provider.
				JSONObject provider = providerArray.getJSONObject(i);
				String id = provider.getString("id");
				String company = provider.getString("company");
				String contactName = provider.getString("name");
				String list_name = provider.getString("list_name_on");
				String phone = provider.getString("phone");
				String email = provider.getString("email");
				String website = provider.getString("website");
				String latitude = provider.getString("latitude");
				String longitude = provider.getString("longitude");
				String address = provider.getString("address");
				String city = provider.getString("city");
				String state_id = provider.getString("state_id");
				String state = provider.getString("state");
				String country = provider.getString("country");
				String country_id = provider.getString("country_id");
				String zip = provider.getString("zip");
				String description = provider.getString("description");
				String subcategory = provider.getString("subcategory");
				String subcategory_id = provider.getString("subcategory_id");
				String discount_on = provider.getString("discount_on");
				String discount_title = provider.getString("discount_title");
				String discount = provider.getString("discount");
				String ad = provider.getString("ad");
				String ad_id = provider.getString("ad_id");
				String logo_url = provider.getString("logo_url");
				String banner_url = provider.getString("banner_url");
				String profile_url = provider.getString("profile_url");
				String header_color = provider.getString("header_color");
				String timestamp = provider.getString("timestamp");

				String show_map = provider.getString("show_map");
				String show_address = provider.getString("show_address");

				// Empty parts are skipped so no ", , " sequences appear. Each part must be
				// non-null because getString already returned it.
				String location = "";
				if (address.length() > 0)
					location += address + ", ";
				if (city.length() > 0)
					location += city + ", ";
				if (state.length() > 0)
					location += state + ", ";
				if (country.length() > 0)
					location += country + ", ";
				if (zip.length() > 0)
					location += zip;

				// Drops the trailing separator. For example, address "1 Main", state "ON" and no
				// zip builds "1 Main, ON, ", which becomes "1 Main, ON". When zip is present no
				// separator follows it, so nothing is cut.
				if (location.length() > 2) {
					String lastTwoCharacter = location.substring(location.length() - 2, location.length());

					if (lastTwoCharacter.equalsIgnoreCase(", "))
						location = location.substring(0, location.length() - 2);
				}

				String SP_SMSValue = "";
				String SP_emailValue = "";

				// The same Users row is queried on every pass because user_id does not change
				// inside the loop.
				String selectQuery = "select * from Users where user_id=?";
				Cursor userCursor = db.rawQuery(selectQuery, new String[] { user_id });

				if (userCursor.moveToFirst()) {
					// Positions 39 and 40 of Users are read positionally. Adding or reordering
					// Users columns shifts what lands in share_provider_sms and
					// share_provider_email.
					SP_SMSValue = nullToEmpty(userCursor.getString(39));
					SP_emailValue = nullToEmpty(userCursor.getString(40));
				}

				userCursor.close();

				hashMap.put("id", id);
				hashMap.put("share_provider_sms", SP_SMSValue);
				hashMap.put("share_provider_email", SP_emailValue);
				hashMap.put("account_type", "");
				hashMap.put("company", company);
				hashMap.put("fullname", contactName);
				hashMap.put("subcategory_id", subcategory_id);
				hashMap.put("category", subcategory);
				hashMap.put("givereward", "");
				hashMap.put("getreward", "");
				hashMap.put("programtype", "");
				hashMap.put("isPro", "");
				hashMap.put("location", location);
				hashMap.put("address", address);
				hashMap.put("zip", zip);
				hashMap.put("city", city);
				hashMap.put("state", state);
				hashMap.put("state_id", state_id);
				hashMap.put("country", country);
				hashMap.put("country_id", country_id);
				hashMap.put("latitude", latitude);
				hashMap.put("longitude", longitude);
				hashMap.put("phone", phone);
				hashMap.put("website", website);
				hashMap.put("email", email);
				hashMap.put("description", description);
				hashMap.put("discount", discount);
				hashMap.put("discount_on", discount_on);
				hashMap.put("discount_title", discount_title);
				hashMap.put("ad", ad);
				hashMap.put("header_color", header_color);
				hashMap.put("show_map", show_map);
				hashMap.put("show_address", show_address);
				// The returned map is overwritten on every pass of the provider loop. After the
				// loop it holds only the last provider's fields plus the agent fields. With an
				// empty provider array it holds only isSuccess.
				hashMap.put("agentname", agentname);
				hashMap.put("agentcompany", agentcompany);

				ContentValues valuesToUpdate = new ContentValues();
				valuesToUpdate.put("company", company);
				valuesToUpdate.put("contact_name", contactName);
				valuesToUpdate.put("phone", phone);
				valuesToUpdate.put("email", email);
				valuesToUpdate.put("website", website);
				valuesToUpdate.put("address", address);
				valuesToUpdate.put("zip", zip);
				valuesToUpdate.put("city", city);
				valuesToUpdate.put("state_id", state_id);
				valuesToUpdate.put("state", state);
				valuesToUpdate.put("country_id", country_id);
				valuesToUpdate.put("country", country);
				valuesToUpdate.put("subcategory_id", subcategory_id);
				valuesToUpdate.put("subcategory", subcategory);
				valuesToUpdate.put("description", description);
				valuesToUpdate.put("discount", discount);
				valuesToUpdate.put("ad_id", ad_id);
				valuesToUpdate.put("discount_on", discount_on);
				valuesToUpdate.put("list_name", list_name);
				valuesToUpdate.put("discount_title", discount_title);
				valuesToUpdate.put("longitude", longitude);
				valuesToUpdate.put("latitude", latitude);
				valuesToUpdate.put("ad", ad);
				valuesToUpdate.put("logo_url", logo_url);
				valuesToUpdate.put("banner_url", banner_url);
				valuesToUpdate.put("profile_url", profile_url);
				valuesToUpdate.put("header_color", header_color);
				valuesToUpdate.put("timestamp", timestamp);
				// sort_order is the provider's position in the JSON array, stored as text here but
				// as an int in saveLists.
				valuesToUpdate.put("sort_order", i + "");
				valuesToUpdate.put("show_map", show_map);
				valuesToUpdate.put("show_address", show_address);
				valuesToUpdate.put("last_update", currentDateandTime);
				valuesToUpdate.put("last_update_remote", last_updated);

				selectQuery = "select * from ServiceProviders where list_id=? and provider_id=?";
				Cursor userCursor2 = db.rawQuery(selectQuery, new String[] { list_id, id });

				if (userCursor2.moveToFirst()) {
					Logger.logError("db message: ", "update service provider, provider_id=" + id);

					// A provider is identified by provider_id within a list. The same provider_id
					// under another list_id is a separate row.
					db.update("ServiceProviders", valuesToUpdate, "provider_id = ? and list_id = ? ", new String[] { id, list_id });
				}
				else {
					Logger.logError("db message: ", "insert service provider, provider_id=" + id);

					valuesToUpdate.put("user_id", user_id);
					valuesToUpdate.put("list_id", list_id);
					valuesToUpdate.put("provider_id", id);

					db.insert("ServiceProviders", null, valuesToUpdate);
				}

				userCursor2.close();
			}

			ContentValues initialValues = new ContentValues();
			// Stores an empty last_update_remote for this list, so getLastDashboardDate returns ""
			// for it afterwards. The server's last_update value is kept per provider row instead.
			initialValues.put("last_update_remote", "");
			initialValues.put("last_update", currentDateandTime);

			String selectQuery = "select * from Dashboard where list_id=?";
			Cursor userCursor2 = db.rawQuery(selectQuery, new String[] { list_id });

			// One Dashboard row per list_id. It is created on the first save and afterwards only
			// its timestamps change.
			if (userCursor2.moveToFirst()) {
				Logger.logError("db message: ", "update dashboard info, list_id=" + list_id);

				db.update("Dashboard", initialValues, "list_id = ? ", new String[] { list_id });
			}
			else {
				Logger.logError("db message: ", "insert dashboard info, list_id=" + list_id);

				initialValues.put("list_id", list_id);

				db.insert("Dashboard", null, initialValues);
			}

			userCursor2.close();
		}
		catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}

		// This commits even after a JSONException. Rows written for providers before the failing
		// key stay in the database, and the returned map carries isSuccess "0".
		db.setTransactionSuccessful();
		db.endTransaction();
		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		Logger.logError("db message: ", "end save agent profile");
		Logger.logError("Time: ", totalTime + " / 1000 seconds");

		if (result)
			hashMap.put("isSuccess", "1");
		else
			hashMap.put("isSuccess", "0");

		return hashMap;
	}
}
