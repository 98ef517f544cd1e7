package com.calvorix.realresults;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local SQLite access for profiles, categories, providers and agents. Every method pairs
 * getInstance().openDatabase() with releaseDatabase() and reads columns by position from "select
 * *", so these methods depend on the table column order.
 */
public class LocalDatabase{

    private static SQLiteOpenHelper dbHelper;
    private int openCount;

    /**
     * Returns one map per ProviderCategories row, sorted by name, with "id" from column 1 and
     * "name" from column 2. The list is empty when the table has no rows.
     */
    public ArrayList getProviderCategories(){
        ArrayList category_array = new ArrayList();
        Logger.logError("db message: ", "start fetch provider categories");
        long time_start = System.currentTimeMillis();

        SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();

        Cursor cursor =  database.rawQuery("select * from ProviderCategories order by name asc ", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = nullToEmpty(cursor.getString(1));
                    String name = nullToEmpty(cursor.getString(2));
                    HashMap hashMap = new HashMap();
                    hashMap.put("id", id);
                    hashMap.put("name", name);
                    category_array.add(hashMap);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        LocalDatabase.getInstance().releaseDatabase();
        long time_end = System.currentTimeMillis();
        // The value is in milliseconds. 250 means 0.25 s, which is what the "/ 1000 seconds" label
        // asks the reader to work out.
        double time_spend = time_end - time_start;
        Logger.logError("db message: ", "end fetch provider categories");
        Logger.logError("Time: ", time_spend + " / 1000 seconds");
        return category_array;
    }

    /**
     * Parses the first entry of the "vendor" array and upserts it into Users and Reward inside one
     * transaction. It returns a map for the caller whose keys differ from the JSON keys, for
     * example "category", "givereward" and "phone". "isSuccess" is "1" when the data is stored and
     * "0" when parsing failed.
     */
    public HashMap saveAgentProfile(String server_data, String source){
        Logger.logError("db message: ", "start save agent profile data");
        long time_start = System.currentTimeMillis();

        Boolean isSuccess = true;
        // Uses local time in sortable text form, for example "2024-01-31 09:05:00". The same value
        // goes into Users.last_update and Reward.last_update.
        String curr_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        HashMap map = new HashMap();

        // All JSON reads come before the first table write. A caught JSONException therefore means
        // no row was written, and the commit after the catch block has nothing to commit. Keep any
        // new getString call above the writes.
        SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();
        database.beginTransaction();
        try {
            // getString throws JSONException when a key is missing, so every key read below is
            // required. A "vendor" array that is empty or absent also ends in the catch block.
            JSONObject jsonObject = new JSONObject(server_data);
        JSONArray vendor_array = jsonObject.getJSONArray("vendor");
        JSONObject vendor_object = vendor_array.getJSONObject(0);
        String id = vendor_object.getString("id");
        String account_type = vendor_object.getString("account_type");
        String partner_id = vendor_object.getString("partner_id");
        String title = vendor_object.getString("title");
        String office_id = vendor_object.getString("office_id");
        String is_pro = vendor_object.getString("isPro");
        String added = vendor_object.getString("added");
        String get_reward = vendor_object.getString("reward");
        String give_reward = vendor_object.getString("give_reward");
        String program_type = vendor_object.getString("program_type");

        String firstname = vendor_object.getString("firstname");
        String lastname = vendor_object.getString("lastname");
        String fullname = vendor_object.getString("fullname");
        String email = vendor_object.getString("email");
        String company = vendor_object.getString("Company");
        String primary_phone = vendor_object.getString("primary_phone");
        String secondary_phone = vendor_object.getString("secondary_phone");
        String address = vendor_object.getString("Address");
        String latitude = vendor_object.getString("latitude");
        String longitude = vendor_object.getString("longitude");
        String city = vendor_object.getString("City");
        String zip_code = vendor_object.getString("zip");
        String state = vendor_object.getString("State");
        String country = vendor_object.getString("Country");
        String website = vendor_object.getString("Website");

        String description = vendor_object.getString("description");
        String category_name = vendor_object.getString("category_name");
        String category_id = vendor_object.getString("category_id");

        String add_name = vendor_object.getString("add_name");
        String representative_name = vendor_object.getString("representative_name");

        String bgpicture_md5 = vendor_object.getString("bgpicture_md5");
        String bgpicture_url = vendor_object.getString("bg_pictureurl");

        String picturemd5 = vendor_object.getString("picturemd5");
        String pictureurl = vendor_object.getString("pictureurl");

        String share_provider_sms = vendor_object.getString("share_provider_sms");
        String share_provider_email = vendor_object.getString("share_provider_email");

        String share_agent_sms = vendor_object.getString("share_agent_sms");
        String share_agent_email = vendor_object.getString("share_agent_email");
        // required field, value not stored
        vendor_object.getString("share_app_twitter");
        String show_map = vendor_object.getString("show_map");
        String show_address = vendor_object.getString("show_address");
        String show_listing = vendor_object.getString("show_listing");
        String listing_url = vendor_object.getString("listing_url");
        String share_agent_facebook = vendor_object.getString("share_agent_facebook");
        String share_agent_twitter = vendor_object.getString("share_agent_twitter");
        String agent_profile_link = vendor_object.getString("agent_profile_link");
        String promote_app_subject = vendor_object.getString("promote_app_subject");
        String promote_app_email = vendor_object.getString("promote_app_email");
        String promote_app_sms = vendor_object.getString("promote_app_sms");
        String show_calculator = vendor_object.getString("show_calculator");
        String show_refer = vendor_object.getString("show_refer");
        String share_mortgage_subject = vendor_object.getString("share_mortgage_subject");
        String share_mortgage_email = vendor_object.getString("share_mortgage_email");
        String apply_mortgage_subject = vendor_object.getString("apply_mortgage_subject");
        String apply_mortgage_email = vendor_object.getString("apply_mortgage_email");
        String show_name = vendor_object.getString("show_name");

        // Joins the non-empty parts with ", " and then trims a trailing separator. Address "1 Main
        // St", state "TX" and an empty zip give "1 Main St, TX, ", which is trimmed to "1 Main St,
        // TX". When the zip is present nothing is trimmed. When every part is empty the result is
        // "".
        String location = "";
        if(address.length() > 0 ){
            location = address + ", ";
        }
        if(city.length() > 0 ){
            location = location + city + ", " ;
        }

        if(state.length() >0 ){
            location = location + state + ", " ;
        }
        if(  country.length() >0 ){
            location = location + country + ", " ;
        }
        if(zip_code.length() >0){
            location = location + zip_code ;
        }
        if(location.length() > 2 ){
            if(location.substring(location.length() - 2, location.length()).equalsIgnoreCase(", ")){
                location = location.substring(0, location.length() - 2);
            }
        }

        // These map entries are filled only after every field parsed. On a parse failure the
        // caller gets a map that holds only "isSuccess".
        map.put("id", id);
        map.put("share_agent_sms", share_agent_sms);
        map.put("share_agent_email", share_agent_email);
        map.put("account_type", account_type);
        map.put("company", company);
        map.put("fullname", fullname);
        map.put("category", category_name);
        map.put("givereward", give_reward);
        map.put("getreward", get_reward);
        map.put("programtype", program_type);
        map.put("isPro", is_pro);
        map.put("location", location);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("phone", primary_phone);
        map.put("secondary_phone", secondary_phone);
        map.put("website", website);
        map.put("email", email);
        map.put("description", description);
        map.put("agent_title", title);
        map.put("office_id", office_id);
        map.put("firstname", firstname);
        map.put("show_map", show_map);
        map.put("show_address", show_address);
        map.put("show_listing", show_listing);
        map.put("listing_url", listing_url);
        map.put("share_agent_facebook", share_agent_facebook);
        map.put("share_agent_twitter", share_agent_twitter);
        map.put("agent_profile_link", agent_profile_link);
        map.put("show_calculator", show_calculator);
        map.put("show_refer", show_refer);
        map.put("show_name", show_name);
        map.put("share_mortgage_subject", share_mortgage_subject);
        map.put("share_mortgage_email", share_mortgage_email);
        map.put("apply_mortgage_subject", apply_mortgage_subject);
        map.put("apply_mortgage_email", apply_mortgage_email);

        ContentValues Values = new ContentValues();
        Values.put("firstname", firstname);
        Values.put("lastname", lastname);
        Values.put("fullname", fullname);
        Values.put("email", email);
        Values.put("accountType", account_type);
        Values.put("company", company);
        Values.put("primary_phone", primary_phone);
        Values.put("secondary_phone", secondary_phone);
        Values.put("address", address);
        Values.put("city", city);
        Values.put("zip", zip_code);
        Values.put("state", state);
        Values.put("country", country);
        Values.put("website", website);
        Values.put("category_id", category_id);
        Values.put("category_name", category_name);
        Values.put("description", description);
        Values.put("title", title);
        Values.put("office_id", office_id);
        Values.put("partner_id", partner_id);
        Values.put("profile_picture_md5", picturemd5);
        Values.put("profile_picture_url", pictureurl);
        Values.put("bgpicture_md5", bgpicture_md5);
        Values.put("bg_pictureurl", bgpicture_url);
        Values.put("add_name", add_name);
        Values.put("added", added);
        Values.put("isPro", is_pro);
        Values.put("representative_name", representative_name);
        Values.put("share_agent_facebook", share_agent_facebook);
        Values.put("share_agent_twitter", share_agent_twitter);
        Values.put("agent_profile_link", agent_profile_link);
        Values.put("share_agent_sms",share_agent_sms);
        Values.put("share_agent_email", share_agent_email );
        Values.put("share_provider_sms",share_provider_sms);
        Values.put("share_provider_email", share_provider_email);
        Values.put("longitude", longitude);
        Values.put("latitude", latitude);
        Values.put("show_map", show_map);
        Values.put("show_name", show_name);
        Values.put("show_address", show_address);
        Values.put("show_listing", show_listing);
        Values.put("listing_url", listing_url);
        Values.put("show_calculator", show_calculator);
        Values.put("promote_app_subject", promote_app_subject);
        Values.put("promote_app_email", promote_app_email);
        Values.put("promote_app_sms", promote_app_sms);
        Values.put("last_update", curr_date);

        // This is an update-or-insert keyed on user_id. user_id is added to Values only on insert,
        // because the update already matches on it.
        String Query = "select * from Users where user_id=?";
        Cursor cursor = database.rawQuery(Query, new String[]{id});
        if (cursor.moveToFirst()) {
            Logger.logError("db message: ", "update user, user_id=" + id );
            String where = "user_id = ? ";
            database.update("Users", Values, where, new String[]{id});
        } else {
            Logger.logError("db message: ", "insert user, user_id=" + id );
            Values.put("user_id", id);
            database.insert("Users", null, Values);
        }
        cursor.close();

        ContentValues Values_reward = new ContentValues();
        Values_reward.put("program_type", program_type);
        Values_reward.put("give_reward", give_reward);
        Values_reward.put("get_reward", get_reward);
        Values_reward.put("last_update", curr_date);

        // This is the same update-or-insert pattern as Users, applied to the one Reward row per
        // user_id.
        Query = "select * from Reward where user_id=?";
        cursor = database.rawQuery(Query, new String[]{id});
        if (cursor.moveToFirst()) {
            Logger.logError("db message: ", "update user reward, user_id=" + id);
            String where = "user_id = ? ";
            database.update("Reward", Values_reward, where, new String[]{id});
        } else {
            Logger.logError("db message: ", "insert user reward, user_id=" + id );
            Values_reward.put("user_id", id);
            database.insert("Reward", null, Values_reward);
        }
        cursor.close();

        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        // This commit also runs after a JSONException. That is harmless only because no write has
        // happened at that point.
        database.setTransactionSuccessful();
        database.endTransaction();
        LocalDatabase.getInstance().releaseDatabase();

        long time_end = System.currentTimeMillis();
        double time_spend = time_end - time_start;
        Logger.logError("db message: ", "end save agent profile");
        Logger.logError("Time: ", time_spend + " / 1000 seconds");

        if(isSuccess){
            map.put("isSuccess","1");
        } else {
            map.put("isSuccess","0");
        }
        return map;
    }
    /**
     * Returns last_update of the row with the highest id, or "" when the table is empty.
     */
    public String getLastProviderCategoriesDate(){
        Logger.logError("db message: ", "start fetch last provider categories date");
        long time_start = System.currentTimeMillis();

        String date = "";
        SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();

        // Only the first row of this descending order is read.
        String Query = "select last_update from ProviderCategories order by id desc";
        Cursor cursor = database.rawQuery(Query, null);
        if(cursor.moveToFirst()){
            date = nullToEmpty(cursor.getString(0));
        }
        cursor.close();
        LocalDatabase.getInstance().releaseDatabase();

        long time_end = System.currentTimeMillis();
        double time_spend = time_end - time_start;
        Logger.logError("db message: ", "end fetch last provider categories date");
        Logger.logError("Time: ", time_spend + " / 1000 seconds");

        return date;
    }
    /**
     * Returns column 2 of the first OfficeAgentsDate row for office_id, or "" when no row matches.
     */
    public String getLastOfficeAgentDate(String office_id){
        Logger.logError("db message: ", "start fetch last office agent date,office_id="+office_id);
        long time_start = System.currentTimeMillis();

        String date = "";
        SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();
        String Query = "select * from OfficeAgentsDate where office_id=? " ;
        Cursor cursor =  database.rawQuery(Query, new String[]{office_id});
        if(cursor.moveToFirst()){
            date = nullToEmpty(cursor.getString(2));
        }
        cursor.close();
        LocalDatabase.getInstance().releaseDatabase();

        long time_end = System.currentTimeMillis();
        double time_spend = time_end - time_start;
        Logger.logError("db message: ", "end fetch last office agent date");
        Logger.logError("Time: ", time_spend + " / 1000 seconds");

        return date;
    }

    /**
     * Builds the provider JSON for one user. The result keeps status "0" unless the Users row
     * exists and at least one UserCategories or UserServiceProviders row is found. In that case
     * the whole object is replaced with status "1" plus the "user", "category" and "provider"
     * arrays.
     */
    public String getUserProvidersJson(String user_id, String source){
        Logger.logError("db message: ", "start fetch user provider,user_id="+user_id);
        long time_start = System.currentTimeMillis();

        SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();
        Boolean canShow = false;
        JSONObject jSONObject = new JSONObject();
        try {
            // This default is what the method returns when the user is missing, when the user has
            // no rows, or when a JSONException occurs.
            JSONObject status_object = new JSONObject();
            status_object.put("status", "0");
            jSONObject.put("status", status_object);

            String Query = "select * from Users where user_id=? ";

            Cursor cursor = database.rawQuery(Query, new String[]{user_id});
            if (cursor.moveToFirst()) {
                // Users columns by position: 10 city, 11 state, 13 country, 19 country_id, 20
                // state_id. getOfficeAgents reads the same 10 and 11.
                String city = nullToEmpty(cursor.getString(10));
                String state = nullToEmpty(cursor.getString(11));
                String country = nullToEmpty(cursor.getString(13));
                String country_id = nullToEmpty(cursor.getString(19));
                String state_id = nullToEmpty(cursor.getString(20));

                JSONArray user_array = new JSONArray();
                JSONObject user_object = new JSONObject();
                user_object.put("city", city);
                user_object.put("state", state);
                user_object.put("country", country);
                user_object.put("country_id", country_id);
                user_object.put("state_id", state_id);
                user_array.put(user_object);

                JSONArray category_array = new JSONArray();
                // sort_order fixes the order of the "category" array.
                Query = "select * from UserCategories where user_id=? order by sort_order asc";
                Cursor cursor_uc = database.rawQuery(Query, new String[]{user_id});
                if (cursor_uc != null) {
                    if (cursor_uc.moveToFirst()) {
                        do {
                            // Any single category row is enough to switch the result to status
                            // "1", even when there are no provider rows.
                            canShow = true;
                            String id = nullToEmpty(cursor_uc.getString(1));
                            String category_name = nullToEmpty(cursor_uc.getString(2));
                            String category_image = nullToEmpty(cursor_uc.getString(3));
                            String category_background_image = nullToEmpty(cursor_uc.getString(4));
                            String parent_id = nullToEmpty(cursor_uc.getString(5));
                            String count = nullToEmpty(cursor_uc.getString(6));
                            String timestamp = nullToEmpty(cursor_uc.getString(10));

                            JSONObject category_object = new JSONObject();
                            category_object.put("id", id);
                            category_object.put("category_name", category_name);
                            category_object.put("category_image", category_image);
                            category_object.put("category_background_image", category_background_image);
                            category_object.put("parent_id", parent_id);
                            category_object.put("count", count);
                            category_object.put("timestamp", timestamp);
                            category_array.put(category_object);

                        } while (cursor_uc.moveToNext());
                    }
                }
                cursor_uc.close();
                JSONArray provider_array = new JSONArray();
                // sort_order fixes the order of the "provider" array.
                Query = "select * from UserServiceProviders where user_id=? order by sort_order asc";
                Cursor cursor_up = database.rawQuery(Query, new String[]{user_id});
                if (cursor_up != null) {
                    if (cursor_up.moveToFirst()) {
                        do {
                            canShow = true;
                            String id = nullToEmpty(cursor_up.getString(1));
                            String company = nullToEmpty(cursor_up.getString(2));
                            String name = nullToEmpty(cursor_up.getString(3));
                            String phone = nullToEmpty(cursor_up.getString(4));
                            String email = nullToEmpty(cursor_up.getString(5));
                            String website = nullToEmpty(cursor_up.getString(6));
                            String address = nullToEmpty(cursor_up.getString(7));
                            String zip = nullToEmpty(cursor_up.getString(8));
                            // Reusing city, state and country here does not change the "user"
                            // entry, because user_object already holds the values read from Users.
                            city = nullToEmpty(cursor_up.getString(9));
                            state_id = nullToEmpty(cursor_up.getString(10));
                            state = nullToEmpty(cursor_up.getString(11));
                            country_id = nullToEmpty(cursor_up.getString(12));
                            country = nullToEmpty(cursor_up.getString(13));
                            String subcategory_id = nullToEmpty(cursor_up.getString(14));
                            String subcategory = nullToEmpty(cursor_up.getString(15));
                            String category_id = nullToEmpty(cursor_up.getString(16));
                            String category = nullToEmpty(cursor_up.getString(17));
                            String description = nullToEmpty(cursor_up.getString(18));
                            String discount = nullToEmpty(cursor_up.getString(19));
                            String ad_id = nullToEmpty(cursor_up.getString(20));
                            String list_name_on = nullToEmpty(cursor_up.getString(21));
                            String discount_on = nullToEmpty(cursor_up.getString(22));
                            String discount_title = nullToEmpty(cursor_up.getString(23));
                            String longitude = nullToEmpty(cursor_up.getString(24));
                            String latitude = nullToEmpty(cursor_up.getString(25));
                            String ad = nullToEmpty(cursor_up.getString(26));
                            String is_user_provider = nullToEmpty(cursor_up.getString(27));
                            String lock = nullToEmpty(cursor_up.getString(28));
                            String show = nullToEmpty(cursor_up.getString(29));
                            // Columns 30 to 33 are not read. is_market_place comes from column 34.
                            String is_market_place = nullToEmpty(cursor_up.getString(34));

                            JSONObject provider_object = new JSONObject();
                            provider_object.put("id", id);
                            provider_object.put("company", company);
                            provider_object.put("name", name);
                            provider_object.put("list_name_on", list_name_on);
                            provider_object.put("phone", phone);
                            provider_object.put("email", email);
                            provider_object.put("website", website);
                            provider_object.put("latitude", latitude);
                            provider_object.put("longitude", longitude);
                            provider_object.put("address", address);
                            provider_object.put("city", city);
                            provider_object.put("state_id", state_id);
                            provider_object.put("state", state);
                            provider_object.put("country", country);
                            provider_object.put("country_id", country_id);
                            provider_object.put("zip", zip);
                            provider_object.put("description", description);
                            provider_object.put("subcategory_id", subcategory_id);
                            provider_object.put("subcategory", subcategory);
                            provider_object.put("category_id", category_id);
                            provider_object.put("category", category);
                            provider_object.put("discount_on", discount_on);
                            provider_object.put("discount_title", discount_title);
                            provider_object.put("discount", discount);
                            provider_object.put("ad", ad);
                            provider_object.put("ad_id", ad_id);
                            provider_object.put("is_user_provider", is_user_provider);
                            provider_object.put("lock", lock);
                            provider_object.put("show", show);
                            provider_object.put("is_market_place", is_market_place);

                            provider_array.put(provider_object);

                        } while (cursor_up.moveToNext());
                    }
                }
                cursor_up.close();

                // When canShow is still false, the status "0" object from above is returned
                // unchanged.
                if (canShow) {
                    jSONObject = new JSONObject();

                    JSONObject status_object_success = new JSONObject();
                    status_object_success.put("status", "1");
                    jSONObject.put("status", status_object_success);

                    jSONObject.put("user", user_array);
                    jSONObject.put("category", category_array);
                    jSONObject.put("provider", provider_array);
                }
            }
            cursor.close();
        }catch (JSONException e) {
            Logger.logError("db error: ", "create json object error " + e.getMessage().toString());
        }

        LocalDatabase.getInstance().releaseDatabase();

        long time_end = System.currentTimeMillis();
        double time_spend = time_end - time_start;
        Logger.logError("db message: ", "end fetch user provider");
        Logger.logError("Time: ", time_spend + " / 1000 seconds");

        return jSONObject.toString();

    }

    /**
     * Lists agents of one office, leaving out accountType 7, 8, 10 and 11. random() gives a
     * different order on each call.
     */
    public ArrayList getOfficeAgents(String office_id) {
        ArrayList agent_array = new ArrayList();
        Logger.logError("db message: ", "start fetch agent data for office_id="+office_id);
        long time_start = System.currentTimeMillis();

        SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();

        String Query = "select * from Users where office_id=? and accountType!=7 and accountType!=8 and accountType!=10 and accountType!=11 order by random()" ;
        Cursor cursor =  database.rawQuery(Query, new String[]{office_id});
        if(cursor != null){
            if (cursor.moveToFirst()) {
                do {
                    // Users columns by position: 1 user_id used as vendor_id, 2 firstname, 4
                    // fullname, 6 accountType, 10 city, 11 state, 21 office_id, 23 and 24 picture
                    // md5 and url.
                    String vendor_id = nullToEmpty(cursor.getString(1));
                    String first_name = nullToEmpty(cursor.getString(2));
                    String fullname = nullToEmpty(cursor.getString(4));
                    String account_type = nullToEmpty(cursor.getString(6));
                    String city = nullToEmpty(cursor.getString(10));
                    String state = nullToEmpty(cursor.getString(11));
                    // This overwrites the parameter. The closing log line therefore shows the
                    // office_id of the last row read, or the passed value when no row matched.
                    office_id = nullToEmpty(cursor.getString(21));
                    String picturemd5 = nullToEmpty(cursor.getString(23));
                    String pictureurl = nullToEmpty(cursor.getString(24));

                    // City "Austin" with an empty state gives "Austin, ", which is trimmed to
                    // "Austin". An empty city with state "TX" gives "TX". Both empty give "".
                    String location = "";
                    if(city.length() > 0){
                        location = city + ", ";
                    }
                    if(state.length() > 0){
                        location = location + state;
                    }
                    if(location.length() > 2 ){
                        if(location.substring(location.length() - 2, location.length()).equalsIgnoreCase(", ")){
                            location = location.substring(0, location.length() - 2);
                        }
                    }
                    String list_id = "";
                    // This runs one query per agent and takes column 1 of the first matching Lists
                    // row. list_id stays "" when the vendor has no list.
                    String Query_2 = "select * from Lists where vendor_id=?";
                    Cursor cursor_2 =  database.rawQuery(Query_2, new String[]{vendor_id});
                    if(cursor_2.moveToFirst()){
                        list_id = nullToEmpty(cursor_2.getString(1));
                    }
                    cursor_2.close();

                    HashMap hashMap = new HashMap();
                    hashMap.put("vendor_id", vendor_id);
                    hashMap.put("list_id", list_id);
                    hashMap.put("fullname", fullname);
                    hashMap.put("firstname", first_name);
                    hashMap.put("picturemd5", picturemd5);
                    hashMap.put("pictureurl", pictureurl);
                    hashMap.put("account_type", account_type);
                    hashMap.put("office_id", office_id);
                    hashMap.put("location", location);

                    agent_array.add(hashMap);

                } while(cursor.moveToNext());
            }
        }
        cursor.close();

        LocalDatabase.getInstance().releaseDatabase();

        long time_end = System.currentTimeMillis();
        double time_spend = time_end - time_start;
        Logger.logError("db message: ", "end fetch agent data for office_id="+office_id);
        Logger.logError("Time: ", time_spend + " / 1000 seconds");
        return agent_array;
    }

    /**
     * Walks Lists in id order and keeps the first row for each list_id and for each vendor_id,
     * looking only at rows whose user_id is empty. Rows with a non-empty user_id are neither kept
     * nor flagged.
     */
    public boolean removeDuplicateLists(){
        Logger.logError("db message: ", "start remove duplicated");
        long time_start = System.currentTimeMillis();
        Boolean isSuccess = true;

        SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();

        database.beginTransaction();

        ArrayList record_id_array = new ArrayList();
        ArrayList list_id_array = new ArrayList();
        ArrayList vendor_id_array = new ArrayList();

        // Ascending id makes the earliest row win when list_id or vendor_id repeats.
        String Query = "select * from Lists order by id asc";

        Cursor cursor = database.rawQuery(Query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String record_id = nullToEmpty(cursor.getString(0));
                    String list_id = nullToEmpty(cursor.getString(1));
                    String user_id = nullToEmpty(cursor.getString(2));
                    String vendor_id = nullToEmpty(cursor.getString(3));

                    Logger.logError("list", "record_id=" + record_id + ", list_id=" + list_id + ", user_id=" + user_id + ", vendor_id=" + vendor_id);
                    // A row is kept only when both its list_id and its vendor_id are unseen. A new
                    // list_id with an already seen vendor_id is still flagged.
                    if (!list_id_array.contains(list_id) && !vendor_id_array.contains(vendor_id) && user_id.length() == 0) {
                        record_id_array.add(record_id);
                        list_id_array.add(list_id);
                        vendor_id_array.add(vendor_id);
                    } else {
                        if (user_id.length() == 0) {
                            Logger.logError("should be delete", "record_id=" + record_id);

                            // duplicates are only looked up, nothing is deleted
                            Query = "select * from Lists where id=?";
                            Cursor cursor_1 = database.rawQuery(Query, new String[]{record_id});
                            if (cursor_1.moveToFirst()) {
                            }
                            cursor_1.close();
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        database.setTransactionSuccessful();
        database.endTransaction();

        LocalDatabase.getInstance().releaseDatabase();

        long time_end = System.currentTimeMillis();
        double time_spend = time_end - time_start;
        Logger.logError("db message: ", "end save save last_update_remote");
        Logger.logError("Time: ", time_spend + " / 1000 seconds");

        // The kept ids are only logged here and are not returned.
        Logger.logError("record_id_array", ""+record_id_array);
        Logger.logError("list_id_array", ""+list_id_array);
        Logger.logError("vendor_id_array", ""+vendor_id_array);

        return isSuccess;

    }

}
