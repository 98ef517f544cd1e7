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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class reads and writes the app's local SQLite tables and converts between server JSON and
 * rows. Each public method opens the shared database, does its work, and releases the database
 * before returning.
 */
public class LocalDatabase {

    private int mOpenCounter;

    private static SQLiteOpenHelper mDatabaseHelper;

    public boolean saveOfficeAgents(String strJson) {
        Logger.logError("db message: ", "start save office agent data");
        long startTime = System.currentTimeMillis();

        // The return value is false only when parsing or reading the JSON fails. Database writes
        // made before the failure still go through the commit below.
        Boolean result = true;

        SimpleDateFormat fmtDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        // The stamp is computed once, so every row written in this call gets the same last_update.
        // The fixed-width, zero-padded pattern makes string order match time order in the same
        // time zone.
        String strCurrentDate = fmtDateTime.format(date);

        // Every openDatabase in this class is matched by one releaseDatabase before the method
        // returns.
        SQLiteDatabase localDatabase = LocalDatabase.getInstance().openDatabase();

        // All agent, list, delete and date writes share one transaction, so they are committed
        // together at the end.
        localDatabase.beginTransaction();

        ArrayList<String> arrClientId = new ArrayList<String>();

        try {
            String user_id = "";
            String list_id = "";
            String firstname = "";
            String fullname = "";
            String accountType = "";
            String company = "";
            String city = "";
            String state = "";
            String country = "";
            String office_id = "";
            String profile_picture_md5 = "";
            String profile_picture_url = "";

            JSONObject root = new JSONObject(strJson);

            JSONArray array = root.getJSONArray("agents");

            // Any agent missing one of these keys makes getString throw a JSONException. That
            // skips the remaining agents, the delete and the OfficeAgentsDate step, and the method
            // returns false.
            for (int i = 0; i < array.length(); i++) {
                JSONObject agentObject = array.getJSONObject(i);

                user_id = agentObject.getString("vendor_id");
                list_id = agentObject.getString("list_id");
                firstname = agentObject.getString("firstname");
                fullname = agentObject.getString("fullname");
                accountType = agentObject.getString("vendor_account");
                company = agentObject.getString("Company");
                city = agentObject.getString("City");
                state = agentObject.getString("State");
                country = agentObject.getString("Country");
                office_id = agentObject.getString("office_id");
                profile_picture_md5 = agentObject.getString("picturemd5");
                profile_picture_url = agentObject.getString("pictureurl");

                // These ids are collected for the delete below. Any user of the office whose id is
                // not in this list is removed.
                arrClientId.add(user_id);

                ContentValues contentValues = new ContentValues();
                contentValues.put("firstname", firstname);
                contentValues.put("fullname", fullname);
                contentValues.put("accountType", accountType);
                contentValues.put("company", company);
                contentValues.put("city", city);
                contentValues.put("state", state);
                contentValues.put("country", country);
                contentValues.put("office_id", office_id);
                contentValues.put("profile_picture_md5", profile_picture_md5);
                contentValues.put("profile_picture_url", profile_picture_url);
                contentValues.put("last_update", strCurrentDate);

                // Upsert by user_id. The id goes into the values only on insert, since the update
                // matches on it and leaves it unchanged.
                Cursor existCursor;
                existCursor = localDatabase.rawQuery("select * from Users where user_id=?", new String[]{ user_id });
                String strKeys[] = { user_id };
                if (existCursor.moveToFirst()) {
                    Logger.logError("db message: ", "update user, user_id="+user_id);
                    localDatabase.update("Users", contentValues, "user_id = ? ", strKeys);
                }else {
                    Logger.logError("db message: ", "insert user, user_id="+user_id);
                    contentValues.put("user_id", user_id);
                    localDatabase.insert("Users", null, contentValues);
                }

                existCursor.close();

                ContentValues listValues = new ContentValues();

                // A Lists row is inserted only when this vendor and list pair is new. Existing
                // pairs are never updated or removed here.
                existCursor = localDatabase.rawQuery("select * from Lists where vendor_id=? and list_id=?", new String[]{ user_id, list_id });
                if (!existCursor.moveToFirst()) {
                    Logger.logError("db message: ", "insert list, vendor_id="+user_id+", list_id="+list_id);
                    listValues.put("list_id", list_id);
                    listValues.put("vendor_id", user_id);
                    localDatabase.insert("Lists", null, listValues);
                }

                existCursor.close();

            }

            // delete users of this office that are no longer received, except account types 7, 8, 10 and 11
            if(arrClientId.size()>0) {
                ArrayList<String> quotedClientIds = new ArrayList<String>();
                for (String clientId : arrClientId)
                    quotedClientIds.add(DatabaseUtils.sqlEscapeString(clientId));
                // Each id was quoted by sqlEscapeString above, so it can be placed straight into
                // the IN list; for example, O'Neil becomes 'O''Neil'. Here office_id holds the
                // value read from the last agent in the array, so only that office's rows are
                // considered for removal.
                localDatabase.execSQL("delete from Users where user_id not IN ("+ TextUtils.join(",", quotedClientIds)+") and office_id="+DatabaseUtils.sqlEscapeString(office_id) + " and accountType!=7 and accountType!=8 and accountType!=10 and accountType!=11");
            }

            // The top-level last_update key is required; without it a JSONException is thrown and
            // the method returns false.
            String last_update_remote = root.getString("last_update");

            ContentValues contentValues = new ContentValues();
            contentValues.put("last_update_remote", last_update_remote);
            contentValues.put("last_update", strCurrentDate);

            // One OfficeAgentsDate row per office_id. It stores the server's last_update alongside
            // the local save time.
            Cursor existCursor = localDatabase.rawQuery("select * from OfficeAgentsDate where office_id=?", new String[]{ office_id });
            String strKeys[] = { office_id };
            if (existCursor.moveToFirst()) {
                Logger.logError("db message: ", "update last_update_remote, office_id="+office_id);
                localDatabase.update("OfficeAgentsDate", contentValues, "office_id = ? ", strKeys);
            }else {
                Logger.logError("db message: ", "insert last_update_remote, office_id="+office_id);
                contentValues.put("office_id", office_id);
                localDatabase.insert("OfficeAgentsDate", null, contentValues);
            }

            existCursor.close();
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        // This point is reached both after success and after a caught JSONException, so rows
        // written before the exception are committed.
        localDatabase.setTransactionSuccessful();
        localDatabase.endTransaction();

        LocalDatabase.getInstance().releaseDatabase();

        long endTime = System.currentTimeMillis();

        // totalTime is in milliseconds. For example, 1500 ms is logged as "1500.0 / 1000 seconds".
        double totalTime = endTime - startTime;
        Logger.logError("db message: ", "end save agent data");
        Logger.logError("Time: ", totalTime + " / 1000 seconds");

        return result;
    }

    public String fetchHideIdsForDashboard(String user_id, String list_id) {
        Logger.logError("db message: ", "start fetch hide ids for dashboard,user_id="+user_id+", list_id="+list_id);

        long startTime = System.currentTimeMillis();

        String strHideIds = "";

        SQLiteDatabase localDatabase = LocalDatabase.getInstance().openDatabase();
        Cursor cursor;

        // A non-empty list_id takes precedence over user_id. list_id must not be null, because
        // length() is called on it.
        if (list_id.length()>0)
            cursor = localDatabase.rawQuery("select * from HideServiceProviders where list_id=? and dashboard=1", new String[]{ list_id });
        else
            cursor = localDatabase.rawQuery("select * from HideServiceProviders where user_id=? and dashboard=1", new String[]{ user_id });

        // Only the first matching row is read; further rows with dashboard=1 are ignored. Column 1
        // is taken by position, and a missing row or null value gives "".
        if (cursor.moveToFirst()) {
            strHideIds = nullToEmpty(cursor.getString(1));
        }
        cursor.close();

        LocalDatabase.getInstance().releaseDatabase();

        long endTime = System.currentTimeMillis();

        double totalTime = endTime - startTime;
        Logger.logError("db message: ", "end fetch hide ids for dashboard");
        Logger.logError("Time: ", totalTime + " / 1000 seconds");

        return strHideIds;
    }

    public ArrayList fetchOfficeData(String app_id) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        Logger.logError("db message: ", "start fetch office data");

        long startTime = System.currentTimeMillis();

        SQLiteDatabase localDatabase = LocalDatabase.getInstance().openDatabase();
        Cursor cursor;

        // The left join keeps AppOffice rows that have no matching user. For those rows
        // accountType is null, so account_type becomes "".
        cursor = localDatabase.rawQuery("select " +
                "AppOffice.office_id, " +
                "AppOffice.user_id, " +
                "AppOffice.display_name," +
                "AppOffice.list_id, " +
                "Users.accountType from AppOffice left join Users on AppOffice.user_id = Users.user_id where AppOffice.app_id=?", new String[]{ app_id });
        if (cursor != null && cursor.moveToFirst()) {

            do {
                // The indexes 0 to 4 follow the select list order above, not the table order.
                String strOfficeID = nullToEmpty(cursor.getString(0));
                String strUserID =nullToEmpty(cursor.getString(1));
                String strDisplayName = nullToEmpty(cursor.getString(2));
                String strListID = nullToEmpty(cursor.getString(3));
                String strAccountType = nullToEmpty(cursor.getString(4));

                HashMap<String, String> map = new HashMap<String, String>();

                map.put("office_id", strOfficeID);
                map.put("account_type", strAccountType);
                map.put("display_name", strDisplayName);
                map.put("user_id", strUserID);
                map.put("list_id", strListID);

                arrayList.add(map);

            } while (cursor.moveToNext());
        }
        cursor.close();

        LocalDatabase.getInstance().releaseDatabase();

        long endTime = System.currentTimeMillis();

        double totalTime = endTime - startTime;
        Logger.logError("db message: ", "end fetch office data");
        Logger.logError("Time: ", totalTime + " / 1000 seconds");

        return arrayList;
    }

