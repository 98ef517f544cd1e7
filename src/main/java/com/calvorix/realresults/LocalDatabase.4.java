package com.calvorix.realresults;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDatabase {
	private static SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;
	private int openCount;

	public synchronized void releaseDatabase() {
		openCount--;
		if (openCount == 0) {
			// Closing database
			database.close();
		}
	}

	// fetch vendor info, app flags and discount providers of a user or list as JSON
	public String fetchDiscountsJson(String user_id,String app_id,String list_id)
	{
		AppLog.log("db message: ","start fetch discounts,user_id=" + user_id);
		long start_time = System.currentTimeMillis();

		SQLiteDatabase database = getInstance().openDatabase();
		JSONObject ret_data = new JSONObject();
		try {
			JSONObject result = new JSONObject();
			result.put("status","0");
			ret_data.put("status",result);

			Cursor cursor = database.rawQuery("select * from Users where user_id="+user_id + " ",null);
			if (cursor.moveToFirst())
			{
				String vendor_id = user_id;
				String fullname = nullToEmpty(cursor.getString(4));
				String Company = nullToEmpty(cursor.getString(7));
				String share_provider_sms = nullToEmpty(cursor.getString(39));//SMS sharing enabled
				String share_provider_email = nullToEmpty(cursor.getString(40));//Email sharing enabled
				String enable_advertising;
				String enable_banner;
				Cursor cursor_appinfo = database.rawQuery("select * from AppInfo where app_id="+app_id,null);
				if (cursor_appinfo.moveToFirst())
				{
					enable_advertising = nullToEmpty(cursor_appinfo.getString(19));
					enable_banner = nullToEmpty(cursor_appinfo.getString(21));
				}
				else
				{
					enable_banner = "0";
					enable_advertising = "0";
				}
				cursor_appinfo.close();
				JSONArray vendor = new JSONArray();
				JSONObject vendor_info = new JSONObject();
				vendor_info.put("id",vendor_id);
				vendor_info.put("fullname",fullname);
				vendor_info.put("Company",Company);
				vendor_info.put("share_provider_sms",share_provider_sms);
				vendor_info.put("share_provider_email",share_provider_email);
				vendor.put(vendor_info);

				JSONArray arr = new JSONArray();
				String queryStr = "select * from DiscountServiceProviders where user_id="+user_id+" order by sort_order asc";
				if(list_id.length() > 0)
				    queryStr = "select * from DiscountServiceProviders where list_id="+list_id+" order by sort_order asc";
				Cursor cursor3 = database.rawQuery(queryStr,null);
				if (cursor3 != null && cursor3.moveToFirst()) {
					do {
						String id = nullToEmpty(cursor3.getString(1));
						String company = nullToEmpty(cursor3.getString(2));
						String contact_name = nullToEmpty(cursor3.getString(3));
						String phone = nullToEmpty(cursor3.getString(4));
						String email = nullToEmpty(cursor3.getString(5));
						String website = nullToEmpty(cursor3.getString(6));
						String address = nullToEmpty(cursor3.getString(7));
						String zip_code = nullToEmpty(cursor3.getString(8));
						String city = nullToEmpty(cursor3.getString(9));
						String state_id = nullToEmpty(cursor3.getString(10));
						String state = nullToEmpty(cursor3.getString(11));
						String country_id = nullToEmpty(cursor3.getString(12));
						String country = nullToEmpty(cursor3.getString(13));
						String subcategory_id = nullToEmpty(cursor3.getString(14));
						String subcategory = nullToEmpty(cursor3.getString(15));
						String description = nullToEmpty(cursor3.getString(18));
						String discount = nullToEmpty(cursor3.getString(19));
						String ad_id = nullToEmpty(cursor3.getString(20));
						String list_name_on = nullToEmpty(cursor3.getString(21));
						String discount_on = nullToEmpty(cursor3.getString(22));
						String discount_title = nullToEmpty(cursor3.getString(23));
						String longitude = nullToEmpty(cursor3.getString(24));
						String latitude = nullToEmpty(cursor3.getString(25));
						String ad = nullToEmpty(cursor3.getString(26));
						String logo_url = nullToEmpty(cursor3.getString(27));
						String banner_url = nullToEmpty(cursor3.getString(28));
						String profile_url = nullToEmpty(cursor3.getString(29));
						String header_color = nullToEmpty(cursor3.getString(30));
						String timestamp = nullToEmpty(cursor3.getString(31));
						String show_map = nullToEmpty(cursor3.getString(39));
						String show_address = nullToEmpty(cursor3.getString(40));

						JSONObject double_objectS = new JSONObject();
						double_objectS.put("id", id);
						double_objectS.put("list_id", list_id);
						double_objectS.put("company", company);
						double_objectS.put("name", contact_name);
						double_objectS.put("list_name_on", list_name_on);
						double_objectS.put("phone", phone);
						double_objectS.put("email", email);
						double_objectS.put("website", website);
						double_objectS.put("latitude", latitude);
						double_objectS.put("longitude", longitude);
						double_objectS.put("address", address);
						double_objectS.put("city", city);
						double_objectS.put("state_id", state_id);
						double_objectS.put("state", state);
						double_objectS.put("country", country);
						double_objectS.put("country_id", country_id);
						double_objectS.put("zip", zip_code);
						double_objectS.put("description", description);
						double_objectS.put("subcategory_id", subcategory_id);
						double_objectS.put("subcategory", subcategory);
                        double_objectS.put("discount_on", discount_on);
                        double_objectS.put("discount_title", discount_title);
                        double_objectS.put("discount", discount);
						double_objectS.put("ad", ad);
						double_objectS.put("ad_id", ad_id);
						double_objectS.put("logo_url", logo_url);
						double_objectS.put("banner_url", banner_url);
                        double_objectS.put("profile_url",  profile_url);
                        double_objectS.put("header_color", header_color);
		                double_objectS.put("timestamp", timestamp);
		                double_objectS.put("show_map", show_map);
		                double_objectS.put("show_address", show_address);
                        double_objectS.put("is_provider", "1");

						arr.put(double_objectS);
					} while (cursor3.moveToNext());

				}
				cursor3.close();


				ret_data = new JSONObject();
				JSONObject result23 = new JSONObject();
				result23.put("status", "1");
				ret_data.put("status", result23);
				ret_data.put("enable_advertising",enable_advertising);
				ret_data.put("enable_banner",enable_banner);
				ret_data.put("vendor",vendor);
				ret_data.put("provider", arr);


			}
			cursor.close();

		}
		catch (JSONException e)
		{
			AppLog.log("db error: ","create json object error " + e.getMessage().toString());
		}

		getInstance().releaseDatabase();
		double diff;
		diff = System.currentTimeMillis() - start_time;
		AppLog.log("db message: ","end fetch discount data");
		AppLog.log("Time: ", diff + " / 1000 seconds");
		return ret_data.toString();
	}

	public String fetchHideIdsForUserProvider(String user_id)
	{
		AppLog.log("db message: ","start fetch hide ids for user provider,user_id=" + user_id);
		long start_time = System.currentTimeMillis();
		SQLiteDatabase database = getInstance().openDatabase();

		String hide_ids = "";
		Cursor cursor = database.rawQuery("select * from HideServiceProviders where user_id="+user_id + " and dashboard=2",null);
		if (cursor.moveToFirst()) {
			hide_ids = nullToEmpty(cursor.getString(1));
		}
		cursor.close();

		getInstance().releaseDatabase();
		double diff;
		diff = System.currentTimeMillis() - start_time;
		AppLog.log("db message: ","end fetch hide ids for user provider");
		AppLog.log("Time: ", diff + " / 1000 seconds");
		return hide_ids;
	}

	public String fetchLastProviderInfoDate(String provider_id, String list_id)
	{
		AppLog.log("db message: ","start fetch last provider info date,provider_id=" + provider_id);
		long start_time = System.currentTimeMillis();
		SQLiteDatabase database = getInstance().openDatabase();

		String last_updated = "";
		Cursor cursor = database.rawQuery("select * from ServiceProviders where provider_id="+provider_id +" and list_id="+list_id,null);
		if (cursor.moveToFirst()) {
			last_updated = nullToEmpty(cursor.getString(39));
		}
		cursor.close();

		getInstance().releaseDatabase();
		double diff;
		diff = System.currentTimeMillis() - start_time;
		AppLog.log("db message: ","end fetch last provider info date");
		AppLog.log("Time: ", diff + " / 1000 seconds");
		return last_updated;
	}



	public HashMap fetchUserActivities()
	{
		HashMap<String, String> retval = new HashMap<String, String>();
		AppLog.log("db message: ","start fetch user activity");
		long start_time = System.currentTimeMillis();
		SQLiteDatabase database = getInstance().openDatabase();

		String user_ids = "";
		String activities = "";
		String web_urls = "";
		String add_dates = "";
		String app_user_id = "";
		Cursor cursor = database.rawQuery("select * from UserActivities ",null);
		if (cursor != null && cursor.moveToFirst()) {
			do{
				String user_id = nullToEmpty(cursor.getString(1));
				app_user_id = nullToEmpty(cursor.getString(2));
				String activity_type = nullToEmpty(cursor.getString(3));
				String web_url = nullToEmpty(cursor.getString(4));
				String add_date = nullToEmpty(cursor.getString(5));
				// empty values become a blank so the comma-joined lists stay aligned
				if(user_id.length() == 0)
					user_id = " ";
				if(activity_type.length() == 0)
					activity_type = " ";
				if(web_url.length() == 0)
					web_url = " ";
				if(add_date.length() == 0)
					add_date = " ";

				if(user_ids.length() == 0)
					user_ids = user_id;
				else
					user_ids += "," + user_id;

				if(activities.length() == 0)
					activities = activity_type;
				else
					activities += "," + activity_type;

				if(web_urls.length() == 0)
					web_urls = web_url;
				else
					web_urls += "," + web_url;

				if(add_dates.length() == 0)
					add_dates = add_date;
				else
					add_dates += "," + add_date;
			}while (cursor.moveToNext());

		}
		cursor.close();

		getInstance().releaseDatabase();

		retval.put("userIds", user_ids);
		retval.put("activities", activities);
		retval.put("urls", web_urls);
		retval.put("dates", add_dates);
		retval.put("app_user_id", app_user_id);
		double diff;
		diff = System.currentTimeMillis() - start_time;
		AppLog.log("db message: ","end fetch user activity");
		AppLog.log("Time: ", diff + " / 1000 seconds");
		return retval;
	}

	// save list members JSON data to database
	public boolean saveListMembers(String json,String Vendor_id,String ListID)
	{
		AppLog.log("db message: ","start save list member data, vendor_id="+ Vendor_id + ", list_id=" + ListID);
		long start_time = System.currentTimeMillis();
		boolean ret_val = true;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String last_update = sdf.format(new Date());

		SQLiteDatabase database = getInstance().openDatabase();
		database.beginTransaction();

		try {
			JSONObject obj = new JSONObject(json);
			String status = obj.getString("status");
			JSONObject jstatus = new JSONObject(status);
			status = jstatus.getString("status");
			ArrayList<String> user_list = new ArrayList<String>();
			if (status.equalsIgnoreCase("1")) {
				String last_update_remote = obj.getString("last_update");
				JSONArray arr = obj.getJSONArray("users");
				for (int j = 0; j < arr.length(); j++) {
					JSONObject pr2 = arr.getJSONObject(j);
					String user_id = pr2.getString("user_id");
					String user_business_list_id = pr2.getString("user_business_list_id");
					String firstname = pr2.getString("firstname");
					String lastname = pr2.getString("lastname");
					String fullname = pr2.getString("fullname");
					String company = pr2.getString("company");

					String phone = pr2.getString("phone");
					String sms = pr2.getString("sms");
					String website = pr2.getString("website");
					String email = pr2.getString("email");
					String description = pr2.getString("description");
					String category = pr2.getString("category");
					String address = pr2.getString("address");
					String city = pr2.getString("city");
					String state = pr2.getString("state");
					String country = pr2.getString("country");
					String zip_code = pr2.getString("zip");
					String picture_md5_hash = pr2.getString("picturemd5");
					String profile_url = pr2.getString("profileurl");
					String add_date = pr2.getString("add_date");
					String editable = pr2.getString("editable");
					String active = pr2.getString("active");

					user_list.add(user_id);

					ContentValues values1 = new ContentValues();
					values1.put("firstname", firstname);
					values1.put("lastname", lastname);
					values1.put("fullname", fullname);
					values1.put("phone",phone);
					values1.put("sms",sms);
					values1.put("website",website);
					values1.put("company",company);
					values1.put("email", email);
					values1.put("description", description);
					values1.put("category", category);
					values1.put("address", address);
					values1.put("city", city);
					values1.put("state", state);
					values1.put("country", country);
					values1.put("zip", zip_code);
					values1.put("picturemd5", picture_md5_hash);
					values1.put("profileurl", profile_url);

					values1.put("user_business_list_id", user_business_list_id);
					values1.put("sort_order", j);
					values1.put("added", add_date);
					values1.put("editable", editable);
					values1.put("active", active);

					values1.put("last_update_remote", last_update_remote);
					values1.put("last_update", last_update);

					Cursor cursor = database.rawQuery("select * from ListMembers where list_id=? and vendor_id=? and user_id=?",new String[]{ListID, Vendor_id, user_id});

					if (cursor.moveToFirst())
					{
						AppLog.log("db message: ","update list member, list_id="+ListID+" and vendor_id="+Vendor_id+" and user_id="+ user_id);
						database.update("ListMembers", values1, "vendor_id = ? and list_id = ? and user_id = ? ",new String[]{Vendor_id, ListID, user_id});
					}
					else
					{
						AppLog.log("db message: ","insert list member, list_id="+ListID+" and vendor_id="+Vendor_id+" and user_id="+ user_id);
						//new row, set the key columns
						values1.put("list_id", ListID);
						values1.put("user_id", user_id);
						values1.put("vendor_id", Vendor_id);
						database.insert("ListMembers", null, values1);
					}
					cursor.close();
				}

			}
			//delete removed user
			String query_string = "delete from ListMembers where list_id=? and vendor_id=?";
			ArrayList<Object> delete_args = new ArrayList<Object>();
			if(user_list.size() > 0){
				StringBuilder placeholders = new StringBuilder();
				for (int k = 0; k < user_list.size(); k++) {
					if (k > 0)
						placeholders.append(",");
					placeholders.append("?");
				}
				String temp = placeholders.toString();
				query_string = "delete from ListMembers where user_id not IN ("+ temp + ") and list_id=? and vendor_id=?";
				delete_args.addAll(user_list);
			}
			delete_args.add(ListID);
			delete_args.add(Vendor_id);
			//execute query
			database.execSQL(query_string, delete_args.toArray());

		} catch (JSONException gett) {
			gett.printStackTrace();
			ret_val = false;
		}

		database.setTransactionSuccessful();
		database.endTransaction();
		getInstance().releaseDatabase();

		double diff;
		diff = System.currentTimeMillis() - start_time;
		AppLog.log("db message: ","end list members");
		AppLog.log("Time: ", diff + " / 1000 seconds");
		return ret_val;
	}


	public String fetchHideIdsForDiscount(String user_id,String list_id)
	{
		AppLog.log("db message: ","start fetch hide ids for discount,user_id=" + user_id);
		long start_time = System.currentTimeMillis();
		SQLiteDatabase database = getInstance().openDatabase();

		String hide_ids = "";
		String queryString = "select * from HideServiceProviders where user_id="+user_id + " and dashboard=0";
		if(list_id.length() > 0)
			queryString = "select * from HideServiceProviders where list_id="+list_id + " and dashboard=0";
		Cursor cursor = database.rawQuery(queryString,null);
		if (cursor.moveToFirst()) {
			hide_ids = nullToEmpty(cursor.getString(1));
		}
		cursor.close();

		getInstance().releaseDatabase();
		double diff;
		diff = System.currentTimeMillis() - start_time;
		AppLog.log("db message: ","end fetch hide ids for discount");
		AppLog.log("Time: ", diff + " / 1000 seconds");
		return hide_ids;
	}

	public ArrayList searchProviders(String user_id,String list_id,String text)
	{
		AppLog.log("db message: ","start search text in providers");
		ArrayList<HashMap<String,String>> arr = new ArrayList<HashMap<String,String>>();

		long start_time = System.currentTimeMillis();

		SQLiteDatabase database = getInstance().openDatabase();

		// the search text is bound as a LIKE pattern for each searched column
		String like = "%" + text + "%";
		String[] like_args = new String[]{like, like, like, like, like, like, like};
		String query_string = "select * from ServiceProviders where user_id="+user_id+" and (contact_name LIKE ? or company LIKE ? or city LIKE ? or subcategory LIKE ? or discount LIKE ? or discount_title LIKE ? or description LIKE ?) order by sort_order asc";
		if(list_id.length() > 0)
			query_string = "select * from ServiceProviders where list_id="+list_id+" and (contact_name LIKE ? or company LIKE ? or city LIKE ? or subcategory LIKE ? or discount LIKE ? or discount_title LIKE ? or description LIKE ?) order by sort_order asc";
		AppLog.log("querySQL ",query_string);
		Cursor cursor3 = database.rawQuery(query_string,like_args);

		if (cursor3 != null && cursor3.moveToFirst()) {
			do {
				String id = nullToEmpty(cursor3.getString(1));
				String company = nullToEmpty(cursor3.getString(2));
				String contact_name = nullToEmpty(cursor3.getString(3));
				String phone = nullToEmpty(cursor3.getString(4));
				String email = nullToEmpty(cursor3.getString(5));
				String website = nullToEmpty(cursor3.getString(6));
				String address = nullToEmpty(cursor3.getString(7));
				String zip_code = nullToEmpty(cursor3.getString(8));
				String city = nullToEmpty(cursor3.getString(9));
				String state_id = nullToEmpty(cursor3.getString(10));
				String state = nullToEmpty(cursor3.getString(11));
				String country_id = nullToEmpty(cursor3.getString(12));
				String country = nullToEmpty(cursor3.getString(13));
				String subcategory_id = nullToEmpty(cursor3.getString(14));
				String category_id = nullToEmpty(cursor3.getString(16));
				String category = nullToEmpty(cursor3.getString(17));
				String subcategory = nullToEmpty(cursor3.getString(15));
                String description = nullToEmpty(cursor3.getString(18));

                String discount = nullToEmpty(cursor3.getString(19));
                String ad_id = nullToEmpty(cursor3.getString(20));
                String list_name_on = nullToEmpty(cursor3.getString(21));
                String discount_on = nullToEmpty(cursor3.getString(22));
                String discount_title = nullToEmpty(cursor3.getString(23));
				String longitude = nullToEmpty(cursor3.getString(24));
                String latitude = nullToEmpty(cursor3.getString(25));
                String ad = nullToEmpty(cursor3.getString(26));
                String logo_url = nullToEmpty(cursor3.getString(27));
                String banner_url = nullToEmpty(cursor3.getString(28));
				String profile_url = nullToEmpty(cursor3.getString(29));
                String header_color = nullToEmpty(cursor3.getString(30));
                String timestamp = nullToEmpty(cursor3.getString(31));

                String show_map = nullToEmpty(cursor3.getString(38));
                String show_address = nullToEmpty(cursor3.getString(40));
                String active = nullToEmpty(cursor3.getString(42));
                String lock = nullToEmpty(cursor3.getString(43));
                String show = nullToEmpty(cursor3.getString(44));
                String is_market_place = nullToEmpty(cursor3.getString(45));

                HashMap<String,String> double_objectS = new HashMap<String, String>();
				double_objectS.put("id", id);
				double_objectS.put("list_id", list_id);
				double_objectS.put("is_provider", "1");
				double_objectS.put("company", company);
				double_objectS.put("name", contact_name);
				double_objectS.put("list_name_on", list_name_on);
				double_objectS.put("phone", phone);
				double_objectS.put("email", email);
				double_objectS.put("website", website);

				double_objectS.put("latitude", latitude);
				double_objectS.put("longitude", longitude);
				double_objectS.put("address", address);
				double_objectS.put("city", city);
				double_objectS.put("state_id", state_id);
				double_objectS.put("state", state);
				double_objectS.put("country", country);
				double_objectS.put("country_id", country_id);
				double_objectS.put("zip", zip_code);

				double_objectS.put("description", description);
				double_objectS.put("subcategory_id", subcategory_id);
				double_objectS.put("subcategory", subcategory);
				double_objectS.put("category_id", category_id);
				double_objectS.put("category", category);
				double_objectS.put("discount_on", discount_on);
				double_objectS.put("discount_title", discount_title);
				double_objectS.put("discount", discount);

				double_objectS.put("ad", ad);
				double_objectS.put("ad_id", ad_id);
				double_objectS.put("logo_url", logo_url);
				double_objectS.put("banner_url", banner_url);
				double_objectS.put("profile_url",  profile_url);
				double_objectS.put("header_color", header_color);
				double_objectS.put("timestamp", timestamp);

				double_objectS.put("show_map", show_map);
				double_objectS.put("show_address", show_address);
				double_objectS.put("is_user_provider", active);
				double_objectS.put("lock", lock);
				double_objectS.put("show", show);
				double_objectS.put("is_market_place", is_market_place);

				arr.add(double_objectS);

			} while (cursor3.moveToNext());

		}
		cursor3.close();

		getInstance().releaseDatabase();
		double diff;
		diff = System.currentTimeMillis() - start_time;
		AppLog.log("db message: ","end search provider");
		AppLog.log("Time: ", diff + " / 1000 seconds");
		return arr;
	}

	public boolean deleteUserActivities()
	{
		AppLog.log("db message: ","start delete user activiy");
		long start_time = System.currentTimeMillis();

		boolean ret_val = true;

		SQLiteDatabase database = getInstance().openDatabase();
		database.beginTransaction();
		database.delete("UserActivities", null, null);
		database.setTransactionSuccessful();
		database.endTransaction();

		getInstance().releaseDatabase();

		double diff;
		diff = System.currentTimeMillis() - start_time;
		AppLog.log("db message: ","end delete user activiy");
		AppLog.log("Time: ", diff + " / 1000 seconds");
		return ret_val;
	}

}
