package com.calvorix.realresults;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the app's local SQLite tables. Each public method opens the shared database
 * through getInstance().openDatabase() and hands it back with releaseDatabase().
 */
public class LocalDatabase {

    private static SQLiteOpenHelper dbHelper;
    private int openCount;

    /**
     * Stores one vendor's discount list from a server JSON reply. The vendor user row, the list's
     * providers and its hidden ids are each inserted or updated, and providers of the list that
     * were not sent are deleted. Returns false when the JSON cannot be parsed or lacks a key.
     */
    public boolean saveDiscounts(String data, String appId) {
        Logger.logError("db message: ", "start save discount data");
        long start = System.currentTimeMillis();
        Boolean result = true;
        // Local save time in yyyy-MM-dd HH:mm:ss form, shared by every row written in this call.
        String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
        // Each openDatabase call here is matched by releaseDatabase before return. Any new early
        // return must keep that pairing.
        SQLiteDatabase db = LocalDatabase.getInstance().openDatabase();
        db.beginTransaction();
        try {
            JSONObject json = new JSONObject(data);
            // Only the first element of "vendor" is read. An empty array, or any missing key
            // below, throws JSONException, which is caught at the end and makes the method return
            // false.
            JSONObject vendorJSON = json.getJSONArray("vendor").getJSONObject(0);
            String strVendorId = vendorJSON.getString("id");
            String strListId = vendorJSON.getString("list_id");
            String strAccountType = vendorJSON.getString("account_type");
            String strOfficeId = vendorJSON.getString("office_id");
            String strVendorName = vendorJSON.getString("fullname");
            String strCompany = vendorJSON.getString("Company");
            String strSMSShare = vendorJSON.getString("share_provider_sms");
            String strEmailShare = vendorJSON.getString("share_provider_email");

            ContentValues values = new ContentValues();
            values.put("fullname", strVendorName);
            values.put("accountType", strAccountType);
            values.put("company", strCompany);
            values.put("office_id", strOfficeId);
            values.put("share_provider_sms", strSMSShare);
            values.put("share_provider_email", strEmailShare);
            values.put("last_update", time);

            // Upsert by lookup: update when a row for this user exists, otherwise insert. user_id
            // is added only on insert, because the update already matches on it.
            Cursor cursor1 = db.rawQuery("select * from Users where user_id=" + DatabaseUtils.sqlEscapeString(strVendorId), null);
            if (cursor1.moveToFirst()) {
                Logger.logError("db message: ", "update user, user_id=" + strVendorId);
                db.update("Users", values, "user_id = ? ", new String[]{strVendorId});
            } else {
                Logger.logError("db message: ", "insert user, user_id=" + strVendorId);
                values.put("user_id", strVendorId);
                db.insert("Users", null, values);
            }
            cursor1.close();

            String strLastUpdate = json.getString("last_update");
            JSONArray providerJSON = json.getJSONArray("provider");
            ArrayList<String> providerIds = new ArrayList<String>();
            for (int i = 0; i < providerJSON.length(); i++) {
                JSONObject jobj = providerJSON.getJSONObject(i);
                String strId = jobj.getString("id");
                String strProviderCompany = jobj.getString("company");
                String strName = jobj.getString("name");
                String strPhone = jobj.getString("phone");
                String strEmail = jobj.getString("email");
                String strWebsite = jobj.getString("website");
                String strLatitude = jobj.getString("latitude");
                String strLongitude = jobj.getString("longitude");
                String strAddress = jobj.getString("address");
                String strCity = jobj.getString("city");
                String strStateId = jobj.getString("state_id");
                String strState = jobj.getString("state");
                String strCountry = jobj.getString("country");
                String strCountryId = jobj.getString("country_id");
                String strZip = jobj.getString("zip");
                String strDescription = jobj.getString("description");
                String strSubcategory = jobj.getString("subcategory");
                String strSubcategoryId = jobj.getString("subcategory_id");
                String strDiscountOn = jobj.getString("discount_on");
                String strDiscountTitle = jobj.getString("discount_title");
                String strDiscount = jobj.getString("discount");
                String strAd = jobj.getString("ad");
                String strAdId = jobj.getString("ad_id");
                String strLogoUrl = jobj.getString("logo_url");
                String strBannerUrl = jobj.getString("banner_url");
                String strProfileUrl = jobj.getString("profile_url");
                String strHeaderColor = jobj.getString("header_color");
                String strTimestamp = jobj.getString("timestamp");
                String strShowMap = jobj.getString("show_map");
                String strShowAddress = jobj.getString("show_address");

                // Ids are stored already quoted by sqlEscapeString, so joining them gives a ready
                // SQL IN list; ids 7 and 12 become '7','12'.
                providerIds.add(DatabaseUtils.sqlEscapeString(strId));
                ContentValues values1 = new ContentValues();
                values1.put("company", strProviderCompany);
                values1.put("contact_name", strName);
                values1.put("phone", strPhone);
                values1.put("email", strEmail);
                values1.put("website", strWebsite);
                values1.put("address", strAddress);
                values1.put("zip", strZip);
                values1.put("city", strCity);
                values1.put("state_id", strStateId);
                values1.put("state", strState);
                values1.put("country_id", strCountryId);
                values1.put("country", strCountry);
                values1.put("subcategory_id", strSubcategoryId);
                values1.put("subcategory", strSubcategory);
                values1.put("description", strDescription);
                values1.put("discount", strDiscount);
                values1.put("ad_id", strAdId);
                values1.put("discount_on", strDiscountOn);
                values1.put("list_name", "");
                values1.put("discount_title", strDiscountTitle);
                values1.put("longitude", strLongitude);
                values1.put("latitude", strLatitude);
                values1.put("ad", strAd);
                values1.put("logo_url", strLogoUrl);
                values1.put("banner_url", strBannerUrl);
                values1.put("profile_url", strProfileUrl);
                values1.put("header_color", strHeaderColor);
                values1.put("timestamp", strTimestamp);
                // sort_order keeps the server's order, stored as text: the third provider in the
                // array gets "2".
                values1.put("sort_order", i + "");
                values1.put("show_map", strShowMap);
                values1.put("show_address", strShowAddress);
                // last_update_remote holds the server's timestamp from the response root, while
                // last_update holds the local save time; both are written on every row.
                values1.put("last_update_remote", strLastUpdate);
                values1.put("last_update", time);
                values1.put("user_id", strVendorId);

                // Provider rows are keyed by the pair (list_id, provider_id). The same provider
                // may therefore exist once per list. The update arguments follow the placeholder
                // order: provider id first, then list id.
                cursor1 = db.rawQuery("select * from DiscountServiceProviders where list_id=" + DatabaseUtils.sqlEscapeString(strListId) + " and provider_id=" + DatabaseUtils.sqlEscapeString(strId), null);
                if (cursor1.moveToFirst()) {
                    Logger.logError("db message: ", "update service provider, provider_id=" + strId);
                    db.update("DiscountServiceProviders", values1, "provider_id = ? and list_id = ? ", new String[]{strId, strListId});
                } else {
                    Logger.logError("db message: ", "insert service provider, provider_id=" + strId);
                    // list_id and provider_id are only set on insert, since an update already
                    // matches on both.
                    values1.put("list_id", strListId);
                    values1.put("provider_id", strId);
                    db.insert("DiscountServiceProviders", null, values1);
                }
                cursor1.close();
            }
            // Remove providers of this list that the server no longer sends
            String deleteSQL;
            // When the server sends no providers, the else branch deletes every provider row of
            // this list, so an empty "provider" array empties the list locally.
            if (providerIds.size() > 0) {
                String strIds = TextUtils.join(",", providerIds);
                deleteSQL = "delete from DiscountServiceProviders where provider_id not IN (" + strIds + ") and list_id=" + DatabaseUtils.sqlEscapeString(strListId);
            } else {
                deleteSQL = "delete from DiscountServiceProviders where list_id=" + DatabaseUtils.sqlEscapeString(strListId);
            }
            db.execSQL(deleteSQL);

            // hide_id is stored as one string exactly as received, in a single row per list.
            String strHideIds = json.getString("hide_id");
            ContentValues hideValues = new ContentValues();
            hideValues.put("hide_id", strHideIds);
            hideValues.put("last_update_remote", strLastUpdate);
            hideValues.put("last_update", time);

            // The hidden-ids row of a list is the one with dashboard=0. saveUserProviders keeps
            // its own row per user with dashboard=2, so the two never overwrite each other.
            Cursor cursor2 = db.rawQuery("select * from HideServiceProviders where list_id=" + DatabaseUtils.sqlEscapeString(strListId) + " and dashboard=0", null);
            if (cursor2.moveToFirst()) {
                Logger.logError("db message: ", "update hide ids, list_id=" + strListId);
                db.update("HideServiceProviders", hideValues, "list_id = ? and dashboard=0", new String[]{strListId});
            } else {
                Logger.logError("db message: ", "insert hide ids, list_id=" + strListId);
                hideValues.put("user_id", strVendorId);
                hideValues.put("list_id", strListId);
                // dashboard is only set on insert and marks this row as belonging to a list, not
                // to a user.
                hideValues.put("dashboard", "0");
                db.insert("HideServiceProviders", null, hideValues);
            }
            cursor2.close();
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        LocalDatabase.getInstance().releaseDatabase();
        long end = System.currentTimeMillis();
        double seconds = (end - start);
        Logger.logError("db message: ", "end save discount");
        Logger.logError("Time: ", seconds + " / 1000 seconds");
        return result;
    }

    /**
     * Builds a JSON string describing one list from the Lists table, optionally limited to a user.
     */
    public String getListDetails(String userId, String strListId) {
        Logger.logError("db message: ", "start fetch discounts,list_id=" + strListId);
        long start = System.currentTimeMillis();
        SQLiteDatabase db = LocalDatabase.getInstance().openDatabase();
        JSONArray arrJSON = new JSONArray();
        JSONObject returnJson = new JSONObject();
        JSONObject statusJson = new JSONObject();
        // Default reply when no row matches: {"status":{"status":"0"}} with no "agents" key.
        try {
            statusJson.put("status", "0");
            returnJson.put("status", statusJson);
            // A null list id becomes the literal list_id=null, which matches no row in SQL, so the
            // result keeps status "0".
            String strQuery = "select * from Lists where list_id=" + (strListId == null ? "null" : DatabaseUtils.sqlEscapeString(strListId));
            // An empty userId drops the user filter, so the first row with this list id is used
            // whatever its owner.
            if (userId.length() > 0) {
                strQuery += " and user_id=" + DatabaseUtils.sqlEscapeString(userId);
            }
            Cursor cursor = db.rawQuery(strQuery, null);
            // Columns are read by position, so this depends on the column order of the Lists
            // table. Indexes 0, 2 and 16 are not read. If the order of that table changes, these
            // indexes must change with it.
            if (cursor.moveToFirst()) {
                String listId = nullToEmpty(cursor.getString(1));
                String vendorId = nullToEmpty(cursor.getString(3));
                String accType = nullToEmpty(cursor.getString(4));
                String listName = nullToEmpty(cursor.getString(5));
                String lsitDesc = nullToEmpty(cursor.getString(6));
                String vendorName = nullToEmpty(cursor.getString(7));
                String vendorCat = nullToEmpty(cursor.getString(8));
                String officeId = nullToEmpty(cursor.getString(9));
                String company = nullToEmpty(cursor.getString(10));
                String businessList = nullToEmpty(cursor.getString(11));
                String owner = nullToEmpty(cursor.getString(12));
                String editable = nullToEmpty(cursor.getString(13));
                String pictureMd5 = nullToEmpty(cursor.getString(14));
                String pictureurl = nullToEmpty(cursor.getString(15));
                String listShare = nullToEmpty(cursor.getString(17));

                JSONObject jobj = new JSONObject();
                jobj.put("Company", company);
                jobj.put("account_type", accType);
                jobj.put("business_list", businessList);
                jobj.put("editable", editable);
                jobj.put("list_id", listId);
                jobj.put("list_name", listName);
                jobj.put("office_id", officeId);
                jobj.put("owner", owner);
                jobj.put("picturemd5", pictureMd5);
                jobj.put("pictureurl", pictureurl);
                jobj.put("vendor_category", vendorCat);
                jobj.put("vendor_id", vendorId);
                jobj.put("vendor_name", vendorName);
                jobj.put("list_description", lsitDesc);
                jobj.put("list_share", listShare);
                arrJSON.put(jobj);
                // On a match the reply is rebuilt as {"status":{"status":"1"},"agents":[ one
                // object ]}. The array never holds more than one entry, because only the first row
                // is read.
                returnJson = new JSONObject();
                statusJson.put("status", "1");
                returnJson.put("status", statusJson);
                returnJson.put("agents", arrJSON);
            }
            cursor.close();
        } catch (JSONException e) {
            Logger.logError("db error: ", "create json object error " + e.getMessage().toString());
        }
        LocalDatabase.getInstance().releaseDatabase();
        long end = System.currentTimeMillis();
        double seconds = (end - start);
        Logger.logError("db message: ", "end fetch list details data");
        Logger.logError("Time: ", seconds + " / 1000 seconds");
        return returnJson.toString();
    }

    /**
     * Stores the provider category list from a server JSON reply and prunes categories not sent.
     */
    public boolean saveProviderCategories(String data) {
        Logger.logError("db message: ", "start save provider categories");
        long start = System.currentTimeMillis();
        Boolean result = true;
        SQLiteDatabase db = LocalDatabase.getInstance().openDatabase();
        db.beginTransaction();
        try {
            JSONObject json = new JSONObject(data);
            String lastUpdate = json.getString("last_update");
            JSONArray providerJSON = json.getJSONArray("category");
            ArrayList<String> providerCategoryIds = new ArrayList<String>();
            for (int i = 0; i < providerJSON.length(); i++) {
                JSONObject jobj = providerJSON.getJSONObject(i);
                String strId = jobj.getString("id");
                String strName = jobj.getString("name");

                providerCategoryIds.add(DatabaseUtils.sqlEscapeString(strId));
                ContentValues values = new ContentValues();
                values.put("name", strName);
                // The category rows take the server's last_update value, not the local save time
                // used by the other save methods.
                values.put("last_update", lastUpdate);

                // Categories are keyed by category_id alone, with no user or list scope.
                Cursor cursor2 = db.rawQuery("select id from ProviderCategories where category_id=" + DatabaseUtils.sqlEscapeString(strId), null);
                if (cursor2.moveToFirst()) {
                    Logger.logError("db message: ", "update category, category_id=" + strId);
                    db.update("ProviderCategories", values, "category_id = ?  ", new String[]{strId});
                } else {
                    Logger.logError("db message: ", "insert category, category_id=" + strId);
                    values.put("category_id", strId);
                    db.insert("ProviderCategories", null, values);
                }
                cursor2.close();
            }

            // Unlike saveDiscounts, an empty "category" array deletes nothing, so existing
            // categories are kept. The delete is not limited to any user or list.
            if (providerCategoryIds.size() > 0) {
                String strCategories = TextUtils.join(",", providerCategoryIds);
                db.execSQL("delete from ProviderCategories where category_id not IN (" + strCategories + ") ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        LocalDatabase.getInstance().releaseDatabase();
        long end = System.currentTimeMillis();
        double seconds = (end - start);
        Logger.logError("db message: ", "end save provider categories");
        Logger.logError("Time: ", seconds + " / 1000 seconds");
        return result;

    }

    /**
     * Returns the profile_editable flag stored for an app id.
     */
    public String getProfileEditable(String appId) {
        Logger.logError("db message: ", "start fetch profile editable,app_id=" + appId);
        long start = System.currentTimeMillis();

        SQLiteDatabase db = LocalDatabase.getInstance().openDatabase();
        // "1" is returned when AppInfo has no row for this app id. A stored SQL NULL becomes ""
        // through nullToEmpty, not "1".
        String profileEditable = "1";
        // A null appId becomes app_id=null, which never matches, so the default "1" is returned.
        String strQuery = "select profile_editable from AppInfo where app_id=" + (appId == null ? "null" : DatabaseUtils.sqlEscapeString(appId)) + " ";
        Cursor cursor = db.rawQuery(strQuery, null);
        if (cursor.moveToFirst()) {
          profileEditable = nullToEmpty(cursor.getString(0));
        }
        cursor.close();
        LocalDatabase.getInstance().releaseDatabase();
        long end = System.currentTimeMillis();
        double seconds = (end - start);
        Logger.logError("db message: ", "end profile editable");
        Logger.logError("Time: ", seconds + " / 1000 seconds");
        return profileEditable;
    }

    /**
     * Stores a user's location, categories, providers and hidden ids from a server JSON reply,
     * pruning this user's categories and providers that were not sent.
     */
    public boolean saveUserProviders(String data, String userId) {
        Logger.logError("db message: ", "start save user providers data");
        long start = System.currentTimeMillis();
        Boolean result = true;
        String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
        SQLiteDatabase db = LocalDatabase.getInstance().openDatabase();
        try {
            JSONObject json = new JSONObject(data);
            // Rows are keyed by the id inside the response's "user" object. An empty "user" array
            // throws JSONException and the method returns false.
            JSONObject userInfoJSON = json.getJSONArray("user").getJSONObject(0);
            String userid = userInfoJSON.getString("id");
            String city = userInfoJSON.getString("city");
            String state = userInfoJSON.getString("state");
            String country = userInfoJSON.getString("country");
            String country_id = userInfoJSON.getString("country_id");
            String state_id = userInfoJSON.getString("state_id");

            ContentValues values = new ContentValues();
            values.put("city", city);
            values.put("state", state);
            values.put("country", country);
            values.put("country_id", country_id);
            values.put("state_id", state_id);
            values.put("last_update", time);

            // Same upsert as in saveDiscounts: user_id is only written on insert. Only the
            // location columns are updated, so vendor fields set by saveDiscounts stay as they
            // are.
            Cursor cursor1 = db.rawQuery("select * from Users where user_id=" + DatabaseUtils.sqlEscapeString(userid), null);
            if (cursor1.moveToFirst()) {
                Logger.logError("db message: ", "update user, user_id=" + userid);
                db.update("Users", values, "user_id = ? ", new String[]{userid});
            } else {
                Logger.logError("db message: ", "insert user, user_id=" + userid);
                values.put("user_id", userid);
                db.insert("Users", null, values);
            }
            cursor1.close();

            String strLastUpdate = json.getString("last_update");
            JSONArray categoryJSON = json.getJSONArray("category");
            ArrayList<String> categoryIds = new ArrayList<String>();
            for (int j = 0; j < categoryJSON.length(); j++) {
                JSONObject categoryjobj = categoryJSON.getJSONObject(j);
                String strCategoryId = categoryjobj.getString("id");
                String strCategoryName = categoryjobj.getString("category_name");
                String strCategoryCount = categoryjobj.getString("count");
                String strCategoryImage = categoryjobj.getString("category_image");
                String strCategoryBackgroundImage = categoryjobj.getString("category_background_image");
                String strCategoryParentId = categoryjobj.getString("parent_id");
                String strCategoryPictureTimestamp = categoryjobj.getString("timestamp");

                categoryIds.add(DatabaseUtils.sqlEscapeString(strCategoryId));
                ContentValues values3 = new ContentValues();
                values3.put("category_name", strCategoryName);
                values3.put("category_image", strCategoryImage);
                values3.put("category_background_image", strCategoryBackgroundImage);
                values3.put("parent_id", strCategoryParentId);
                values3.put("count", strCategoryCount);
                // sort_order records the category's position in the response, e.g. "0" for the
                // first.
                values3.put("sort_order", j + "");
                values3.put("picture_timestamp", strCategoryPictureTimestamp);
                values3.put("last_update", time);

                // User categories are keyed by (user_id, category_id). The update arguments follow
                // the placeholder order category_id, user_id.
                cursor1 = db.rawQuery("select * from UserCategories where user_id=" + DatabaseUtils.sqlEscapeString(userid) + " and category_id=" + DatabaseUtils.sqlEscapeString(strCategoryId), null);
                if (cursor1.moveToFirst()) {
                    Logger.logError("db message: ", "update category, category_id=" + strCategoryId);
                    db.update("UserCategories", values3, "category_id = ? and user_id = ? ", new String[]{strCategoryId, userid});
                } else {
                    Logger.logError("db message: ", "insert category, category_id=" + strCategoryId);
                    values3.put("user_id", userid);
                    values3.put("category_id", strCategoryId);
                    db.insert("UserCategories", null, values3);
                }
                cursor1.close();
            }
            // An empty "category" array leaves this user's existing categories in place; only a
            // non-empty list prunes rows whose ids were not sent.
            if (categoryIds.size() > 0) {
                String strIds = TextUtils.join(",", categoryIds);
                String deleteSQL = "delete from UserCategories where category_id not IN (" + strIds + ") and user_id=" + DatabaseUtils.sqlEscapeString(userid);
                db.execSQL(deleteSQL);
            }

            // The "provider" array fills UserServiceProviders, keyed by (user_id, provider_id),
            // not by list.
            JSONArray listJSON = json.getJSONArray("provider");
            ArrayList<String> listListIds = new ArrayList<String>();
            for (int i = 0; i < listJSON.length(); i++) {
                JSONObject jobj = listJSON.getJSONObject(i);
                String strId = jobj.getString("id");
                String strCompany = jobj.getString("company");
                String strName = jobj.getString("name");
                String strListNameOn = jobj.getString("list_name_on");
                String strPhone = jobj.getString("phone");
                String strEmail = jobj.getString("email");
                String strWebsite = jobj.getString("website");
                String strLatitude = jobj.getString("latitude");
                String strLongitude = jobj.getString("longitude");
                String strAddress = jobj.getString("address");
                String strCity = jobj.getString("city");
                String strStateId = jobj.getString("state_id");
                String strState = jobj.getString("state");
                String strCountry = jobj.getString("country");
                String strCountryId = jobj.getString("country_id");
                String strZip = jobj.getString("zip");
                String strDescription = jobj.getString("description");
                String strSubcategory = jobj.getString("subcategory");
                String strSubcategoryId = jobj.getString("subcategory_id");
                String strCategoryId = jobj.getString("category_id");
                String strCategory = jobj.getString("category");
                String strDiscountOn = jobj.getString("discount_on");
                String strDiscountTitle = jobj.getString("discount_title");
                String strDiscount = jobj.getString("discount");
                String strAd = jobj.getString("ad");
                String strAdId = jobj.getString("ad_id");
                String strIsUserProvider = jobj.getString("is_user_provider");
                String strLock = jobj.getString("lock");
                String strShow = jobj.getString("show");
                String strIsMarketPlance = jobj.getString("is_market_place");

                listListIds.add(DatabaseUtils.sqlEscapeString(strId));
                ContentValues values1 = new ContentValues();
                values1.put("company", strCompany);
                values1.put("contact_name", strName);
                values1.put("phone", strPhone);
                values1.put("email", strEmail);
                values1.put("website", strWebsite);
                values1.put("address", strAddress);
                values1.put("zip", strZip);
                values1.put("city", strCity);
                values1.put("state_id", strStateId);
                values1.put("state", strState);
                values1.put("country_id", strCountryId);
                values1.put("country", strCountry);
                values1.put("subcategory_id", strSubcategoryId);
                values1.put("subcategory", strSubcategory);
                values1.put("category_id", strCategoryId);
                values1.put("category", strCategory);
                values1.put("description", strDescription);
                values1.put("discount", strDiscount);
                values1.put("ad_id", strAdId);
                values1.put("discount_on", strDiscountOn);
                values1.put("list_name", strListNameOn);
                values1.put("discount_title", strDiscountTitle);
                values1.put("longitude", strLongitude);
                values1.put("latitude", strLatitude);
                values1.put("ad", strAd);
                values1.put("is_user_provider", strIsUserProvider);
                values1.put("lock", strLock);
                values1.put("show", strShow);
                // Providers are sorted by their position in the response, stored as text like "0",
                // "1", ….
                values1.put("sort_order", i + "");
                values1.put("is_market_place", strIsMarketPlance);
                values1.put("last_update", time);
                values1.put("last_update_remote", strLastUpdate);

                cursor1 = db.rawQuery("select * from UserServiceProviders where user_id=" + DatabaseUtils.sqlEscapeString(userid) + " and provider_id=" + DatabaseUtils.sqlEscapeString(strId), null);
                if (cursor1.moveToFirst()) {
                    Logger.logError("db message: ", "update service provider, provider_id=" + strId);
                    db.update("UserServiceProviders", values1, "provider_id = ? and user_id = ? ", new String[]{strId, userid});
                } else {
                    Logger.logError("db message: ", "insert service provider, provider_id=" + strId);
                    values1.put("user_id", userid);
                    values1.put("provider_id", strId);
                    db.insert("UserServiceProviders", null, values1);
                }
                cursor1.close();
            }
            // Provider rows of this user that were not in the response are deleted, but only when
            // at least one provider came back; an empty array keeps them all.
            if (listListIds.size() > 0) {
                String strIds = TextUtils.join(",", listListIds);
                String deleteSQL = "delete from UserServiceProviders where provider_id not IN (" + strIds + ") and user_id=" + DatabaseUtils.sqlEscapeString(userid);
                db.execSQL(deleteSQL);
            }

            String strHideIds = json.getString("hide_id");
            ContentValues hideValues = new ContentValues();
            hideValues.put("hide_id", strHideIds);
            hideValues.put("last_update_remote", strLastUpdate);
            hideValues.put("last_update", time);

            // This user's hidden-ids row is the one with dashboard=2 and no list_id. Lookup and
            // update both filter on that value, so the row must keep it.
            Cursor cursor2 = db.rawQuery("select * from HideServiceProviders where user_id=" + DatabaseUtils.sqlEscapeString(userid) + " and dashboard=2", null);
            if (cursor2.moveToFirst()) {
                Logger.logError("db message: ", "update hide ids, user_id=" + userid);
                db.update("HideServiceProviders", hideValues, "user_id = ? and dashboard=2 ", new String[]{userid});
            } else {
                Logger.logError("db message: ", "insert hide ids, user_id=" + userid);
                hideValues.put("user_id", userid);
                // dashboard=2 is written only on insert. It separates this per-user row from the
                // per-list rows with dashboard=0.
                hideValues.put("dashboard", "2");
                db.insert("HideServiceProviders", null, hideValues);
            }
            cursor2.close();
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        LocalDatabase.getInstance().releaseDatabase();
        long end = System.currentTimeMillis();
        double seconds = (end - start);
        Logger.logError("db message: ", "end save user provider");
        Logger.logError("Time: ", seconds + " / 1000 seconds");
        return result;
    }

}
