package com.calvorix.realresults;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlator.api.ApiEndpoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the app's local SQLite tables. Each public method takes a connection with
 * getInstance().openDatabase() and hands it back with getInstance().releaseDatabase() before
 * returning.
 */
public class LocalDatabase {

    private static SQLiteOpenHelper dbHelper;

    private int openCount;

    /**
     * Builds one list's members as a JSON string of the form
     * {"status":{"status":"1"},"users":[...]}, with members ordered by sort_order.
     */
    public String getListMembersJson(String vendor_id, String list_id) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start fetch list members,vendor_id=" + vendor_id + ", list_id=" + list_id);
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        JSONObject jsonDetail = new JSONObject();
        try {
            JSONObject error = new JSONObject();
            error.put("status", "0");
            jsonDetail.put("status", error);
            JSONArray jsonArray = new JSONArray();
            String sql = "select * from ListMembers where vendor_id=? and list_id=? order by sort_order asc";
            // String.valueOf on a null String argument yields the text "null", so a null id is
            // bound as that literal and matches no real id.
            Cursor c = db.rawQuery(sql, new String[] { String.valueOf(vendor_id), String.valueOf(list_id) });
            if (c != null && c.moveToFirst()) {
                do {
                    // Columns are read by position from select *, so these indexes follow the
                    // ListMembers table's column order. Columns 22, 23 and 25 are not exported.
                    // Adding or reordering a column shifts every index here.
                    String user_id = nullToEmpty(c.getString(3));
                    String firstname = nullToEmpty(c.getString(4));
                    String lastname = nullToEmpty(c.getString(5));
                    String fullname = nullToEmpty(c.getString(6));
                    String phone = nullToEmpty(c.getString(7));
                    String sms = nullToEmpty(c.getString(8));
                    String website = nullToEmpty(c.getString(9));
                    String company = nullToEmpty(c.getString(10));
                    String email = nullToEmpty(c.getString(11));
                    String description = nullToEmpty(c.getString(12));
                    String category = nullToEmpty(c.getString(13));
                    String address = nullToEmpty(c.getString(14));
                    String city = nullToEmpty(c.getString(15));
                    String state = nullToEmpty(c.getString(16));
                    String country = nullToEmpty(c.getString(17));
                    String zip = nullToEmpty(c.getString(18));
                    String picturemd5 = nullToEmpty(c.getString(19));
                    String profileurl = nullToEmpty(c.getString(20));
                    String user_business_list_id = nullToEmpty(c.getString(21));
                    String add_date = nullToEmpty(c.getString(24));
                    String editable = nullToEmpty(c.getString(26));
                    String active = nullToEmpty(c.getString(27));
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("user_id", user_id);
                    jsonObj.put("user_business_list_id", user_business_list_id);
                    jsonObj.put("firstname", firstname);
                    jsonObj.put("lastname", lastname);
                    jsonObj.put("fullname", fullname);
                    jsonObj.put("company", company);
                    jsonObj.put("phone", phone);
                    jsonObj.put("sms", sms);
                    jsonObj.put("email", email);
                    jsonObj.put("website", website);
                    jsonObj.put("address", address);
                    jsonObj.put("city", city);
                    jsonObj.put("state", state);
                    jsonObj.put("country", country);
                    jsonObj.put("zip", zip);
                    jsonObj.put("description", description);
                    jsonObj.put("category", category);
                    jsonObj.put("picturemd5", picturemd5);
                    jsonObj.put("profileurl", profileurl);
                    jsonObj.put("add_date", add_date);
                    jsonObj.put("editable", editable);
                    jsonObj.put("active", active);
                    jsonArray.put(jsonObj);
                } while (c.moveToNext());
            }
            c.close();
            // The status switches from "0" to "1" only after every row has been converted. A
            // JSONException inside the loop leaves the earlier {"status":{"status":"0"}} object,
            // with no users key.
            jsonDetail = new JSONObject();
            JSONObject status = new JSONObject();
            status.put("status", "1");
            jsonDetail.put("status", status);
            jsonDetail.put("users", jsonArray);

        } catch (JSONException ex) {
            CrashReportApi.leaveBreadcrumb("db error: ", "create json object error " + ex.getMessage().toString());
        }
        getInstance().releaseDatabase();
        // Despite the name, this holds elapsed milliseconds, which the breadcrumb below writes as
        // a fraction: 250 ms logs "250.0 / 1000 seconds".
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end fetch list members");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return jsonDetail.toString();
    }

    /**
     * Returns one map per list of the user, in sort_order, with every value a string. The result
     * is an empty list when no row matches.
     */
    public ArrayList getLists(String user_id) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start fetch lists data");
        CrashReportApi.leaveBreadcrumb("db message: ", "user_id=" + user_id);
        ArrayList<Map<String, String>> arrayList = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();

        String sql = "select * from Lists where user_id=? order by sort_order asc";
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(user_id) });
        if (c != null && c.moveToFirst()) {
            do {
                // Reads are positional from select *. Column 1 is list_id, and columns 2 and 16
                // are not exported. The map keys picture_md5 and picture_url carry underscores
                // that the local names lack.
                String list_id = nullToEmpty(c.getString(1));
                String vendor_id = nullToEmpty(c.getString(3));
                String account_type = nullToEmpty(c.getString(4));
                String list_name = nullToEmpty(c.getString(5));
                String list_description = nullToEmpty(c.getString(6));
                String fullname = nullToEmpty(c.getString(7));
                String category = nullToEmpty(c.getString(8));
                String office_id = nullToEmpty(c.getString(9));
                String company = nullToEmpty(c.getString(10));
                String business_list = nullToEmpty(c.getString(11));
                String owner = nullToEmpty(c.getString(12));
                String editable = nullToEmpty(c.getString(13));
                String picturemd5 = nullToEmpty(c.getString(14));
                String pictureurl = nullToEmpty(c.getString(15));
                String user_business_list_id = nullToEmpty(c.getString(18));
                String list_share = nullToEmpty(c.getString(17));
                Map<String, String> map = new HashMap<String, String>();
                map.put("company", company);
                map.put("account_type", account_type);
                map.put("business_list", business_list);
                map.put("editable", editable);
                map.put("list_id", list_id);
                map.put("list_name", list_name);
                map.put("office_id", office_id);
                map.put("owner", owner);
                map.put("picture_md5", picturemd5);
                map.put("picture_url", pictureurl);
                map.put("category", category);
                map.put("vendor_id", vendor_id);
                map.put("fullname", fullname);
                map.put("list_description", list_description);
                map.put("list_share", list_share);
                map.put("user_business_list_id", user_business_list_id);
                arrayList.add(map);
            } while (c.moveToNext());
        }
        c.close();
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end fetch user lists");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return arrayList;
    }

    public String getLastListDate(String user_id) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start fetch last list date");
        String remote_last_date = "";
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();

        // Rows come highest id first, so the value is taken from the user's most recently inserted
        // list row. The result is "" when the user has no lists.
        String sql = "select last_update_remote from Lists where user_id=? order by id desc";
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(user_id) });
        if (c.moveToFirst()) {
            remote_last_date = nullToEmpty(c.getString(0));
        }
        c.close();
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end fetch last list date");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return remote_last_date;
    }

    public String getLastListMemberDate(String vendor_id, String list_id) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start fetch last list member date,vendor_id=" + vendor_id);
        String remote_last_date = "";
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        // Rows come in ascending id, so the value is taken from the list's lowest-id member row.
        // The result is "" when the list has no members.
        String sql = "select last_update_remote from ListMembers where vendor_id=? and list_id=? order by id asc";
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(vendor_id), String.valueOf(list_id) });
        if (c.moveToFirst()) {
            remote_last_date = nullToEmpty(c.getString(0));
        }
        c.close();
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end fetch last list member date");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return remote_last_date;
    }

    /**
     * Stores the mortgage rate payload. Returns false when the payload's JSON is malformed or
     * lacks a required key.
     */
    public boolean saveMortgageInsurance(String content) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start save mortgage insurance");
        long startTime = System.currentTimeMillis();
        boolean flag = true;
        Date getNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String last_update = ft.format(getNow);
        SQLiteDatabase db = getInstance().openDatabase();
        // All three rate tables and mortgage_apply_fields are written in one transaction on one
        // connection. Every row gets the same local-time last_update stamp taken above.
        db.beginTransaction();
        try {
            String id;
            String mortage_amount;
            String loan_to_value;
            String term;
            String premium;
            String user_id;
            String office_id;
            JSONObject jsonContent = new JSONObject(content);
            // getJSONArray and getString throw when a key is absent. That makes insurance,
            // cmhc_insurance, cmhc_downpayment and the seven top-level fields all required. The
            // first missing one skips every later write and makes the method return false.
            JSONArray jsonArray = jsonContent.getJSONArray("insurance");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                id = jsonObj.getString("id");
                // The input key is spelled mortage_amount, while the column it is stored in is
                // mortgage_amount.
                mortage_amount = jsonObj.getString("mortage_amount");
                loan_to_value = jsonObj.getString("loan_to_value");
                term = jsonObj.getString("term");
                premium = jsonObj.getString("premium");
                user_id = jsonObj.getString("user_id");
                office_id = jsonObj.getString("office_id");
                ContentValues cv = new ContentValues();
                cv.put("mortgage_amount", mortage_amount);
                cv.put("loan_to_value", loan_to_value);
                cv.put("term", term);
                cv.put("premium", premium);
                cv.put("user_id", user_id);
                cv.put("office_id", office_id);
                cv.put("last_update", last_update);
                String sql = "select * from mortgage_insurance_rates where insurance_id=?";
                Cursor c = db.rawQuery(sql, new String[] { id });
                // This is an upsert by lookup: an existing insurance_id is updated in place,
                // otherwise a row is inserted. insurance_id goes into the values only on insert,
                // because the update already matches on it.
                if (c.moveToFirst()) {
                    CrashReportApi.leaveBreadcrumb("db message: ", "update mortgage_insurance_rates, insurance_id=" + id);
                    db.update("mortgage_insurance_rates", cv, "insurance_id = ? ", new String[] { id });
                } else {
                    CrashReportApi.leaveBreadcrumb("db message: ", "insert mortgage_insurance_rates, insurance_id=" + id);
                    cv.put("insurance_id", id);
                    db.insert("mortgage_insurance_rates", null, cv);
                }
                c.close();
            }

            JSONArray jsonArray1 = jsonContent.getJSONArray("cmhc_insurance");
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObj = jsonArray1.getJSONObject(i);
                id = jsonObj.getString("id");
                // This loop reuses the insurance variables under other meanings: term holds
                // down_payment_min, premium holds down_payment_max, and mortage_amount holds rate.
                term = jsonObj.getString("down_payment_min");
                premium = jsonObj.getString("down_payment_max");
                mortage_amount = jsonObj.getString("rate");
                ContentValues cv = new ContentValues();
                cv.put("down_payment_min", term);
                cv.put("down_payment_max", premium);
                cv.put("rate", mortage_amount);
                cv.put("last_update", last_update);
                String sql = "select * from cmhc_mortgage_insurance_rates where insurance_id=?";
                Cursor c = db.rawQuery(sql, new String[] { id });
                if (c.moveToFirst()) {
                    CrashReportApi.leaveBreadcrumb("db message: ", "update cmhc_mortgage_insurance_rates, insurance_id=" + id);
                    db.update("cmhc_mortgage_insurance_rates", cv, "insurance_id = ? ", new String[] { id });
                } else {
                    CrashReportApi.leaveBreadcrumb("db message: ", "insert cmhc_mortgage_insurance_rates, insurance_id=" + id);
                    cv.put("insurance_id", id);
                    db.insert("cmhc_mortgage_insurance_rates", null, cv);
                }
                c.close();
            }

            JSONArray jsonArray2 = jsonContent.getJSONArray("cmhc_downpayment");
            for (int i = 0; i < jsonArray2.length(); i++) {
                JSONObject jsonObj = jsonArray2.getJSONObject(i);
                id = jsonObj.getString("id");
                // Here mortage_amount holds home_price_min, loan_to_value holds home_price_max,
                // and premium holds rate.
                mortage_amount = jsonObj.getString("home_price_min");
                loan_to_value = jsonObj.getString("home_price_max");
                premium = jsonObj.getString("rate");
                ContentValues cv = new ContentValues();
                cv.put("home_price_min", mortage_amount);
                cv.put("home_price_max", loan_to_value);
                cv.put("rate", premium);
                cv.put("last_update", last_update);
                String sql = "select * from cmhc_downpayment_rates where insurance_id=?";
                Cursor c = db.rawQuery(sql, new String[] { id });
                if (c.moveToFirst()) {
                    CrashReportApi.leaveBreadcrumb("db message: ", "update cmhc_downpayment_rates, insurance_id=" + id);
                    db.update("cmhc_downpayment_rates", cv, "insurance_id = ? ", new String[] { id });
                } else {
                    CrashReportApi.leaveBreadcrumb("db message: ", "insert cmhc_downpayment_rates, insurance_id=" + id);
                    cv.put("insurance_id", id);
                    db.insert("cmhc_downpayment_rates", null, cv);
                }
                c.close();
            }

            String apply_url = jsonContent.getString("apply_url");
            String apply_email = jsonContent.getString("apply_email");
            String apply_banner_url = jsonContent.getString("apply_banner_url");
            String interest_rate_url = jsonContent.getString("interest_rate_url");
            String modified = jsonContent.getString("modified");
            // From here on, id carries app_id, the key of the single mortgage_apply_fields row for
            // this app.
            id = jsonContent.getString("app_id");
            String max_home_price = jsonContent.getString("max_home_price");

            ContentValues cv = new ContentValues();
            cv.put("apply_url", apply_url);
            cv.put("apply_email", apply_email);
            cv.put("apply_banner_url", apply_banner_url);
            cv.put("interest_rate_url", interest_rate_url);
            cv.put("modified", modified);
            cv.put("app_id", id);
            cv.put("last_update", last_update);
            cv.put("max_home_price", max_home_price);
            String sql = "select * from mortgage_apply_fields where app_id=?";
            Cursor c = db.rawQuery(sql, new String[] { id });
            if (c.moveToFirst()) {
                CrashReportApi.leaveBreadcrumb("db message: ", "update mortgage_apply_fields, app_id=" + id);
                db.update("mortgage_apply_fields", cv, "app_id = ? ", new String[] { id });
            } else {
                CrashReportApi.leaveBreadcrumb("db message: ", "insert mortgage_apply_fields, app_id=" + id);
                cv.put("app_id", id);
                db.insert("mortgage_apply_fields", null, cv);
            }
            c.close();
        } catch (JSONException ex) {
            // Returning false is the only failure signal. The exception is printed, not rethrown.
            ex.printStackTrace();
            flag = false;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end save mortgage assets");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return flag;
    }

    public String getMortgageAssets(String appID) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start fetch mortgage assets");
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        JSONObject jsonDetail = new JSONObject();
        try {
            new JSONObject();
            // Unlike getListMembersJson, status here is a plain string, and it stays "0" until the
            // whole object is built.
            jsonDetail.put("status", "0");
            JSONArray jsonInsurance = new JSONArray();
            JSONArray jsonCHMC = new JSONArray();
            JSONArray jsonDownpayment = new JSONArray();
            String sql = "select * from mortgage_insurance_rates order by insurance_id asc";
            Cursor c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    // Column 1 is exported as id. Like the reads below, it depends on the table's
                    // column order.
                    String id = nullToEmpty(c.getString(1));
                    String mortage_amount = nullToEmpty(c.getString(2));
                    String loan_to_value = nullToEmpty(c.getString(3));
                    String term = nullToEmpty(c.getString(4));
                    String premium = nullToEmpty(c.getString(5));
                    String user_id = nullToEmpty(c.getString(6));
                    String office_id = nullToEmpty(c.getString(7));
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", id);
                    jsonObj.put("mortgage_amount", mortage_amount);
                    jsonObj.put("loan_to_value", loan_to_value);
                    jsonObj.put("term", term);
                    jsonObj.put("premium", premium);
                    jsonObj.put("user_id", user_id);
                    jsonObj.put("office_id", office_id);
                    jsonInsurance.put(jsonObj);
                } while (c.moveToNext());
            }
            c.close();

            sql = "select * from cmhc_mortgage_insurance_rates order by insurance_id asc";
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    String id = nullToEmpty(c.getString(1));
                    String down_payment_min = nullToEmpty(c.getString(2));
                    String down_payment_max = nullToEmpty(c.getString(3));
                    String rate = nullToEmpty(c.getString(4));
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", id);
                    jsonObj.put("down_payment_min", down_payment_min);
                    jsonObj.put("down_payment_max", down_payment_max);
                    jsonObj.put("rate", rate);
                    jsonCHMC.put(jsonObj);
                } while (c.moveToNext());
            }
            c.close();

            sql = "select * from cmhc_downpayment_rates order by insurance_id asc";
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    String id = nullToEmpty(c.getString(1));
                    String home_price_min = nullToEmpty(c.getString(2));
                    String home_price_max = nullToEmpty(c.getString(3));
                    String rate = nullToEmpty(c.getString(4));
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", id);
                    jsonObj.put("home_price_min", home_price_min);
                    jsonObj.put("home_price_max", home_price_max);
                    jsonObj.put("rate", rate);
                    jsonDownpayment.put(jsonObj);
                } while (c.moveToNext());
            }
            c.close();

            String apply_url = "";
            String apply_email = "";
            String apply_banner_url = "";
            String interest_rate_url = "";
            String modified = "";
            String max_home_price = "";

            sql = "select * from mortgage_apply_fields where app_id=?";
            c = db.rawQuery(sql, new String[] { String.valueOf(appID) });
            // With no mortgage_apply_fields row for appID, the apply fields stay "" while status
            // still becomes "1".
            if (c.moveToFirst()) {
                apply_url = nullToEmpty(c.getString(2));
                apply_email = nullToEmpty(c.getString(3));
                apply_banner_url = nullToEmpty(c.getString(4));
                interest_rate_url = nullToEmpty(c.getString(5));
                modified = nullToEmpty(c.getString(6));
                // Column 7 is skipped; column 8 holds max_home_price.
                max_home_price = nullToEmpty(c.getString(8));
            }
            c.close();

            jsonDetail = new JSONObject();
            jsonDetail.put("status", "1");
            jsonDetail.put("apply_url", apply_url);
            jsonDetail.put("apply_email", apply_email);
            jsonDetail.put("apply_banner_url", apply_banner_url);
            jsonDetail.put("interest_rate_url", interest_rate_url);
            jsonDetail.put("modified", modified);
            jsonDetail.put("insurance", jsonInsurance);
            jsonDetail.put("cmhc_insurance", jsonCHMC);
            jsonDetail.put("cmhc_downpayment", jsonDownpayment);
            jsonDetail.put("max_home_price", max_home_price);

        } catch (JSONException ex) {
            CrashReportApi.leaveBreadcrumb("db error: ", "create json object error " + ex.getMessage().toString());
        }
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end fetch mortgate assets");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return jsonDetail.toString();
    }

    public String getMortgageText(String user_id) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start fetch mortgage text");
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        JSONObject jsonDetail = new JSONObject();
        try {
            String sql = "select share_mortgage_subject,share_mortgage_email,apply_mortgage_subject,apply_mortgage_email from Users where user_id=?";
            Cursor c = db.rawQuery(sql, new String[] { String.valueOf(user_id) });
            // With no Users row, the result stays an empty object, serialized as "{}".
            if (c.moveToFirst()) {
                String share_mortgage_subject = nullToEmpty(c.getString(0));
                String share_mortgage_email = nullToEmpty(c.getString(1));
                String apply_mortgage_subject = nullToEmpty(c.getString(2));
                String apply_mortgage_email = nullToEmpty(c.getString(3));
                jsonDetail = new JSONObject();
                jsonDetail.put("share_mortgage_subject", share_mortgage_subject);
                jsonDetail.put("share_mortgage_email", share_mortgage_email);
                jsonDetail.put("apply_mortgage_subject", apply_mortgage_subject);
                jsonDetail.put("apply_mortgage_email", apply_mortgage_email);
            }
            c.close();
        } catch (JSONException ex) {
            CrashReportApi.leaveBreadcrumb("db error: ", "create json object error " + ex.getMessage().toString());
        }
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end fetch mortgate text");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return jsonDetail.toString();
    }

    public String getProviderEditable(String app_id) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start fetch provider editable");
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        JSONObject jsonDetail = new JSONObject();
        try {
            String sql = "select disable_provider_add,disable_provider_sort from AppInfo where app_id=?";
            Cursor c = db.rawQuery(sql, new String[] { String.valueOf(app_id) });
            // With no AppInfo row for app_id, the result stays an empty object, serialized as
            // "{}".
            if (c.moveToFirst()) {
                String disable_provider_add = nullToEmpty(c.getString(0));
                String disable_provider_sort = nullToEmpty(c.getString(1));
                jsonDetail = new JSONObject();
                jsonDetail.put("disable_provider_add", disable_provider_add);
                jsonDetail.put("disable_provider_sort", disable_provider_sort);
            }
            c.close();
        } catch (JSONException ex) {
            CrashReportApi.leaveBreadcrumb("db error: ", "create json object error " + ex.getMessage().toString());
        }
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end fetch provider editable");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return jsonDetail.toString();
    }

    public boolean clearLastUpdateRemote(String user_id) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start save last_update_remote, user_id=" + user_id);
        long startTime = System.currentTimeMillis();
        boolean flag = true;
        Date getNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String last_update = ft.format(getNow);
        SQLiteDatabase db = getInstance().openDatabase();
        db.beginTransaction();

        ContentValues cv = new ContentValues();
        cv.put("last_update_remote", "");
        // An empty where clause makes SQLiteDatabase.update touch every row, so last_update_remote
        // is blanked in all Dashboard rows, not only in this user's.
        db.update("Dashboard", cv, "", new String[] { });

        // Lists rows of this user are deleted before the blanket update below. Swapping the two
        // would blank user_id first and leave nothing for this delete to match.
        String sql = "delete from Lists where user_id=?";
        db.execSQL(sql, new Object[] { user_id });

        ContentValues cv1 = new ContentValues();
        cv1.put("last_update_remote", "");
        cv1.put("user_id", "");
        // Every Lists row left after the delete, whoever it belonged to, loses its
        // last_update_remote and user_id.
        db.update("Lists", cv1, "", new String[] { });

        db.setTransactionSuccessful();
        db.endTransaction();
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end save save last_update_remote");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        // No path sets flag to false, so this method always returns true.
        return flag;
    }

    public boolean isUserLoggedIn(String user_id) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start fetch user already login");
        boolean flag = false;
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        String sql = "select * from LoginUsers where user_id=?";
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(user_id) });
        // The result is true as soon as one LoginUsers row carries the id, so duplicate rows make
        // no difference.
        if (c.moveToFirst()) {
            flag = true;
        }
        c.close();
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end fetch user already logi");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return flag;
    }

    public boolean saveLoginUser(String user_id) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start save last_update_remote, user_id=" + user_id);
        long startTime = System.currentTimeMillis();
        boolean flag = true;
        Date getNow = new Date();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String last_update = ft.format(getNow);
        SQLiteDatabase db = getInstance().openDatabase();

        // These writes are not wrapped in a transaction, so each update commits on its own. First,
        // every Lists row of any user gets owner "0".
        ContentValues cv3 = new ContentValues();
        cv3.put("owner", "0");
        db.update("Lists", cv3, "", new String[] { });


        ContentValues cv1 = new ContentValues();
        cv1.put("last_update_remote", "");
        cv1.put("editable", "0");
        // Lists rows are matched on vendor_id against the user id here, not on user_id.
        db.update("Lists", cv1, "vendor_id = ? ", new String[] { user_id });

        ContentValues cv = new ContentValues();
        cv.put("last_update_remote", "");
        db.update("Dashboard", cv, "", new String[] { });

        ContentValues cv2 = new ContentValues();
        cv2.put("last_update", "");
        // This upserts the login marker with last_update set to "". The row's presence is what
        // isUserLoggedIn checks.
        String sql = "select * from LoginUsers where user_id=?";
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(user_id) });
        if (c.moveToFirst()) {
            db.update("LoginUsers", cv2, "user_id = ? ", new String[] { user_id });
        } else {
            cv2.put("user_id", user_id);
            db.insert("LoginUsers", null, cv2);
        }
        c.close();

        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end save save last_update_remote");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return flag;
    }

    public HashMap getShareProviderMessage(String user_id) {
        CrashReportApi.leaveBreadcrumb("db message: ", "start fetch share provider message");
        HashMap<String, String> dictionary = new HashMap<>();
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        String sql = "select share_provider_sms, share_provider_email, fullname, company from Users where user_id=? ";
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(user_id) });
        // With no Users row, the returned map is empty and AppInfo is never queried.
        if (c.moveToFirst()) {
            String share_provider_sms = nullToEmpty(c.getString(0));
            String share_provider_email = nullToEmpty(c.getString(1));
            String fullname = nullToEmpty(c.getString(2));
            String company = nullToEmpty(c.getString(3));
            // This stays "0" when no AppInfo row matches ApiEndpoints.appBuildNumber. Otherwise it
            // is taken from AppInfo column 19.
            String enable_advertising = "0";
            sql = "select * from AppInfo where app_id=" + ApiEndpoints.appBuildNumber;
            Cursor c2 = db.rawQuery(sql, null);
            if (c2.moveToFirst()) {
                enable_advertising = nullToEmpty(c2.getString(19));
                String loan_org = nullToEmpty(c2.getString(21));
                String enable_mortgage_alert = nullToEmpty(c2.getString(22));
            }
            c2.close();
            dictionary.put("share_provider_sms", share_provider_sms);
            dictionary.put("share_provider_email", share_provider_email);
            dictionary.put("fullname", fullname);
            dictionary.put("company", company);
            dictionary.put("enable_advertising", enable_advertising);
        }
        c.close();
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        CrashReportApi.leaveBreadcrumb("db message: ", "end fetch share provider message");
        CrashReportApi.leaveBreadcrumb("Time: ", timeSeconds + " / 1000 seconds");
        return dictionary;
    }
}
