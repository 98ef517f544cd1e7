package com.calvorix.realresults;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists server JSON into the local SQLite tables. Each table row is upserted: it is looked up
 * by its key, then updated if found or inserted with the key columns added.
 */
public class LocalDatabase {

	private int openCount;

	/**
	 * Stores the login response as one AppInfo row keyed by app_id. Returns false if the JSON
	 * cannot be parsed or any listed key is missing, since getString throws JSONException for an
	 * absent key.
	 */
	public boolean saveLoginData(String data) {
		DebugLog.logError("db message: ", "start save login data");
		long start = System.currentTimeMillis();
		Boolean result = true;
		try {
			// All fields are read before the database is opened. A JSONException therefore leaves
			// no transaction open and no database reference taken. Keep new getString calls above
			// openDatabase so this stays true.
			JSONObject obj = new JSONObject(data);
			String app_id = obj.getString("app_id");
			String model = obj.getString("app_model");
			String app_name = obj.getString("app_name");
			String associate_url = obj.getString("associate_url");
			String config_color_hex = obj.getString("config_color_hex");
			String user_id = obj.getString("id");
			String office_logo_md5 = obj.getString("office_logo_md5");
			String office_logo_url = obj.getString("office_logo_url");
			String partner_id = obj.getString("partner_id");
			String primary_color_hex = obj.getString("primary_color_hex");
			String secondary_color_hex = obj.getString("secondary_color_hex");
			String show_office_bar = obj.getString("show_office_bar");
			String is_background_white = obj.getString("is_background_white");
			String profile_editable = obj.getString("profile_editable");
			String disable_provider_add = obj.getString("disable_provider_add");
			String disable_provider_sort = obj
					.getString("disable_provider_sort");

			// The timestamp uses the device's default time zone, in the form "yyyy-MM-dd
			// HH:mm:ss".
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String last_update = dateFormat.format(new Date());

			ContentValues cv;
			// Each openDatabase is paired with the releaseDatabase below on the success path.
			SQLiteDatabase db = getInstance().openDatabase();
			db.beginTransaction();

			cv = new ContentValues();
			cv.put("model", model);
			cv.put("app_name", app_name);
			cv.put("primary_color_hex", primary_color_hex);
			cv.put("secondary_color_hex", secondary_color_hex);
			cv.put("config_color_hex", config_color_hex);
			cv.put("show_office_bar", show_office_bar);
			cv.put("partner_id", partner_id);
			cv.put("office_logo_url", office_logo_url);
			cv.put("office_logo_md5", office_logo_md5);
			cv.put("associate_url", associate_url);
			cv.put("app_user_id", user_id);
			cv.put("is_background_white", is_background_white);
			cv.put("profile_editable", profile_editable);
			cv.put("last_update", last_update);
			cv.put("disable_provider_add", disable_provider_add);
			cv.put("disable_provider_sort", disable_provider_sort);

			// update app info
			Cursor cursor = db.rawQuery("select * from AppInfo where app_id=?",
					new String[] { app_id });
			if (cursor.moveToFirst()) {
				DebugLog.logError("db message: ", "update app, app_id="
						+ app_id);
				db.update("AppInfo", cv, "app_id = ? ", new String[] { app_id });
			} else {
				DebugLog.logError("db message: ", "insert app, app_id="
						+ app_id);
				// app_id is added only for the insert, because the update already matches on it.
				cv.put("app_id", app_id);
				db.insert("AppInfo", null, cv);
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			getInstance().releaseDatabase();
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		// diff is in milliseconds. A 250 ms save logs "250.0 / 1000 seconds".
		double diff = System.currentTimeMillis() - start;
		DebugLog.logError("db message: ", "end save login data");
		DebugLog.logError("Time: ", (diff) + " / 1000 seconds");
		return result;
	}

	/**
	 * Stores the agent-detail response: the vendor profile, reward, office, app settings, list,
	 * dashboard, hidden ids, categories and providers. All of it is written in one transaction.
	 * Any missing key makes the method return false.
	 */
	public boolean saveAgentDetails(String data, String app_id,
			String user_id) {
		DebugLog.logError("db message: ", "start save agent detail data");
		long start = System.currentTimeMillis();

		Boolean result = true;

		ContentValues cv;

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String last_update = dateFormat.format(new Date());
		
		SQLiteDatabase db = getInstance().openDatabase();
		// The transaction begins before parsing. The code after the catch block therefore always
		// ends it and releases the database, whether or not parsing failed.
		db.beginTransaction();
		
		try {
			JSONObject obj = new JSONObject(data);
			// handle vendor's info
			JSONArray vendor = obj.getJSONArray("vendor");
			// Only the first vendor entry is used. An empty "vendor" array throws JSONException
			// here.
			JSONObject vendor_order = vendor.getJSONObject(0);
			String id = vendor_order.getString("id");
			String account_type = vendor_order.getString("account_type");
			String partner_id = vendor_order.getString("partner_id");
			String title = vendor_order.getString("title");
			String office_id = vendor_order.getString("office_id");
			String isPro = vendor_order.getString("isPro");
			String added = vendor_order.getString("added");
			// reward
			String reward = vendor_order.getString("reward");
			String give_reward = vendor_order.getString("give_reward");
			String program_type = vendor_order.getString("program_type");

			String firstname = vendor_order.getString("firstname");
			String lastname = vendor_order.getString("lastname");
			String fullname = vendor_order.getString("fullname");
			String email = vendor_order.getString("email");
			// Several keys here are capitalised ("Company", "Address", "City", "State", "Country",
			// "Website") and must match the response exactly.
			String company = vendor_order.getString("Company");
			String primary_phone = vendor_order.getString("primary_phone");
			String secondary_phone = vendor_order.getString("secondary_phone");
			String address = vendor_order.getString("Address");
			String latitude = vendor_order.getString("latitude");
			String longitude = vendor_order.getString("longitude");
			String city = vendor_order.getString("City");
			String zip = vendor_order.getString("zip");
			String state = vendor_order.getString("State");
			String state_id = vendor_order.getString("state_id");
			String country_id = vendor_order.getString("country_id");
			String country = vendor_order.getString("Country");
			String website = vendor_order.getString("Website");
			String description = vendor_order.getString("description");
			String category_name = vendor_order.getString("category_name");
			String category_id = vendor_order.getString("category_id");
			String add_name = vendor_order.getString("add_name");
			String representative_name = vendor_order.getString("representative_name");

            String bgpicture_md5 = vendor_order.getString("bgpicture_md5");
            String bg_pictureurl = vendor_order.getString("bg_pictureurl");
            String office_picture_md5 = vendor_order.getString("office_picture_md5");
            String office_pictureurl = vendor_order.getString("office_pictureurl");
			
			String picturemd5 = vendor_order.getString("picturemd5");
			String pictureurl = vendor_order.getString("pictureurl");
			
			String share_provider_sms = vendor_order.getString("share_provider_sms");
			String share_provider_email = vendor_order.getString("share_provider_email");
			String share_agent_sms = vendor_order.getString("share_agent_sms");
			String share_agent_email = vendor_order.getString("share_agent_email");
			String share_app_sms = vendor_order.getString("share_app_sms");
			String share_app_email = vendor_order.getString("share_app_email");
			String share_app_email_subject = vendor_order.getString("share_app_email_subject");
			String share_app_facebook = vendor_order.getString("share_app_facebook");
            String app_icon_link = vendor_order.getString("app_icon_link");
			String share_app_facebook_link = vendor_order.getString("share_app_facebook_link");
			String share_app_twitter = vendor_order.getString("share_app_twitter");
			String show_map = vendor_order.getString("show_map");
			String show_address = vendor_order.getString("show_address");
			String show_listing = vendor_order.getString("show_listing");
			//for listings
			String listing_url = vendor_order.getString("listing_url");
			
			String share_agent_facebook = vendor_order.getString("share_agent_facebook");
			String share_agent_twitter = vendor_order.getString("share_agent_twitter");
			String agent_profile_link = vendor_order.getString("agent_profile_link");
            String promote_app_subject = vendor_order.getString("promote_app_subject");
            String promote_app_email = vendor_order.getString("promote_app_email");
            String promote_app_sms = vendor_order.getString("promote_app_sms");

            // calculator for list
            String show_calculator = vendor_order.getString("show_calculator");
            String show_refer = vendor_order.getString("show_refer");
            String share_mortgage_subject = vendor_order.getString("share_mortgage_subject");
            String share_mortgage_email = vendor_order.getString("share_mortgage_email");
            String apply_mortgage_subject = vendor_order.getString("apply_mortgage_subject");
            String apply_mortgage_email = vendor_order.getString("apply_mortgage_email");

            String listOption = vendor_order.getString("listOption");
            String show_name = vendor_order.getString("show_name");

			String invite_code = vendor_order.getString("invite_code");

			String list_id = vendor_order.getString("list_id");
			String list_description = vendor_order.getString("list_description");
			String list_editable = vendor_order.getString("list_editable");
			String list_name = vendor_order.getString("list_name");
			String list_share = vendor_order.getString("list_share");
			String owner = vendor_order.getString("owner");
			String business_list = vendor_order.getString("business_list");
			String created = vendor_order.getString("list_create");
			String list_added = vendor_order.getString("list_added");
			String user_business_list_id = vendor_order.getString("user_business_list_id");
			String picture_url_list = vendor_order.getString("list_image_url");
			String picture_md5_list = vendor_order.getString("list_image_md5");
			String independent_list = vendor_order.getString("independent_list");
			String can_be_remove = vendor_order.getString("can_be_remove");

			// enable dashboard agent title
			String enable_agent_title = obj.getString("enable_agent_title");
			String enable_advertising = obj.getString("enable_advertising");
			String enable_banner = obj.getString("enable_banner");
			// dashboard
			String speed = obj.getString("speed");
            String discount = obj.getString("discount");
            String ad = obj.getString("ad");
			// The server's last_update is stored as last_update_remote. The local write time stays
			// in last_update.
			String dashboard_last_update = obj.getString("last_update");
			// The server's "hide_id" value is written to HideServiceProviders.hide_id further
			// down.
			String agent_live_dashboard = obj.getString("hide_id");

			// handle user info
			cv = new ContentValues();

			cv.put("firstname", firstname);
			cv.put("lastname", lastname);
			cv.put("fullname", fullname);
			cv.put("email", email);
			cv.put("accountType", account_type);
			cv.put("company", company);
			cv.put("primary_phone", primary_phone);
			cv.put("secondary_phone", secondary_phone);
			cv.put("address", address);
			cv.put("city", city);
			cv.put("zip", zip);
			cv.put("state", state);
			cv.put("country", country);
			cv.put("state_id", state_id);
			cv.put("country_id", country_id);
			cv.put("website", website);
			cv.put("category_id", category_id);
			cv.put("category_name", category_name);
			cv.put("description", description);
			cv.put("title", title);
			cv.put("office_id", office_id);
			cv.put("partner_id", partner_id);
			cv.put("profile_picture_md5", picturemd5);
			cv.put("profile_picture_url", pictureurl);
            cv.put("bgpicture_md5", bgpicture_md5);
            cv.put("bg_pictureurl", bg_pictureurl);
			cv.put("add_name", add_name);
			cv.put("added", added);
			cv.put("isPro", isPro);
			cv.put("representative_name", representative_name);
			cv.put("share_agent_sms", share_agent_sms);
			cv.put("share_agent_email", share_agent_email);
			cv.put("share_provider_sms", share_provider_sms);
			cv.put("share_provider_email", share_provider_email);
			cv.put("longitude", longitude);
			cv.put("latitude", latitude);
			cv.put("last_update", last_update);
			cv.put("show_map", show_map);
			cv.put("show_address", show_address);
			cv.put("listOption", listOption);
			cv.put("show_name", show_name);
			cv.put("show_listing", show_listing);
			cv.put("listing_url", listing_url);
			cv.put("show_calculator", show_calculator);

			cv.put("share_agent_facebook", share_agent_facebook);
			cv.put("share_agent_twitter", share_agent_twitter);
			cv.put("agent_profile_link", agent_profile_link);
            cv.put("promote_app_subject", promote_app_subject);
            cv.put("promote_app_email", promote_app_email);
            cv.put("promote_app_sms", promote_app_sms);
            cv.put("last_update_remote", dashboard_last_update);

            cv.put("share_mortgage_subject", share_mortgage_subject);
            cv.put("share_mortgage_email", share_mortgage_email);
            cv.put("apply_mortgage_subject", apply_mortgage_subject);
            cv.put("apply_mortgage_email", apply_mortgage_email);

			// update user info
			Cursor cursor = db.rawQuery("select * from Users where user_id=?",
					new String[] { id });
			if (cursor.moveToFirst()) {
				DebugLog.logError("db message: ", "update user, user_id=" + id);
				db.update("Users", cv, "user_id = ? ", new String[] { id });
			} else {
				DebugLog.logError("db message: ", "insert user, user_id=" + id);
				cv.put("user_id", id);
				db.insert("Users", null, cv);
			}
			cursor.close();
			// insert user reward
			cv = new ContentValues();

			cv.put("program_type", program_type);
			cv.put("give_reward", give_reward);
			// The vendor's "reward" value goes to Reward.get_reward. It is also copied into the
			// Lists row further down.
			cv.put("get_reward", reward);
			cv.put("last_update", last_update);

			cursor = db.rawQuery("select * from Reward where user_id=?",
					new String[] { id });
			if (cursor.moveToFirst()) {
				DebugLog.logError("db message: ", "update user reward, user_id="
						+ id);
				db.update("Reward", cv, "user_id = ? ", new String[] { id });
			} else {
				DebugLog.logError("db message: ", "insert user reward, user_id="
						+ id);
				cv.put("user_id", id);
				db.insert("Reward", null, cv);
			}
			cursor.close();

			// get org name
			String org_name = "";
			// org_name stays empty for every other account type. That empty value is still written
			// to AppOffice and overwrites any previous one.
			if (account_type.equalsIgnoreCase("7")
					|| account_type.equalsIgnoreCase("11")) {
				org_name = company;
			}

			// No AppOffice row is written when office_id is empty or "0".
			if (office_id.length() > 0 && !office_id.equalsIgnoreCase("0")) {
				// insert app office info
				cv = new ContentValues();
				cv.put("office_logo_md5", office_picture_md5);
				cv.put("office_logo_url", office_pictureurl);
				cv.put("org_name", org_name);
				cv.put("last_update", last_update);

				// update office info
				cursor = db.rawQuery("select * from AppOffice where office_id=?",
						new String[] { office_id });
				if (cursor.moveToFirst()) {
					DebugLog.logError("db message: ", "update office, office_id="
							+ office_id);
					db.update("AppOffice", cv, "office_id = ? ",
							new String[] { office_id });
				} else {
					DebugLog.logError("db message: ", "insert office, office_id="
							+ office_id);
					cv.put("office_id", office_id);
					db.insert("AppOffice", null, cv);
				}
				cursor.close();
			}

			// insert dashboard title and advertising settings
			cv = new ContentValues();
			cv.put("enable_advertising", enable_advertising);
			cv.put("enable_banner", enable_banner);
			cv.put("enable_agent_title", enable_agent_title);
            cv.put("icon_url", app_icon_link);
			cv.put("last_update", last_update);
            // update app info
            cursor = db.rawQuery("select * from AppInfo where app_id=?",
                    new String[]{app_id});
            if (cursor.moveToFirst()) {
                DebugLog.logError("db message: ", "update app info, app_id="
                        + app_id);
                db.update("AppInfo", cv, "app_id = ? ",
                        new String[]{app_id});
            } else {
                DebugLog.logError("db message: ", "insert app info, app_id="
                        + app_id);
                cv.put("app_id", app_id);
                db.insert("AppInfo", null, cv);
            }
			cursor.close();

			// insert lists info
			cv = new ContentValues();

			cv.put("list_name", list_name);
			cv.put("business_list", business_list);
			cv.put("owner", owner);
			cv.put("editable", list_editable);
			cv.put("picturemd5", picture_md5_list);
			cv.put("pictureurl", picture_url_list);
			cv.put("list_description", list_description);
			cv.put("list_share", list_share);
			cv.put("created", created);
			cv.put("added", list_added);
			cv.put("user_business_list_id", user_business_list_id);
			
			
			cv.put("share_app_sms", share_app_sms);
			cv.put("share_app_email", share_app_email);
			cv.put("share_app_email_subject", share_app_email_subject);
			cv.put("share_app_facebook", share_app_facebook);
			cv.put("share_app_twitter", share_app_twitter);
			cv.put("share_app_facebook_link", share_app_facebook_link);
            cv.put("show_refer", show_refer);

			// promote app subject
			cv.put("promote_app_subject", promote_app_subject);
			cv.put("promote_app_email", promote_app_email);
			cv.put("promote_app_sms", promote_app_sms);
			
			//for invited user leads share info
			cv.put("invite_code", invite_code);
			
			cv.put("independent_list", independent_list);
			cv.put("reward", reward);
			cv.put("can_be_remove", can_be_remove);

            cv.put("show_listing", show_listing);
            cv.put("show_calculator", show_calculator);
            cv.put("listOption", listOption);

			String s = "";
			String[] args;
			// A non-empty user_id narrows the lookup to that user's copy of the list. An empty one
			// matches any row for the list and vendor.
			if (user_id.length() > 0) {//user business list
				s = "select * from Lists where list_id=? and vendor_id=? and user_id=?";
				args = new String[] { list_id, id, user_id };
			}else{

				s = "select * from Lists where list_id=? and vendor_id=?";
				args = new String[] { list_id, id };
			}
			
			cursor = db.rawQuery(s, args);
			
			if (cursor.moveToFirst()) {
				DebugLog.logError("db message: ", "update list info, user_id="
						+ id+", list_id="+list_id);

               db.update("Lists", cv, "vendor_id = ? and list_id = ?",
						new String[] { id, list_id });
			} else {
				DebugLog.logError("db message: ", "insert list info, user_id="
						+ id+", list_id="+list_id);
				// The key columns are set only on insert. user_id may be stored as an empty
				// string.
				cv.put("vendor_id", id);
				cv.put("user_id", user_id);
				cv.put("list_id", list_id);
				db.insert("Lists", null, cv);
			}
			cursor.close();

			// insert dashboard info
			cv = new ContentValues();
			
			cv.put("speed", speed);
			cv.put("discount", discount);
			cv.put("ad", ad);
			cv.put("user_id", id);
			cv.put("last_update_remote", dashboard_last_update);
			cv.put("last_update", last_update);
			
			// update dashboard
			cursor = db.rawQuery("select * from Dashboard where list_id=?",
					new String[] { list_id });
			if (cursor.moveToFirst()) {
				DebugLog.logError("db message: ",
						"update dashboard info, list_id=" + list_id);
				db.update("Dashboard", cv, "list_id = ? ",
						new String[] { list_id });
			} else {
				DebugLog.logError("db message: ",
						"insert dashboard info, list_id=" + list_id);
				cv.put("list_id", list_id);
				db.insert("Dashboard", null, cv);
			}
			cursor.close();

			// insert hide ids info
			cv = new ContentValues();
	
			cv.put("hide_id", agent_live_dashboard);
			cv.put("last_update_remote", dashboard_last_update);
			cv.put("last_update", last_update);

			// update hide ids
			cursor = db.rawQuery(
					"select * from HideServiceProviders where list_id=? and dashboard=1",
					new String[] { list_id });
			if (cursor.moveToFirst()) {
				DebugLog.logError("db message: ", "update hide ids, list_id="
						+ list_id);
				db.update("HideServiceProviders", cv,
						"list_id = ? and dashboard=1",
						new String[] { list_id });

			} else {
				DebugLog.logError("db message: ", "insert hide ids, list_id="
						+ list_id);
				cv.put("list_id", list_id);
				cv.put("user_id", id);
				cv.put("dashboard", "1");
				db.insert("HideServiceProviders", null, cv);

			}
			cursor.close();

			// handle category's info
			ArrayList<String> cates = new ArrayList<String>();
			// A missing "category" key throws JSONException after the earlier tables have already
			// been written in this transaction.
			JSONArray category = obj.getJSONArray("category");
			for (int i = 0; i < category.length(); i++) {
				JSONObject category_order = category.getJSONObject(i);
				String cate_id = category_order.getString("id");
				String name = category_order.getString("category_name");
				String count = category_order.getString("count");
				String category_image = category_order
						.getString("category_image");
                String category_background_image = category_order
                        .getString("category_background_image");
				String timestamp = category_order.getString("timestamp");

				// Collects every category id sent, for the stale-row delete after the loop.
				cates.add(cate_id);
				cv = new ContentValues();

				cv.put("category_name", name);
				cv.put("category_image", category_image);
                cv.put("category_background_image", category_background_image);
				cv.put("count", count);
				// sort_order is the position in the response array, so the third category gets
				// "2".
				cv.put("sort_order", "" + i);
				cv.put("picture_timestamp", timestamp);
				cv.put("last_update", last_update);

				// update category
				cursor = db.rawQuery(
						"select * from Categories where list_id=? and category_id=?",
						new String[] { list_id, cate_id });
				if (cursor.moveToFirst()) {
					DebugLog.logError("db message: ",
							"update category, category_id=" + cate_id);
					db.update("Categories", cv,
							"category_id = ? and list_id = ? ", new String[] {
									cate_id, list_id });
				} else {
					DebugLog.logError("db message: ",
							"insert category, category_id=" + cate_id);
					cv.put("user_id", id);
					cv.put("list_id", list_id);
					cv.put("category_id", cate_id);
					db.insert("Categories", null, cv);
				}
				cursor.close();
			}

			// remove categories no longer sent by the server
			if (cates.size() > 0) {
				ArrayList<Object> cateArgs = new ArrayList<Object>(cates);
				cateArgs.add(list_id);
				db.execSQL("delete from Categories where category_id not IN ("
						+ TextUtils.join(",", Collections.nCopies(cates.size(), "?"))
						+ ") and list_id=?", cateArgs.toArray());
			} else {
				db.execSQL("delete from Categories where list_id=?",
						new Object[] { list_id });
			}

			// handle provider's info
			ArrayList<String> pros = new ArrayList<String>();
			JSONArray provider = obj.getJSONArray("provider");

			for (int i = 0; i < provider.length(); i++) {
				JSONObject provider_order = provider.getJSONObject(i);
				String provider_id = provider_order.getString("id");
				String pro_company = provider_order.getString("company");
				String pro_name = provider_order.getString("name");
				String list_name_on = provider_order.getString("list_name_on");
				String pro_phone = provider_order.getString("phone");
				String pro_email = provider_order.getString("email");
				String pro_website = provider_order.getString("website");
				String pro_latitude = provider_order.getString("latitude");
				String pro_longitude = provider_order.getString("longitude");
				String pro_address = provider_order.getString("address");
				String pro_city = provider_order.getString("city");
				String pro_state_id = provider_order.getString("state_id");
				String pro_state = provider_order.getString("state");
				String pro_country = provider_order.getString("country");
				String pro_country_id = provider_order.getString("country_id");
				String pro_zip = provider_order.getString("zip");
				String pro_description = provider_order.getString("description");
				String subcategory = provider_order.getString("subcategory");
				String subcategory_id = provider_order
						.getString("subcategory_id");
				String discount_on = provider_order.getString("discount_on");
				String discount_title = provider_order
						.getString("discount_title");
                String pro_discount = provider_order.getString("discount");
                String pro_ad = provider_order.getString("ad");

				String adId = provider_order.getString("ad_id");
				String logo_url = provider_order.getString("logo_url");
				String banner_url = provider_order.getString("banner_url");
				String profile_url = provider_order.getString("profile_url");
				String header_color = provider_order.getString("header_color");
				String timestamp = provider_order.getString("timestamp");

				String pro_show_map = provider_order.getString("show_map");
				String pro_show_address = provider_order.getString("show_address");
				String is_user_provider = provider_order
						.getString("is_user_provider");
				String lock = provider_order.getString("lock");
				String show = provider_order.getString("show");
				String is_market_place = provider_order
						.getString("is_market_place");

				// Collects every provider id sent, for the stale-row delete after the loop.
				pros.add(provider_id);
				cv = new ContentValues();

				cv.put("company", pro_company);
				cv.put("contact_name", pro_name);
				cv.put("phone", pro_phone);
				cv.put("email", pro_email);
				cv.put("website", pro_website);
				cv.put("address", pro_address);
				cv.put("zip", pro_zip);
				cv.put("city", pro_city);
				cv.put("state_id", pro_state_id);
				cv.put("state", pro_state);
				cv.put("country_id", pro_country_id);
				cv.put("country", pro_country);
				cv.put("subcategory_id", subcategory_id);
				cv.put("subcategory", subcategory);
				cv.put("description", pro_description);
				cv.put("discount", pro_discount);
				cv.put("ad_id", adId);
				cv.put("discount_on", discount_on);
				// The provider's "list_name_on" value is stored in the list_name column.
				cv.put("list_name", list_name_on);
				cv.put("discount_title", discount_title);
				cv.put("longitude", pro_longitude);
				cv.put("latitude", pro_latitude);
				cv.put("ad", pro_ad);
				cv.put("logo_url", logo_url);
				cv.put("banner_url", banner_url);
				cv.put("profile_url", profile_url);
				cv.put("header_color", header_color);
				cv.put("timestamp", timestamp);
				// As with categories, sort_order is the index in the "provider" array.
				cv.put("sort_order", "" + i);
				cv.put("show_map", pro_show_map);
				cv.put("show_address", pro_show_address);
				cv.put("is_user_provider", is_user_provider);
				cv.put("lock", lock);
				cv.put("show", show);
				// user_id is the vendor id and is set on update as well as insert.
				cv.put("user_id", id);
				cv.put("is_market_place", is_market_place);
				cv.put("last_update_remote", dashboard_last_update);
				cv.put("last_update", last_update);

				// update service provider
				cursor = db.rawQuery("select * from ServiceProviders where list_id=? and provider_id=?",
						new String[] { list_id, provider_id });
				if (cursor.moveToFirst()) {
					DebugLog.logError("db message: ",
							"update service provider, provider_id="
									+ provider_id);
					db.update("ServiceProviders", cv,
							"provider_id = ? and list_id = ? ", new String[] {
									provider_id, list_id });
				} else {
					DebugLog.logError("db message: ",
							"insert service provider, provider_id="
									+ provider_id);
					cv.put("list_id", list_id);
					cv.put("provider_id", provider_id);
					db.insert("ServiceProviders", null, cv);
				}
				cursor.close();
			}

			// remove providers no longer sent by the server
			if (pros.size() > 0) {
				ArrayList<Object> proArgs = new ArrayList<Object>(pros);
				proArgs.add(list_id);
				db.execSQL("delete from ServiceProviders where provider_id not IN ("
						+ TextUtils.join(",", Collections.nCopies(pros.size(), "?"))
						+ ") and list_id=?", proArgs.toArray());
			} else {
				db.execSQL("delete from ServiceProviders where list_id=?",
						new Object[] { list_id });
			}

		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
        // This is reached after the catch too, so the transaction is always closed and the
        // database always released.
        db.setTransactionSuccessful();
		db.endTransaction();
		getInstance().releaseDatabase();
		double diff = System.currentTimeMillis() - start;
		DebugLog.logError("db message: ", "end save agent detail data");
		DebugLog.logError("Time: ", (diff) + " / 1000 seconds");
		return result;
	}

}