    public HashMap fetchUserShareActivities() {
        // Every key is always present. With no rows, each value is the empty string.
        HashMap shareActivitiesData = new HashMap();

        Logger.logError("db message: ", "start fetch user share activity");
        long startTime = System.currentTimeMillis();

        String userIds = "";
        String preferred_agent_ids = "";
        String preferred_agent_office_ids = "";
        String list_ids = "";
        String activities = "";
        String service_provider_ids = "";
        String dates = "";
        String app_user_id = "";

        SQLiteDatabase localDatabase = LocalDatabase.getInstance().openDatabase();
        Cursor cursor = localDatabase.rawQuery("select * from UserShareActivities ", null);
        if ((cursor != null) && cursor.moveToFirst()) {
            String strUserId = "";
            String strPreferredAgentId = "";
            String strPreferredAgentOfficeId = "";
            String strListId = "";
            String strActivityDate = "";
            String strServiceProviderId = "";
            String strAppUserId = "";

            do {
                // Index 0 is skipped. Columns 1 to 8 are read by position, so the
                // UserShareActivities column order must stay fixed.
                strUserId = nullToEmpty(cursor.getString(1));
                strAppUserId = nullToEmpty(cursor.getString(2));
                strPreferredAgentId = nullToEmpty(cursor.getString(3));
                strPreferredAgentOfficeId = nullToEmpty(cursor.getString(4));
                strListId = nullToEmpty(cursor.getString(5));
                strActivityDate = nullToEmpty(cursor.getString(6));
                strServiceProviderId = nullToEmpty(cursor.getString(7));
                String strDate = nullToEmpty(cursor.getString(8));

                // An empty field becomes a single space so that every comma-separated list keeps
                // exactly one slot per row and the lists stay aligned by position. For example,
                // two rows with list ids "5" and empty give list_ids "5, " rather than "5", which
                // would drop the second row's slot.
                if (strUserId.length()==0) strUserId = " ";
                if (strPreferredAgentId.length()==0) strPreferredAgentId = " ";
                if (strPreferredAgentOfficeId.length()==0) strPreferredAgentOfficeId = " ";
                if (strListId.length()==0) strListId = " ";
                if (strActivityDate.length()==0) strActivityDate = " ";
                if (strServiceProviderId.length()==0) strServiceProviderId = " ";
                if (strDate.length()==0) strDate = " ";

                if (userIds.length()==0) userIds = strUserId; else userIds+=","+strUserId;
                if (preferred_agent_ids.length()==0) preferred_agent_ids = strPreferredAgentId; else preferred_agent_ids+=","+strPreferredAgentId;
                if (preferred_agent_office_ids.length()==0) preferred_agent_office_ids = strPreferredAgentOfficeId; else preferred_agent_office_ids+=","+strPreferredAgentOfficeId;
                if (list_ids.length()==0) list_ids = strListId; else list_ids+=","+strListId;
                if (activities.length()==0) activities = strActivityDate; else activities+=","+strActivityDate;
                if (service_provider_ids.length()==0) service_provider_ids = strServiceProviderId; else service_provider_ids+=","+strServiceProviderId;
                if (dates.length()==0) dates = strDate; else dates+=","+strDate;

            } while (cursor.moveToNext());
            // Only the last row's app user id is kept; values from earlier rows are overwritten.
            app_user_id = strAppUserId;
        }
        cursor.close();

        LocalDatabase.getInstance().releaseDatabase();

        shareActivitiesData.put("userIds", userIds);
        shareActivitiesData.put("preferred_agent_ids", preferred_agent_ids);
        shareActivitiesData.put("preferred_agent_office_ids", preferred_agent_office_ids);
        shareActivitiesData.put("list_ids", list_ids);
        shareActivitiesData.put("activities", activities);
        shareActivitiesData.put("service_provider_ids", service_provider_ids);
        shareActivitiesData.put("dates", dates);
        shareActivitiesData.put("app_user_id", app_user_id);

        long endTime = System.currentTimeMillis();

        double totalTime = endTime - startTime;
        Logger.logError("db message: ", "end fetch user share activity");
        Logger.logError("Time: ", totalTime + " / 1000 seconds");

        return shareActivitiesData;
    }

    public String fetchAppStatJson(String list_id) {
        ArrayList<String> arrContactData = new ArrayList<String>();
        Logger.logError("db message: ", "start fetch app stat for list_id="+list_id);

        long startTime = System.currentTimeMillis();

        String app_install_count = "";

        SQLiteDatabase localDatabase = LocalDatabase.getInstance().openDatabase();
        Cursor cursor;

        // When no AppStat row exists for list_id, the result is {"status":{"status":"0"}}. Here
        // "status" is a nested object, while a found row gives the flat string "1".
        JSONObject root = new JSONObject();
        try {
            JSONObject initialObject = new JSONObject();
            initialObject.put("status", "0");
            root.put("status", initialObject);

            // The column positions below follow the AppStat table order from select *: 1 to 4 are
            // the totals, 5 to 16 are the install months, 17 to 28 are the share months, and 29 to
            // 40 are the dates. Reordering the table columns would shift every value.
            cursor = localDatabase.rawQuery("select * from AppStat where list_id=?", new String[]{ list_id });
            if(cursor.moveToFirst()) {
                app_install_count = nullToEmpty(cursor.getString(1));
                String referral_count = nullToEmpty(cursor.getString(4));
                String app_share_count = nullToEmpty(cursor.getString(2));
                String contact_count = nullToEmpty(cursor.getString(3));

                String strinstall_count1 = nullToEmpty(cursor.getString(5));
                String strinstall_count2 = nullToEmpty(cursor.getString(6));
                String strinstall_count3 = nullToEmpty(cursor.getString(7));
                String strinstall_count4 = nullToEmpty(cursor.getString(8));
                String strinstall_count5 = nullToEmpty(cursor.getString(9));
                String strinstall_count6 = nullToEmpty(cursor.getString(10));
                String strinstall_count7 = nullToEmpty(cursor.getString(11));
                String strinstall_count8 = nullToEmpty(cursor.getString(12));
                String strinstall_count9 = nullToEmpty(cursor.getString(13));
                String strinstall_count10 = nullToEmpty(cursor.getString(14));
                String strinstall_count11 = nullToEmpty(cursor.getString(15));
                String strinstall_count12 = nullToEmpty(cursor.getString(16));

                String strShare_count1 = nullToEmpty(cursor.getString(17));
                String strShare_count2 = nullToEmpty(cursor.getString(18));
                String strShare_count3 = nullToEmpty(cursor.getString(19));
                String strShare_count4 = nullToEmpty(cursor.getString(20));
                String strShare_count5 = nullToEmpty(cursor.getString(21));
                String strShare_count6 = nullToEmpty(cursor.getString(22));
                String strShare_count7 = nullToEmpty(cursor.getString(23));
                String strShare_count8 = nullToEmpty(cursor.getString(24));
                String strShare_count9 = nullToEmpty(cursor.getString(25));
                String strShare_count10 = nullToEmpty(cursor.getString(26));
                String strShare_count11 = nullToEmpty(cursor.getString(27));
                String strShare_count12 = nullToEmpty(cursor.getString(28));

                String strDate1 = nullToEmpty(cursor.getString(29));
                String strDate2 = nullToEmpty(cursor.getString(30));
                String strDate3 = nullToEmpty(cursor.getString(31));
                String strDate4 = nullToEmpty(cursor.getString(32));
                String strDate5 = nullToEmpty(cursor.getString(33));
                String strDate6 = nullToEmpty(cursor.getString(34));
                String strDate7 = nullToEmpty(cursor.getString(35));
                String strDate8 = nullToEmpty(cursor.getString(36));
                String strDate9 = nullToEmpty(cursor.getString(37));
                String strDate10 = nullToEmpty(cursor.getString(38));
                String strDate11 = nullToEmpty(cursor.getString(39));
                String strDate12 = nullToEmpty(cursor.getString(40));

                // The root is replaced rather than extended, so the placeholder status object is
                // dropped once a row is found.
                root = new JSONObject();
                root.put("status", "1");
                root.put("app_install_count", ""+app_install_count);
                root.put("app_share_count", ""+app_share_count);
                root.put("contact_count", ""+contact_count);
                root.put("referral_count", ""+referral_count);

                // Both monthly arrays share the same twelve dates from columns 29 to 40. Entry n
                // of each array pairs month n's count with date n.
                JSONArray arrShareMonth = new JSONArray();
                JSONObject objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count1);
                objShareMonth.put("date", strDate1);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count2);
                objShareMonth.put("date", strDate2);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count3);
                objShareMonth.put("date", strDate3);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count4);
                objShareMonth.put("date", strDate4);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count5);
                objShareMonth.put("date", strDate5);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count6);
                objShareMonth.put("date", strDate6);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count7);
                objShareMonth.put("date", strDate7);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count8);
                objShareMonth.put("date", strDate8);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count9);
                objShareMonth.put("date", strDate9);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count10);
                objShareMonth.put("date", strDate10);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count11);
                objShareMonth.put("date", strDate11);
                arrShareMonth.put(objShareMonth);

                objShareMonth = new JSONObject();
                objShareMonth.put("count", strShare_count12);
                objShareMonth.put("date", strDate12);
                arrShareMonth.put(objShareMonth);

                root.put("app_share_month", arrShareMonth);


                JSONArray arrInstallMonth = new JSONArray();
                JSONObject objInstallMonth = new JSONObject();
                objInstallMonth.put("count", strinstall_count1);
                objInstallMonth.put("date", strDate1);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth = new JSONObject();
                objInstallMonth.put("count", strinstall_count2);
                objInstallMonth.put("date", strDate2);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth = new JSONObject();
                objInstallMonth.put("count", strinstall_count3);
                objInstallMonth.put("date", strDate3);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth = new JSONObject();
                objInstallMonth.put("count", strinstall_count4);
                objInstallMonth.put("date", strDate4);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth = new JSONObject();
                objInstallMonth.put("count", strinstall_count5);
                objInstallMonth.put("date", strDate5);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth = new JSONObject();
                objInstallMonth.put("count", strinstall_count6);
                objInstallMonth.put("date", strDate6);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth = new JSONObject();
                objInstallMonth.put("count", strinstall_count7);
                objInstallMonth.put("date", strDate7);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth = new JSONObject();
                objInstallMonth.put("count", strinstall_count8);
                objInstallMonth.put("date", strDate8);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth= new JSONObject();
                objInstallMonth.put("count", strinstall_count9);
                objInstallMonth.put("date", strDate9);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth= new JSONObject();
                objInstallMonth.put("count", strinstall_count10);
                objInstallMonth.put("date", strDate10);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth= new JSONObject();
                objInstallMonth.put("count", strinstall_count11);
                objInstallMonth.put("date", strDate11);
                arrInstallMonth.put(objInstallMonth);

                objInstallMonth= new JSONObject();
                objInstallMonth.put("count", strinstall_count12);
                objInstallMonth.put("date", strDate12);
                arrInstallMonth.put(objInstallMonth);

                root.put("app_install_month", arrInstallMonth);
            }
            cursor.close();
        }catch(JSONException e)
        {
            // When a put fails, the returned JSON holds whatever root contained at the point of
            // failure.
            Logger.logError("db error: ", "create json object error "+e.getMessage().toString());
        }

        LocalDatabase.getInstance().releaseDatabase();

        long endTime = System.currentTimeMillis();

        double totalTime = endTime - startTime;
        Logger.logError("db message: ", "end fetch stat data");
        Logger.logError("Time: ", totalTime + " / 1000 seconds");

        return root.toString();
    }

    public boolean deleteUserShareActivities() {
        Logger.logError("db message: ", "start delete user share activiy");
        long startTime = System.currentTimeMillis();

        Boolean result = true;

        SQLiteDatabase localDatabase = LocalDatabase.getInstance().openDatabase();

        localDatabase.beginTransaction();

        // A null where clause removes every row in the table. The method always returns true.
        localDatabase.delete("UserShareActivities", null, null);

        localDatabase.setTransactionSuccessful();
        localDatabase.endTransaction();

        LocalDatabase.getInstance().releaseDatabase();

        long endTime = System.currentTimeMillis();

        double totalTime = endTime - startTime;
        Logger.logError("db message: ", "end delete user share activiy");
        Logger.logError("Time: ", totalTime + " / 1000 seconds");

        return result;
    }

    public boolean saveAppStatData(String strJson, String list_id) {
        Logger.logError("db message: ", "start save app stat data, list_id="+list_id);
        long startTime = System.currentTimeMillis();

        Boolean result = true;
        SimpleDateFormat fmtDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        String strCurrentDate = fmtDateTime.format(date);

        SQLiteDatabase localDatabase = LocalDatabase.getInstance().openDatabase();

        // The AppStat upsert runs inside a single transaction.
        localDatabase.beginTransaction();

        try {
            JSONObject root = new JSONObject(strJson);
            String strInstallCount = root.getString("app_install_count");
            String strReferralCount = root.getString("referral_count");
            String strShareCount = root.getString("app_share_count");
            String strContactCount = root.getString("contact_count");

            // Each array must hold at least twelve objects; a shorter array throws at
            // getJSONObject and the method returns false. Entries past the twelfth are ignored.
            JSONArray arrInstall = root.getJSONArray("app_install_month");
            JSONObject objInstall1 = arrInstall.getJSONObject(0);
            String strInstall1 = objInstall1.getString("count");
            JSONObject objInstall2 = arrInstall.getJSONObject(1);
            String strInstall2 = objInstall2.getString("count");
            JSONObject objInstall3 = arrInstall.getJSONObject(2);
            String strInstall3 = objInstall3.getString("count");
            JSONObject objInstall4 = arrInstall.getJSONObject(3);
            String strInstall4 = objInstall4.getString("count");
            JSONObject objInstall5 = arrInstall.getJSONObject(4);
            String strInstall5 = objInstall5.getString("count");
            JSONObject objInstall6 = arrInstall.getJSONObject(5);
            String strInstall6 = objInstall6.getString("count");
            JSONObject objInstall7 = arrInstall.getJSONObject(6);
            String strInstall7 = objInstall7.getString("count");
            JSONObject objInstall8 = arrInstall.getJSONObject(7);
            String strInstall8 = objInstall8.getString("count");
            JSONObject objInstall9 = arrInstall.getJSONObject(8);
            String strInstall9 = objInstall9.getString("count");
            JSONObject objInstall10 = arrInstall.getJSONObject(9);
            String strInstall10 = objInstall10.getString("count");
            JSONObject objInstall11 = arrInstall.getJSONObject(10);
            String strInstall11 = objInstall11.getString("count");
            JSONObject objInstall12 = arrInstall.getJSONObject(11);
            String strInstall12= objInstall12.getString("count");

            // The dates come only from the share array and are stored as XAxis_1 to XAxis_12. Any
            // "date" values in the install array are never read.
            JSONArray arrShare = root.getJSONArray("app_share_month");
            JSONObject objShare1 = arrShare.getJSONObject(0);
            String strShare1 = objShare1.getString("count");
            String strDate1 = objShare1.getString("date");

            JSONObject objShare2 = arrShare.getJSONObject(1);
            String strShare2 = objShare2.getString("count");
            String strDate2 = objShare2.getString("date");

            JSONObject objShare3 = arrShare.getJSONObject(2);
            String strShare3 = objShare3.getString("count");
            String strDate3 = objShare3.getString("date");

            JSONObject objShare4 = arrShare.getJSONObject(3);
            String strShare4 = objShare4.getString("count");
            String strDate4 = objShare4.getString("date");

            JSONObject objShare5 = arrShare.getJSONObject(4);
            String strShare5 = objShare5.getString("count");
            String strDate5 = objShare5.getString("date");

            JSONObject objShare6 = arrShare.getJSONObject(5);
            String strShare6 = objShare6.getString("count");
            String strDate6 = objShare6.getString("date");

            JSONObject objShare7 = arrShare.getJSONObject(6);
            String strShare7 = objShare7.getString("count");
            String strDate7 = objShare7.getString("date");

            JSONObject objShare8 = arrShare.getJSONObject(7);
            String strShare8 = objShare8.getString("count");
            String strDate8 = objShare8.getString("date");

            JSONObject objShare9 = arrShare.getJSONObject(8);
            String strShare9 = objShare9.getString("count");
            String strDate9 = objShare9.getString("date");

            JSONObject objShare10 = arrShare.getJSONObject(9);
            String strShare10 = objShare10.getString("count");
            String strDate10 = objShare10.getString("date");

            JSONObject objShare11 = arrShare.getJSONObject(10);
            String strShare11 = objShare11.getString("count");
            String strDate11 = objShare11.getString("date");

            JSONObject objShare12 = arrShare.getJSONObject(11);
            String strShare12 = objShare12.getString("count");
            String strDate12 = objShare12.getString("date");

            // All counts are stored exactly as they arrive, as strings, with no numeric
            // conversion.
            ContentValues contentValues = new ContentValues();
            contentValues.put("app_install_count", strInstallCount);
            contentValues.put("app_share_count", strShareCount);
            contentValues.put("contact_count", strContactCount);
            contentValues.put("referral_count", strReferralCount);

            contentValues.put("app_install_month_1", strInstall1);
            contentValues.put("app_install_month_2", strInstall2);
            contentValues.put("app_install_month_3", strInstall3);
            contentValues.put("app_install_month_4", strInstall4);
            contentValues.put("app_install_month_5", strInstall5);
            contentValues.put("app_install_month_6", strInstall6);
            contentValues.put("app_install_month_7", strInstall7);
            contentValues.put("app_install_month_8", strInstall8);
            contentValues.put("app_install_month_9", strInstall9);
            contentValues.put("app_install_month_10", strInstall10);
            contentValues.put("app_install_month_11", strInstall11);
            contentValues.put("app_install_month_12", strInstall12);

            contentValues.put("app_share_month_1", strShare1);
            contentValues.put("app_share_month_2", strShare2);
            contentValues.put("app_share_month_3", strShare3);
            contentValues.put("app_share_month_4", strShare4);
            contentValues.put("app_share_month_5", strShare5);
            contentValues.put("app_share_month_6", strShare6);
            contentValues.put("app_share_month_7", strShare7);
            contentValues.put("app_share_month_8", strShare8);
            contentValues.put("app_share_month_9", strShare9);
            contentValues.put("app_share_month_10", strShare10);
            contentValues.put("app_share_month_11", strShare11);
            contentValues.put("app_share_month_12", strShare12);

            contentValues.put("XAxis_1", strDate1);
            contentValues.put("XAxis_2", strDate2);
            contentValues.put("XAxis_3", strDate3);
            contentValues.put("XAxis_4", strDate4);
            contentValues.put("XAxis_5", strDate5);
            contentValues.put("XAxis_6", strDate6);
            contentValues.put("XAxis_7", strDate7);
            contentValues.put("XAxis_8", strDate8);
            contentValues.put("XAxis_9", strDate9);
            contentValues.put("XAxis_10", strDate10);
            contentValues.put("XAxis_11", strDate11);
            contentValues.put("XAxis_12", strDate12);

            contentValues.put("last_update", strCurrentDate);

            // Only list_id is needed as the key. It is added to the values only on insert, because
            // update selects by it.
            Cursor existCursor = localDatabase.rawQuery("select * from AppStat where list_id=?", new String[]{ list_id });
            String selection = "list_id = ? ";
            String strKeys[] = {list_id};
            if (existCursor.moveToFirst()) {
                Logger.logError("db message: ", "update app stat, list_id="+list_id);
                localDatabase.update("AppStat", contentValues, selection, strKeys);
            } else {
                Logger.logError("db message: ", "insert app stat, list_id="+list_id);
                contentValues.put("list_id", list_id);
                localDatabase.insert("AppStat", null, contentValues);
            }

            existCursor.close();

        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        localDatabase.setTransactionSuccessful();
        localDatabase.endTransaction();

        LocalDatabase.getInstance().releaseDatabase();

        long endTime = System.currentTimeMillis();

        double totalTime = endTime - startTime;
        Logger.logError("db message: ", "end save app stat data");
        Logger.logError("Time: ", totalTime + " / 1000 seconds");

        return result;
    }

    public String fetchLastUserProviderDate(String user_id) {
        Logger.logError("db message: ", "start fetch last user provider date,user_id="+user_id);

        long startTime = System.currentTimeMillis();

        String strDate = "";

        SQLiteDatabase localDatabase = LocalDatabase.getInstance().openDatabase();
        Cursor cursor;

        // This uses the same table as the dashboard lookup, but with dashboard=2, and reads column
        // 3 of the first match. The result is "" when nothing matches.
        cursor = localDatabase.rawQuery("select * from HideServiceProviders where user_id=? and dashboard=2", new String[]{ user_id });

        if (cursor.moveToFirst())
            strDate = nullToEmpty(cursor.getString(3));

        cursor.close();

        LocalDatabase.getInstance().releaseDatabase();

        long endTime = System.currentTimeMillis();

        double totalTime = endTime - startTime;
        Logger.logError("db message: ", "end fetch last user provider date");
        Logger.logError("Time: ", totalTime + " / 1000 seconds");

        return strDate;
    }
}
