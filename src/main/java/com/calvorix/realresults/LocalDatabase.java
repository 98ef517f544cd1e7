/*
 * Caches server JSON replies in local SQLite tables and rebuilds JSON strings, maps and lists from
 * those tables, all through one process-wide instance. initializeInstance must run before
 * getInstance, which throws otherwise; it stores the SQLiteOpenHelper that openDatabase uses.
 * Every public method brackets its work with openDatabase and releaseDatabase, a lock-protected
 * reference count that opens the writable database for the first holder and closes it after the
 * last. Save methods upsert by selecting a key and then updating or inserting, often prune rows
 * the server stopped sending, and mostly commit one transaction even after a JSONException.
 * Readers use select * and take columns by position, so they depend on each table's column order.
 */
package com.calvorix.realresults;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.norlator.api.ApiEndpoints;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance hands out only the object created by the first initializeInstance call. Methods
 * reach the database through getInstance().openDatabase() even when they run on that same object,
 * so the open count they touch is always the singleton's. Any new method should do the same and
 * pair each open with one release before it returns, including on its error paths.
 */
public class LocalDatabase {
	
	/**
	 * Static and shared by every LocalDatabase object. It is assigned once, in the same
	 * synchronized initializeInstance call that creates the instance, and openDatabase reads it
	 * whenever the open count rises from zero, so it must be set before the first openDatabase
	 * call.
	 */
	private static SQLiteOpenHelper dbHelper;
	/**
	 * The connection handed to every current holder. A new one is obtained only when openCount
	 * goes from 0 to 1, and releaseDatabase closes it when the count falls back to 0, so a caller
	 * must not keep using the returned reference after its own release.
	 */
	private SQLiteDatabase database;
	/**
	 * Counts openDatabase calls not yet matched by releaseDatabase. Both methods are synchronized
	 * on this object, so an increment and a decrement never interleave. The count decides when the
	 * connection is opened and closed, so every code path that opens must release exactly once.
	 */
	private int openCount = 0;
	/**
	 * Stays null until initializeInstance runs. getInstance checks it and throws
	 * IllegalStateException rather than returning null.
	 */
	private static LocalDatabase instance;
	
	/**
	 * Synchronized on the class, the same lock initializeInstance holds while it sets both
	 * instance and dbHelper. A caller therefore never sees a non-null instance whose helper has
	 * not been assigned yet.
	 */
	public static synchronized LocalDatabase getInstance() 
	{
		if (instance == null) {
			throw new IllegalStateException(LocalDatabase.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first.");
        }
		return instance;
	}
	
	/**
	 * Only the first call has any effect. After that, instance is non-null, so a different helper
	 * passed here is ignored and dbHelper keeps the first one. To switch helpers, the process
	 * would need a fresh start, since nothing here resets instance.
	 */
	public static synchronized void initializeInstance(SQLiteOpenHelper dbhelper)
	{
		if(instance == null){
			instance = new LocalDatabase();
			dbHelper = dbhelper;
		}
	}
	
	public void init(Context context) {
	}
	    
    /**
     * Rebuilds a login reply as a JSON string from the AppInfo row for postAppId and, when the app
     * model is "user", from the Users row for postUserId. With no AppInfo row the reply is
     * {"status":"error"}. Several keys match those saveLoginData reads, but profile_editable and
     * the two disable_provider keys are not included in this reply.
     */
    public String fetchLoginData(String postUserId, String postAppId) 
    {
  	  DebugLog.logError("db message: ", "start fetch login data");
  	  
  	  DebugLog.logError("db message: ", "app_id=" + postAppId + " vendor_id=" + postUserId);
  	  
  	  // Opens through the shared instance, so this call adds one to the singleton's count. The
  	  // releaseDatabase call after the try block is the matching release and runs both after
  	  // success and after a caught JSONException.
  	  SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();
  	  JSONObject json_obj = null;
  	  
  	  // Start time for the elapsed milliseconds logged at the end; it does not affect the result.
  	  long startTime = System.currentTimeMillis();
  	  
  	  try { 		  
  		  
  		  // This error-status object is the reply when no AppInfo row matches. It is replaced
  		  // wholesale by a new object in the success branch, so the "error" status never mixes
  		  // with the success fields.
  		  json_obj = new JSONObject();
		  json_obj.put("status", "error");
		  
		  String query = "select * from AppInfo where app_id=?";
				  
		  // app_id is bound as a ? argument, so the value is passed as text and not spliced into
		  // the SQL. A null postAppId cannot be bound this way.
		  Cursor cursor = database.rawQuery(query, new String[] { postAppId });
		 
		  // Only the first matching AppInfo row is used. Columns 2 to 31 are taken by position
		  // from select *, so any change to the AppInfo column order changes which value lands
		  // under each key.
		  if (cursor.moveToFirst()) {
			  String app_model = nullToEmpty(cursor.getString(2));
			  String app_name = nullToEmpty(cursor.getString(4));
			  
			  String primary_color_hex = nullToEmpty(cursor.getString(6));
			  String secondary_color_hex = nullToEmpty(cursor.getString(10));
			  String config_color_hex = nullToEmpty(cursor.getString(14));
			  
			  String show_office_bar = nullToEmpty(cursor.getString(18));
			  String partner_id = nullToEmpty(cursor.getString(24));
			  
			  String office_logo_url = nullToEmpty(cursor.getString(25));
			  String office_logo_md5 = nullToEmpty(cursor.getString(26));
			  
			  String associate_url = nullToEmpty(cursor.getString(29));
			  
			  String id = nullToEmpty(cursor.getString(30));
			  
			  String isBackgroundWhite = nullToEmpty(cursor.getString(31));
			  
			  // Defaults for any app model other than "user": is_office "1" and empty agent
			  // picture fields. These defaults are what an office app returns, because the Users
			  // table is not queried in that case.
			  String is_office = "1";
			  String agent_profile_picture_url = "";
			  String agent_profile_picture_md5 = "";
			  String agent_profile_background_url = "";
			  String agent_profile_background_md5 = "";
			  
			  // The comparison ignores case, so "user", "User" and "USER" all take this branch.
			  // is_office then becomes "0" and the picture fields come from the agent's Users row
			  // when one exists; with no Users row they stay "".
			  if(app_model.equalsIgnoreCase("user"))
			  {
				  is_office = "0";
				  
				  // The agent is looked up by postUserId, not by the id column read from AppInfo,
				  // so the caller's user id decides whose pictures appear.
				  Cursor cursor_user = database.rawQuery("select * from Users where user_id=?", new String[] { postUserId });
				  
				  if(cursor_user.moveToFirst())
				  {
					  // Users columns 23 to 26 are read in pairs. fetchAgentDetails reads the same
					  // positions as picture md5, picture url, background md5 and background url,
					  // so both replies describe the same images.
					  agent_profile_background_url = nullToEmpty(cursor_user.getString(26)); 
					  agent_profile_background_md5 = nullToEmpty(cursor_user.getString(25)); 
					  agent_profile_picture_url = nullToEmpty(cursor_user.getString(24)); 
					  agent_profile_picture_md5 = nullToEmpty(cursor_user.getString(23)); 
				  }
				  
				  cursor_user.close();
			  }
			 
			  // A fresh object replaces the error status, so the reply carries status "success"
			  // only after every put below has run. If a put threw, the partly filled object would
			  // be returned without a status key.
			  json_obj = new JSONObject();
			  json_obj.put("agent_id", postUserId);
			  json_obj.put("agent_profile_background_md5", agent_profile_background_md5);
			  json_obj.put("agent_profile_background_url", agent_profile_background_url);
			  json_obj.put("agent_profile_picture_md5", agent_profile_picture_md5);
			  json_obj.put("agent_profile_picture_url", agent_profile_picture_url);
			  json_obj.put("app_id", postAppId);
			  json_obj.put("app_model", app_model);
			  json_obj.put("app_name", app_name);
			  json_obj.put("associate_url", associate_url);
			  // code and message are fixed strings and do not depend on any stored value; a caller
			  // cannot use them to tell whether the Users lookup found a row.
			  json_obj.put("code", "1");
			  json_obj.put("config_color_hex", config_color_hex);
			  json_obj.put("id", id);
			  json_obj.put("is_office", is_office);
			  json_obj.put("message", "User login successfully");
			  json_obj.put("office_logo_md5", office_logo_md5);
			  json_obj.put("office_logo_url", office_logo_url);
			  json_obj.put("partner_id", partner_id);
			  json_obj.put("primary_color_hex", primary_color_hex);
			  json_obj.put("secondary_color_hex", secondary_color_hex);
			  json_obj.put("show_office_bar", show_office_bar);
			  json_obj.put("is_background_white", isBackgroundWhite);
			  json_obj.put("status", "success");
		  }
		  
		  // Closed only after the inner Users cursor has been closed, so at most two cursors are
		  // open at once here.
		  cursor.close();
  	  } catch (JSONException e) {
  		  DebugLog.logError("db error: ", "create json object error " + e.getMessage().toString());
		}
  	  
		// Runs after success and after a caught JSONException, keeping this method's open and
		// release balanced on both paths.
		LocalDatabase.getInstance().releaseDatabase();
  	  
		// Elapsed milliseconds stored as a double. A 420 ms call is logged as "420.0 / 1000
		// seconds".
		double message_String_get_agent_details = System.currentTimeMillis() - startTime;
		
		DebugLog.logError("db message: ", "end fetch login data");
		DebugLog.logError("Time: ", message_String_get_agent_details + " / 1000 seconds");
		
	  	// json_obj is never null here, because it is assigned a new object at the start of the try
	  	// block before anything can throw.
	  	return json_obj.toString(); 
    }
    
    /**
     * Returns the integer premium for the mortgage_insurance_rates row whose loan-to-value bracket
     * fits loan_to_value, among the rows matching the caller's where fragment, or 0 when no row
     * matches. query is appended after "where" as raw SQL text, so it must be a complete condition
     * on its own, and it is reused as the prefix of the second query.
     */
    public int fetchMortgageInsurance(String query, int loan_to_value) 
    {
  	  DebugLog.logError("db message: ", "start fetch mortgage insurance");
  	  
  	// Opened before the first query and released once near the end. NumberFormatException from
  	// either parseInt is not caught in this method.
  	SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();
  	int premium = 0;
  	
  	long startTime = System.currentTimeMillis();
  	
  	// numRows, maxLTV and minLTV summarise the first pass. They decide which single row the second
  	// query selects.
  	int numRows = 0;
  	int maxLTV = 0;
  	// minLTV starts at 10000 and is lowered only by smaller values, so a table whose every bracket
  	// is 10000 or more leaves it at 10000.
  	int minLTV = 10000;
  	
	// First pass: only the caller's fragment, to count the matching rows and learn their smallest
	// and largest loan_to_value. Null selection arguments mean the fragment must contain no ?
	// placeholders.
	Cursor cursor = database.rawQuery("select * from mortgage_insurance_rates where " + query, null);
	
	  if(cursor != null && cursor.moveToFirst())
	  {
		  do
		  {
			  String insurance_id = nullToEmpty(cursor.getString(1));
			  // Column 3 is parsed as an int. An empty or non-numeric value throws
			  // NumberFormatException, which propagates out of this method.
			  int loanToValue = Integer.parseInt(nullToEmpty(cursor.getString(3)));
			  String premium_str = nullToEmpty(cursor.getString(5));
			  
			  DebugLog.logError("error", "insurance_id=" + insurance_id + ", loan_to_value=" + loanToValue + ", premium=" + premium_str);
			  
			  numRows++;
			  
			  if(loanToValue > maxLTV)
			  {
				  maxLTV = loanToValue;
			  }
			  
			  if(loanToValue < minLTV)
			  {
				  minLTV = loanToValue;
			  }
		  } while(cursor.moveToNext());
	  }
	  
	  // Closed before the second query reuses the cursor variable.
	  cursor.close();
	  
	  // With no matching rows the second query is skipped and premium stays 0.
	  if(numRows > 0)
	  {
		  DebugLog.logError("resultNum", numRows + "");
		  
		  DebugLog.logError("error", "minLTV=" + minLTV + ", maxLTV=" + maxLTV);
		  String[] args = null;
		  
		  // Pick the rate row whose loan-to-value bracket matches the requested value
		  if(loan_to_value >= minLTV && loan_to_value != minLTV)
		  {
			  // With exactly two rows, any value above the minimum takes the larger bracket. For
			  // brackets 80 and 95, a value of 85 selects the 95 row, not a row in between.
			  if(numRows == 2)
			  {
				  query = "select * from mortgage_insurance_rates where " + query + " and loan_to_value=" + maxLTV;
			  }
			  else
			  {
				  // Above the largest bracket the largest row is used. For brackets 80, 85, 90 and
				  // 95, a value of 99 selects the 95 row.
				  if(loan_to_value > maxLTV)
				  {
					  query = "select * from mortgage_insurance_rates where " + query + " and loan_to_value=" + maxLTV;
				  }
				  else
				  {
					  // Otherwise the first row whose loan_to_value is at least the value, in
					  // ascending numeric order, is used. For brackets 80, 85, 90 and 95, a value
					  // of 87 selects 90 and a value of 85 selects 85. CAST keeps the comparison
					  // and the ordering numeric even when the column stores text.
					  query = "select * from mortgage_insurance_rates where " + query + " and CAST(loan_to_value AS INTEGER)>=? order by CAST(loan_to_value AS INTEGER) asc";
					  // Only this branch binds an argument. The other branches write maxLTV or
					  // minLTV, which are ints, into the SQL text.
					  args = new String[] { "" + loan_to_value };
				  }
			  }
		  }
		  else
		  {
			  // Values at or below the smallest bracket use the smallest row. For brackets 80 to
			  // 95, a value of 80 or 70 selects the 80 row.
			  query = "select * from mortgage_insurance_rates where " + query + " and loan_to_value=" + minLTV;
		  }
		  
		  DebugLog.logError("query", query);
		  
		  // The first cursor was closed above, so reusing the variable leaves no result open.
		  cursor = database.rawQuery(query, args);
		  if(cursor.moveToFirst())
		  {
			  // Column 5 of the chosen row is the premium. Only the first row of the second query
			  // counts; an empty or non-numeric value throws NumberFormatException.
			  premium = Integer.parseInt(nullToEmpty(cursor.getString(5)));
			  
			  DebugLog.logError("premium", premium + "");
		  }
		  
		  cursor.close();
	  }
		
		LocalDatabase.getInstance().releaseDatabase();
	
		double message_String_get_agent_details = System.currentTimeMillis() - startTime;
		
		DebugLog.logError("db message: ", "end fetch mortgate insurance");
		DebugLog.logError("Time: ", message_String_get_agent_details + " / 1000 seconds");
  	
  	// 0 means either that no rate row matched or that the chosen row's premium was 0; the caller
  	// cannot tell these apart.
  	return premium;
  }
    
    /**
     * Rebuilds the agent-detail reply as a JSON string from AppInfo, Users, Reward, AppOffice,
     * Lists, Categories, ServiceProviders and Dashboard. The reply has status "0" unless the Users
     * row for user_id exists and every put succeeds. Several keys, including "Company", "Address",
     * "City", "State", "Country" and "Website", use the same spelling saveAgentDetails reads.
     * list_id and sub_id must not be null, since length() is called on them.
     */
    public String fetchAgentDetails(String user_id, String app_id, String list_id, String sub_id) 
    {
  	  DebugLog.logError("db message: ", "start fetch agent details," + "user_id=" + user_id + ", list_id=" + list_id);
  	  
  	long startTime = System.currentTimeMillis();
  	  
  	SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();
  	  // json_obj is replaced twice: first by this empty object holding the "0" status, then by the
  	  // complete reply near the end of the success branch.
  	  JSONObject json_obj = new JSONObject();
  	  
  	  try { 		  
  		  // The nested {"status":"0"} object is the default reply. It is returned when the Users
  		  // row is missing or when a JSONException interrupts the build.
  		  JSONObject JSON_STATUS = new JSONObject();
		  JSON_STATUS.put("status", "0");
		  json_obj.put("status", JSON_STATUS);
  		  
  		  String query;
  		  // Defaults used when AppInfo or Dashboard has no matching row: speed "5", discount and
  		  // ad "0", agent title shown, advertising and banner off, and an empty banner link.
  		  String speed = "5";
  		  String discount = "0";
  		  String ad = "0";
  		  
  		  String enable_agent_title = "1";
  		  
  		  String enable_advertising = "0";
  		  String enable_banner = "0";
  		  
  		  String banner_link = "";
  		  
  		query = "select * from AppInfo where app_id=?";
  		  
  		  Cursor cursor = database.rawQuery(query, new String[] { app_id });
  		 
  		  // Only four AppInfo columns are read here, by positions 19, 21, 22 and 23. A missing
  		  // AppInfo row keeps the defaults above and does not stop the rest of the build.
  		  if (cursor.moveToFirst()) 
  		  {
  			  enable_advertising = nullToEmpty(cursor.getString(19));
  			  enable_banner = nullToEmpty(cursor.getString(21));
  			  enable_agent_title = nullToEmpty(cursor.getString(22));
  			  banner_link = nullToEmpty(cursor.getString(23));
  		  }
  		  
  		  cursor.close();
  		  
  		  // The same query variable is reassigned for each table. Each cursor is closed before the
  		  // next reassignment, except cursor_user, which stays open until the end of the success
  		  // branch.
  		  query = "select * from Users where user_id=?";
  		  
  		  Cursor cursor_user = database.rawQuery(query, new String[] { user_id });
  		  
  		  // Everything after this point, including the Reward, office, list, category, provider
  		  // and dashboard queries, runs only when the Users row exists.
  		  if(cursor_user.moveToFirst())
  		  {
  			  // Users columns are read by position from select *. The same indexes appear in other
  			  // readers in this class, for example 39 and 40 in saveProviderDetail and
  			  // fetchDiscountsJson, so the Users column order is shared by all of them.
  			  String firstname = nullToEmpty(cursor_user.getString(2));
  			  String lastname = nullToEmpty(cursor_user.getString(3));
  			  String fullname = nullToEmpty(cursor_user.getString(4));
  			  String email = nullToEmpty(cursor_user.getString(5));
  			  
  			  // account_type is compared later with "7" and "11" to decide whether the office's
  			  // company name replaces the person's name.
  			  String account_type = nullToEmpty(cursor_user.getString(6));
  			  
  			  String company = nullToEmpty(cursor_user.getString(7));
  			  
  			  String primary_phone = nullToEmpty(cursor_user.getString(8));
  			  String address = nullToEmpty(cursor_user.getString(9));
  			  String city = nullToEmpty(cursor_user.getString(10));
  			  String state = nullToEmpty(cursor_user.getString(11));
  			  String zip = nullToEmpty(cursor_user.getString(12));
  			  String country = nullToEmpty(cursor_user.getString(13));
  			  String website = nullToEmpty(cursor_user.getString(14));
  			  String category_id = nullToEmpty(cursor_user.getString(15));
  			  
  			  String category_name = nullToEmpty(cursor_user.getString(16));
  			  String description = nullToEmpty(cursor_user.getString(17));
  			  
  			  String title = nullToEmpty(cursor_user.getString(18));
  			  
  			  // office_id from Users column 21 is the key of the AppOffice lookup below. An empty
  			  // or unknown id simply finds no office row.
  			  String office_id = nullToEmpty(cursor_user.getString(21));
  			  String partner_id = nullToEmpty(cursor_user.getString(22));
  			  
  			  // Picture url comes from column 24 and md5 from 23, the same pairing fetchLoginData
  			  // uses.
  			  String pictureurl = nullToEmpty(cursor_user.getString(24));
  			  String picturemd5 = nullToEmpty(cursor_user.getString(23));
  			  
  			  String bg_pictureurl = nullToEmpty(cursor_user.getString(26));
  			  String bgpicture_md5 = nullToEmpty(cursor_user.getString(25));
  			  
  			  String add_name = nullToEmpty(cursor_user.getString(27));
  			  
  			  String added = nullToEmpty(cursor_user.getString(28));
  			  
  			  String isPro = nullToEmpty(cursor_user.getString(29));
  			  
  			  String representative_name = nullToEmpty(cursor_user.getString(30));
  			  
  			  // Users columns 37 to 40 hold the four share texts, exported under the same key
  			  // names saveAgentDetails reads.
  			  String share_agent_sms = nullToEmpty(cursor_user.getString(37));
  			  String share_agent_email = nullToEmpty(cursor_user.getString(38));
  			  String share_provider_sms = nullToEmpty(cursor_user.getString(39));
  			  String share_provider_email = nullToEmpty(cursor_user.getString(40));
  			  
  			  String longitude = nullToEmpty(cursor_user.getString(42));
  			  String latitude = nullToEmpty(cursor_user.getString(43));
  			  
  			  String show_map = nullToEmpty(cursor_user.getString(44));
  			  
  			  String share_agent_facebook = nullToEmpty(cursor_user.getString(46));
  			  String share_agent_twitter = nullToEmpty(cursor_user.getString(47));
  			  
  			  String agent_profile_link = nullToEmpty(cursor_user.getString(48));
  			  
  			  String show_address = nullToEmpty(cursor_user.getString(52));
  			  String show_listing = nullToEmpty(cursor_user.getString(53));
  			  
  			  String listing_url = nullToEmpty(cursor_user.getString(54));
  			  
  			  String secondary_phone = nullToEmpty(cursor_user.getString(56));
  			  
  			  String show_calculator = nullToEmpty(cursor_user.getString(55));
  			  
  			  String listOption = nullToEmpty(cursor_user.getString(62));
  			  
  			  String fillCompanyMyInfoForm = nullToEmpty(cursor_user.getString(64));
  			  
  			  // Reward values default to "" when the user has no Reward row. reward may still be
  			  // replaced later by the Lists row.
  			  String giveReward = "";
  			  String reward = "";
  			  String programType = "";
  			  
  			  // The cursor variable is reused for each later query. Each result is closed before
  			  // the next rawQuery assigns a new one.
  			  cursor = database.rawQuery("select * from Reward where user_id=?", new String[] { user_id });
  			  
  			  if(cursor.moveToFirst())
			  {
  				programType = nullToEmpty(cursor.getString(2));
  				giveReward = nullToEmpty(cursor.getString(3));
  				reward = nullToEmpty(cursor.getString(4));  				
			  }
  			  
  			  cursor.close();
  			  
  			  String office_picture_md5 = "";
  			  String office_pictureurl = "";
  			  
  			  // The office is looked up by the id stored on the user. With no AppOffice row, the
  			  // office picture fields stay "" and the person's own name and company are kept.
  			  cursor = database.rawQuery("select * from AppOffice where office_id=?", new String[] { office_id });
  			  
  			  if(cursor.moveToFirst())
  			  {
	  				// AppOffice column 7 goes to office_picture_md5 and column 6 to
	  				// office_pictureurl; saveAgentDetails writes these as office_logo_md5 and
	  				// office_logo_url.
	  				office_picture_md5 = nullToEmpty(cursor.getString(7)); 
					office_pictureurl = nullToEmpty(cursor.getString(6)); 
					String officeCompany = nullToEmpty(cursor.getString(4));
					
					// Office accounts show the office's company name instead of the person's name
					if((account_type.equalsIgnoreCase("7") || account_type.equalsIgnoreCase("11")) && officeCompany.length() > 0 )
					{
						company = officeCompany;
						firstname = "";
						fullname = officeCompany;
					}
  			  } 		  
  			  
  			  cursor.close();
  			  
  			  // Four cases pick the Lists row. Both list_id and sub_id empty: any row of the
  			  // vendor. list_id only: that list of the vendor. Both set: that list of the vendor
  			  // for user sub_id. sub_id only: any row of the vendor for user sub_id. listArgs
  			  // always matches the number of ? in the chosen query.
  			  query = "select * from Lists where vendor_id=?";
  			  String[] listArgs = new String[] { user_id };
  			  
  			  // For example list_id "12" and sub_id "" give "list_id=? and vendor_id=?" bound as
  			  // 12 and the vendor id.
  			  if(list_id.length() > 0)
  	  		  {
  				query = "select * from Lists where list_id=? and vendor_id=?";
  				listArgs = new String[] { list_id, user_id };
  				
  				if(sub_id.length() > 0)
  	  		  {
  				query = "select * from Lists where list_id=? and vendor_id=? and user_id=?";
  				listArgs = new String[] { list_id, user_id, sub_id };
  				
  	  		  }
  	  		  }
  			  else
  			  {
  				  // With an empty list_id and a non-empty sub_id the list is found by vendor and
  				  // user together, so the first such row decides list_id below.
  				  if(sub_id.length() > 0)
  	  		  {
  				  query = "select * from Lists where vendor_id=? and user_id=?";
  				  listArgs = new String[] { user_id, sub_id };
  	  		  }
  			  }
  			  
  			  // Only the first row of this cursor is used, so which row a vendor-wide query
  			  // returns first decides the list shown.
  			  cursor = database.rawQuery(query, listArgs);
  			  
  			  // List defaults apply when no Lists row matches: business list "1", not editable,
  			  // not owner, shared, and all share and promote texts empty.
  			  String list_name = "";
  			  String list_description = "";
  			  String business_list = "1";
  			  String list_editable = "0";
  			  String owner = "0";
  			  String list_share = "1";
  			  String list_create = "";
  			  String list_added = "";
  			  String user_business_list_id = "";
  			  String list_image_url = "";
  			  String list_image_md5 = "";
  			  
  			  String invite_code = "";
  			  String show_refer = "";
  			  
  			  String share_app_sms = "";
  			  String share_app_email = "";
  			  String share_app_email_subject = "";
  			  String share_app_facebook = "";
  			  String share_app_facebook_link = "";
  			  String share_app_twitter = "";
			  
			  String promote_app_subject = "";
			  String promote_app_email = "";
			  String promote_app_sms = "";
			  
			  String independent_list = "";
			  String canBeRemove = "";
  			  
  			  // Only the first matching Lists row is read.
  			  if(cursor.moveToFirst())
  			  {
  				  // list_id is overwritten with the row's value. When the caller passed an empty
  				  // list_id, the category, provider and dashboard queries below therefore switch
  				  // to this list. With no Lists row, list_id keeps the passed value.
  				  list_id = nullToEmpty(cursor.getString(1));
  				  list_name = nullToEmpty(cursor.getString(5));
  				  list_description = nullToEmpty(cursor.getString(6));
  				  
  				  business_list = nullToEmpty(cursor.getString(11));
  				  owner = nullToEmpty(cursor.getString(12));
  				  list_editable = nullToEmpty(cursor.getString(13));
  				  list_share = nullToEmpty(cursor.getString(17));
  				  
  				  list_create = nullToEmpty(cursor.getString(20));
  				  list_added = nullToEmpty(cursor.getString(21));
  				  
  				  user_business_list_id = nullToEmpty(cursor.getString(18));
  				  list_image_url = nullToEmpty(cursor.getString(15));
  				  list_image_md5 = nullToEmpty(cursor.getString(14));
  				  
  				  show_refer = nullToEmpty(cursor.getString(23));
  				  invite_code = nullToEmpty(cursor.getString(24));
  				  
  				share_app_sms = nullToEmpty(cursor.getString(25));
  	  			share_app_email = nullToEmpty(cursor.getString(26));
  	  			share_app_email_subject = nullToEmpty(cursor.getString(27));
  	  			share_app_facebook = nullToEmpty(cursor.getString(28));
  	  			share_app_twitter = nullToEmpty(cursor.getString(29));
  	  			share_app_facebook_link = nullToEmpty(cursor.getString(30));
  				  
  	  			promote_app_subject = nullToEmpty(cursor.getString(31));
  	  			promote_app_email = nullToEmpty(cursor.getString(32));
				promote_app_sms = nullToEmpty(cursor.getString(33));
				  
				independent_list = nullToEmpty(cursor.getString(34));
				// These Lists values replace the reward, show_listing, show_calculator and
				// listOption values read earlier from Reward and Users, so a matching list row's
				// settings win over the user's.
				reward = nullToEmpty(cursor.getString(35));
				canBeRemove = nullToEmpty(cursor.getString(36));
				 
				show_listing = nullToEmpty(cursor.getString(37));
	  			show_calculator = nullToEmpty(cursor.getString(38));
	  			listOption = nullToEmpty(cursor.getString(39));
	  			
  			  } 	
  			  
  			  cursor.close();
  		  
  		  // Categories, providers and the dashboard are scoped by list_id when one is known after
  		  // the Lists lookup, otherwise by user_id. Categories and providers are ordered by the
  		  // sort_order saveAgentDetails stores.
  		  query = "select * from Categories where user_id=? order by sort_order asc";
  		  String[] categoryArgs = new String[] { user_id };
  		  
  		  if(list_id.length() > 0)
  		  {
  			  query = "select * from Categories where list_id=? order by sort_order asc";
  			  categoryArgs = new String[] { list_id };
  		  }
  		  
  		  // An empty result leaves category_array empty; the reply still gets status "1" as long
  		  // as the Users row exists.
  		  cursor = database.rawQuery(query, categoryArgs);
		  
		  JSONArray category_array = new JSONArray();
		  
		  if(cursor != null && cursor.moveToFirst())
		  {
			  do
			  {
				  // Category columns by position: 1 id, 2 name, 3 and 4 the images, 6 count, 10
				  // timestamp. Columns 5, 7, 8 and 9 are not exported here.
				  String category_id1 = nullToEmpty(cursor.getString(1)); 
				  String category_name1 = nullToEmpty(cursor.getString(2)); 
				  String category_image = nullToEmpty(cursor.getString(3));
				  String category_background_image = nullToEmpty(cursor.getString(4));
				  String count = nullToEmpty(cursor.getString(6));
				  String timestamp1 = nullToEmpty(cursor.getString(10));
				  
				  JSONObject json_category = new JSONObject();
				  json_category.put("id", category_id1);
				  json_category.put("category_name", category_name1);
				  json_category.put("category_image", category_image);
				  json_category.put("category_background_image", category_background_image);
				  json_category.put("count", count);
				  json_category.put("timestamp", timestamp1);
			        
				  category_array.put(json_category);
			  }while(cursor.moveToNext());
		  }
		  
		  cursor.close();
		  
		  query = "select * from ServiceProviders where user_id=? order by sort_order asc";
		  String[] providerArgs = new String[] { user_id };
		  
		  if(list_id.length() > 0)
		  {
			  query = "select * from ServiceProviders where list_id=? order by sort_order asc";
			  providerArgs = new String[] { list_id };
		  }
		  
		  // provider_array is created before the query, so a table with no matching rows still
		  // yields an empty "provider" array in the reply.
		  JSONArray provider_array = new JSONArray();
  		  
  		  cursor = database.rawQuery(query, providerArgs);
  		  
  		  if(cursor != null && cursor.moveToFirst())
  		  {
  			  do{
  				  // Provider columns are read by position. The "list_id" key put on each provider
  				  // below is the list_id resolved above, not a column of the row.
  				  String id1 = nullToEmpty(cursor.getString(1));
  				  String company_provider = nullToEmpty(cursor.getString(2));
  				  String name_provider = nullToEmpty(cursor.getString(3));
  				  
  				  String phone_provider = nullToEmpty(cursor.getString(4));
  				  String email_provider = nullToEmpty(cursor.getString(5));
  				  String website_provider = nullToEmpty(cursor.getString(6));
  				  String address_provider = nullToEmpty(cursor.getString(7));
  				  String zip_provider = nullToEmpty(cursor.getString(8));
  				  
  				  String city_provider = nullToEmpty(cursor.getString(9));
  				  String state_id = nullToEmpty(cursor.getString(10));
  				  String state_provider = nullToEmpty(cursor.getString(11));
  				  
  				  String country_id = nullToEmpty(cursor.getString(12));
  				  String country_provider = nullToEmpty(cursor.getString(13));
  				  
  				  String subcategory_id = nullToEmpty(cursor.getString(14));
  				  String subcategory = nullToEmpty(cursor.getString(15));
  				  
  				  String category_id2 = nullToEmpty(cursor.getString(16));
  				  String category = nullToEmpty(cursor.getString(17));
  				  
  				  String description_provider = nullToEmpty(cursor.getString(18));
  				  
  				  String provider_discount = nullToEmpty(cursor.getString(19));
  				  String ad_id = nullToEmpty(cursor.getString(20));
  				  String list_name_on = nullToEmpty(cursor.getString(21));
  				  String discount_on = nullToEmpty(cursor.getString(22));
  				  String discount_title = nullToEmpty(cursor.getString(23));
  				  String longitude_provider = nullToEmpty(cursor.getString(24));
  				  String latitude_provider = nullToEmpty(cursor.getString(25));
  				  String ad_provider = nullToEmpty(cursor.getString(26));
  				  String logo_url = nullToEmpty(cursor.getString(27));
  				  String banner_url = nullToEmpty(cursor.getString(28));
  				  String profile_url = nullToEmpty(cursor.getString(29));
  				  String header_color = nullToEmpty(cursor.getString(30));
  				  String time_stamp = nullToEmpty(cursor.getString(31));
  				  
  				  // Columns 38, 40 and 42 to 45 are read out of sequence; 39 and 41 are not
  				  // exported here.
  				  String provider_show_map = nullToEmpty(cursor.getString(38));
				  String provider_show_address = nullToEmpty(cursor.getString(40));
				  
				  String is_market_place_provider = nullToEmpty(cursor.getString(45));
				  String provider_show_provider = nullToEmpty(cursor.getString(44));
				  String provider_is_locked = nullToEmpty(cursor.getString(43));
				  
				  // Column 42 is exported under is_user_provider, matching the key
				  // saveAgentDetails reads for the same column.
				  String is_user_provider_str = nullToEmpty(cursor.getString(42));
				  
  				  
  				  JSONObject json_provider = new JSONObject();
  				 
  				  json_provider.put("id", id1); 
  				  json_provider.put("list_id", list_id); 
  				  // is_provider is always "1" for these entries, which lets a reader tell them
  				  // apart from entries that lack the key.
  				  json_provider.put("is_provider", "1"); 
  				  
  				  json_provider.put("company", company_provider);
  				  json_provider.put("name", name_provider);
  				  json_provider.put("list_name_on", list_name_on); 
  				  
  				  json_provider.put("phone", phone_provider);
  				  json_provider.put("email", email_provider);
  				  json_provider.put("website", website_provider);
  				  
  				  json_provider.put("latitude", latitude_provider); 
  				  json_provider.put("longitude", longitude_provider);
  				  json_provider.put("address", address_provider);
  				  
  				  json_provider.put("city", city_provider);
  				  json_provider.put("state_id", state_id);
  				  json_provider.put("state", state_provider);
  				  json_provider.put("country", country_provider);
  				  json_provider.put("country_id", country_id);
  				  json_provider.put("zip", zip_provider);
  				  
  				  json_provider.put("description", description_provider);
  				  json_provider.put("subcategory_id", subcategory_id);
  				  json_provider.put("subcategory", subcategory);
  				  
  				  json_provider.put("category_id", category_id2);
  				  json_provider.put("category", category);
  				  
  				  json_provider.put("discount_on", discount_on); 
  				  json_provider.put("discount_title", discount_title); 
  				  json_provider.put("discount", provider_discount);
  				  
  				  json_provider.put("ad", ad_provider);
  				  json_provider.put("ad_id", ad_id);
  				  
  				  json_provider.put("logo_url", logo_url);
  				  json_provider.put("banner_url", banner_url);
  				  json_provider.put("profile_url", profile_url);
  				  json_provider.put("header_color", header_color);
  				  json_provider.put("timestamp", time_stamp);
  				  
  				  json_provider.put("show_map", provider_show_map);
  				  json_provider.put("show_address", provider_show_address);
				  json_provider.put("is_user_provider", is_user_provider_str);
				  
				  json_provider.put("lock", provider_is_locked);
				  json_provider.put("show", provider_show_provider);
				  json_provider.put("is_market_place", is_market_place_provider);
  				  
				  provider_array.put(json_provider);
  			  }while(cursor.moveToNext());
  		  }
  		  
  		cursor.close();
  		
  		  // The dashboard row is scoped the same way as categories and providers. Only columns 2,
  		  // 3 and 4 of its first row are read, and speed, discount and ad keep their defaults when
  		  // none exists.
  		  query = "select * from Dashboard where user_id=?";
  		  String[] dashboardArgs = new String[] { user_id };
  		  
  		  if(list_id.length() > 0)
  		  {
  			  query = "select * from Dashboard where list_id=?";
  			  dashboardArgs = new String[] { list_id };
  		  }
  		  
  		  cursor = database.rawQuery(query, dashboardArgs);
  		 
  		  if (cursor.moveToFirst()) 
  		  {
  			  speed = nullToEmpty(cursor.getString(2));
  			  discount = nullToEmpty(cursor.getString(3));
  			  ad = nullToEmpty(cursor.getString(4));
  		  }
  		  
  		  cursor.close();
  		
	  	// vendor_array never holds more than the single json_user object built below.
	  	JSONArray vendor_array = new JSONArray();
	  	
	  	JSONObject json_user = new JSONObject();
		  
		  // "id" is the user_id parameter, not a column value, so it matches the id the caller
		  // asked for.
		  json_user.put("id", user_id); 
		  json_user.put("account_type", account_type); 
		  
		  json_user.put("partner_id", partner_id); 
		  json_user.put("title", title); 
		  json_user.put("office_id", office_id);
		  
		  json_user.put("isPro", isPro);
		  json_user.put("added", added);
		  
		  json_user.put("reward", reward); 
		  json_user.put("give_reward", giveReward); 
		  json_user.put("program_type", programType); 
		  
		  json_user.put("firstname", firstname); 
		  json_user.put("lastname", lastname); 
		  json_user.put("fullname", fullname); 
		  json_user.put("email", email);
		  // Company here may be the office's company name when the office override above applied.
		  json_user.put("Company", company);
		  
		  json_user.put("primary_phone", primary_phone);
		  json_user.put("secondary_phone", secondary_phone);
		  json_user.put("Address", address); 
		  json_user.put("City", city);
		  json_user.put("zip", zip);
		  json_user.put("State", state);
		  json_user.put("Country", country);
		  json_user.put("Website", website);
		  
		  json_user.put("description", description);
		  
		  json_user.put("category_name", category_name); 
		  json_user.put("category_id", category_id); 
		  
		  json_user.put("add_name", add_name); 
		  json_user.put("representative_name", representative_name); 
		  
		  json_user.put("bgpicture_md5", bgpicture_md5); 
		  json_user.put("bg_pictureurl", bg_pictureurl);
		  
		  json_user.put("office_picture_md5", office_picture_md5); 
		  json_user.put("office_pictureurl", office_pictureurl); 
		  
		  json_user.put("picturemd5", picturemd5);
		  json_user.put("pictureurl", pictureurl);
		  
		  json_user.put("share_provider_sms", share_provider_sms); 
		  json_user.put("share_provider_email", share_provider_email); 
		  
		  json_user.put("share_agent_sms", share_agent_sms); 
		  json_user.put("share_agent_email", share_agent_email); 
		  
		  json_user.put("share_app_sms", share_app_sms); 
		  json_user.put("share_app_email", share_app_email); 
		  json_user.put("share_app_email_subject", share_app_email_subject); 
		  json_user.put("share_app_facebook", share_app_facebook); 
		  json_user.put("share_app_facebook_link", share_app_facebook_link); 
		  
		  json_user.put("share_agent_facebook", share_agent_facebook); 
		  json_user.put("share_agent_twitter", share_agent_twitter); 
		  json_user.put("agent_profile_link", agent_profile_link); 
		  // banner_link, read from AppInfo column 23, is exported under the key app_icon_link;
		  // saveAgentDetails reads that key back and writes it to AppInfo.icon_url.
		  json_user.put("app_icon_link", banner_link); 
		  json_user.put("share_app_twitter", share_app_twitter); 
		  json_user.put("latitude", latitude); 
		  json_user.put("longitude", longitude); 
		  
		  json_user.put("show_map", show_map);
		  json_user.put("show_address", show_address);
		  json_user.put("show_listing", show_listing);
		  json_user.put("listing_url", listing_url);
		  json_user.put("show_calculator", show_calculator);
		  
		  json_user.put("show_refer", show_refer);
		  json_user.put("invite_code", invite_code);
		  
		  json_user.put("list_id", list_id);
		  json_user.put("list_editable", list_editable);
		  json_user.put("owner", owner);
		  json_user.put("listOption", listOption);
		  
		  // The value read from Users column 64 is exported under the key show_name.
		  json_user.put("show_name", fillCompanyMyInfoForm);
		  json_user.put("list_name", list_name);
		  json_user.put("list_description", list_description);
		  json_user.put("list_share", list_share);
		  json_user.put("business_list", business_list);
		  json_user.put("list_create", list_create);
		  json_user.put("list_added", list_added);
		  
		  json_user.put("user_business_list_id", user_business_list_id);
		  json_user.put("list_image_url", list_image_url);
		  json_user.put("list_image_md5", list_image_md5);
		  
		  // Non-business lists hide the calculator, listing and list options
		  if(business_list.equalsIgnoreCase("0"))
		  {
			  // These puts replace values set a few lines above, since JSONObject.put overwrites
			  // an existing key. A business_list of "0" therefore always wins over the stored
			  // calculator, listing and list option settings.
			  json_user.put("show_calculator", "0");
			  json_user.put("show_listing", "0");
			  json_user.put("listOption", "");
		  }
		  
		  // can_be_remove is the key saveAgentDetails reads, while the local name is canBeRemove.
		  json_user.put("independent_list", independent_list);
		  json_user.put("can_be_remove", canBeRemove);
		  
		  json_user.put("promote_app_subject", promote_app_subject);
		  json_user.put("promote_app_email", promote_app_email);
		  json_user.put("promote_app_sms", promote_app_sms);
	  		  
	  	vendor_array.put(json_user);
  		
  		// The default status object is replaced only here, after every nested part has been built.
  		// A JSONException earlier in the block leaves the status "0" reply.
  		json_obj = new JSONObject();
		  JSONObject JSON_STATUS_USERS = new JSONObject();
		  JSON_STATUS_USERS.put("status", "1");
		  json_obj.put("status", JSON_STATUS_USERS);
		  
		  json_obj.put("speed", speed);
		  json_obj.put("enable_agent_title", enable_agent_title);
		  json_obj.put("enable_advertising", enable_advertising);
		  json_obj.put("enable_banner", enable_banner);
		  json_obj.put("discount", discount);
		  json_obj.put("ad", ad);
		  json_obj.put("vendor", vendor_array);
		  json_obj.put("category", category_array);
		  json_obj.put("provider", provider_array);
	  	  }
  		  
  		  // cursor_user is closed after the whole success branch, so it stays open while the other
  		  // queries run. It is not closed when a JSONException is thrown before this line.
  		  cursor_user.close();
	  		  
  	  } catch (JSONException e) {
  		  DebugLog.logError("db error: ", "create json object error " + e.getMessage().toString());
		}
		  
		  // Runs on the success path and after a caught JSONException.
		  LocalDatabase.getInstance().releaseDatabase();
		  
		double message_String_get_agent_details = System.currentTimeMillis() - startTime;
		
		DebugLog.logError("db message: ", "end fetch agent detail data");
		DebugLog.logError("Time: ", message_String_get_agent_details + " / 1000 seconds");
		  
	  	// The reply is serialized once here; the caller receives a string, not the JSONObject.
	  	return json_obj.toString(); 
    }




	/**
	 * Stores the login response as one AppInfo row keyed by app_id. Returns false if the JSON
	 * cannot be parsed or any listed key is missing, since getString throws JSONException for an
	 * absent key.
	 */
	public boolean saveLoginData(String data) {
		DebugLog.logError("db message: ", "start save login data");
		long start = System.currentTimeMillis();
		// Boolean rather than boolean; it is unboxed on return. Only the catch block sets it to
		// false.
		Boolean result = true;
		try {
			// All fields are read before the database is opened. A JSONException therefore leaves
			// no transaction open and no database reference taken. Keep new getString calls above
			// openDatabase so this stays true.
			JSONObject obj = new JSONObject(data);
			// app_id is the key of the AppInfo row. It is put into cv only for the insert branch
			// below.
			String app_id = obj.getString("app_id");
			// The JSON key app_model is stored in the column model.
			String model = obj.getString("app_model");
			String app_name = obj.getString("app_name");
			String associate_url = obj.getString("associate_url");
			String config_color_hex = obj.getString("config_color_hex");
			// The reply's "id" is stored in AppInfo.app_user_id, not in any Users row.
			String user_id = obj.getString("id");
			String office_logo_md5 = obj.getString("office_logo_md5");
			String office_logo_url = obj.getString("office_logo_url");
			String partner_id = obj.getString("partner_id");
			String primary_color_hex = obj.getString("primary_color_hex");
			String secondary_color_hex = obj.getString("secondary_color_hex");
			String show_office_bar = obj.getString("show_office_bar");
			String is_background_white = obj.getString("is_background_white");
			// profile_editable is later returned by getProfileEditable; a missing key here fails
			// the whole save.
			String profile_editable = obj.getString("profile_editable");
			// The two disable_provider flags are later returned together by getProviderEditable.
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
			// The select and the update or insert run in one transaction, which is committed
			// before the reference is released.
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
			// Only whether a row exists matters; its contents are not read.
			if (cursor.moveToFirst()) {
				DebugLog.logError("db message: ", "update app, app_id="
						+ app_id);
				// Updating leaves any AppInfo columns not in cv unchanged, such as the advertising
				// flags saveAgentDetails writes.
				db.update("AppInfo", cv, "app_id = ? ", new String[] { app_id });
			} else {
				DebugLog.logError("db message: ", "insert app, app_id="
						+ app_id);
				// app_id is added only for the insert, because the update already matches on it.
				cv.put("app_id", app_id);
				// A new row gets only the login columns plus app_id; the columns saveAgentDetails
				// writes stay unset until it runs.
				db.insert("AppInfo", null, cv);
			}
			cursor.close();
			// Marks the transaction as successful; endTransaction then commits it.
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
		// true means the JSON parsed and every listed key was present.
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
		// One local timestamp, taken before parsing, is written to last_update in every table this
		// call touches.
		String last_update = dateFormat.format(new Date());
		
		SQLiteDatabase db = getInstance().openDatabase();
		// The transaction begins before parsing. The code after the catch block therefore always
		// ends it and releases the database, whether or not parsing failed.
		db.beginTransaction();
		
		try {
			// Parsing happens inside the open transaction, so a JSONException at any point skips
			// the rest of the writes but still reaches the commit after the catch block.
			JSONObject obj = new JSONObject(data);
			// handle vendor's info
			JSONArray vendor = obj.getJSONArray("vendor");
			// Only the first vendor entry is used. An empty "vendor" array throws JSONException
			// here.
			JSONObject vendor_order = vendor.getJSONObject(0);
			// id is the vendor's own id. It keys the Users and Reward rows, and becomes vendor_id
			// or user_id in the Lists, Dashboard, hidden-id, category and provider rows. The
			// app_id parameter keys only AppInfo.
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

			// list_id from the vendor entry keys the Lists, Dashboard, HideServiceProviders,
			// Categories and ServiceProviders rows written below.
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

			// Users columns are written by name here, unlike the positional reads in the fetch
			// methods.
			cv.put("firstname", firstname);
			cv.put("lastname", lastname);
			cv.put("fullname", fullname);
			cv.put("email", email);
			// The JSON key account_type goes to the column accountType.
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
			// picturemd5 and pictureurl are stored as profile_picture_md5 and profile_picture_url.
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
			// last_update is the local time taken at the start, while last_update_remote below
			// holds the server's value.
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
			// Updates when the user exists, otherwise inserts with user_id added. Only the row's
			// existence is checked.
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
				// The vendor's office picture fields are stored in the office's logo columns.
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
			// Only these five AppInfo columns are written, so when the row exists the login fields
			// from saveLoginData stay as they were.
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
                // A new AppInfo row gets only these columns and app_id; the login fields stay
                // unset until saveLoginData runs.
                db.insert("AppInfo", null, cv);
            }
			cursor.close();

			// insert lists info
			cv = new ContentValues();

			// The list's editable flag is stored in Lists.editable and its picture fields in
			// picturemd5 and pictureurl.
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

			// s and args are chosen together, so the lookup, the update and its arguments all use
			// the same two- or three-part key. user_id must not be null.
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

               // The where clause adds the same user_id condition as the lookup, so args lines up
               // with either two or three placeholders.
               db.update("Lists", cv, "list_id = ? and vendor_id = ?"
						+ (user_id.length() > 0 ? " and user_id = ?" : ""), args);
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
			// user_id here is the vendor id; list_id alone decides which Dashboard row is updated.
			cv.put("user_id", id);
			cv.put("last_update_remote", dashboard_last_update);
			cv.put("last_update", last_update);
			
			// update dashboard
			cursor = db.rawQuery("select * from Dashboard where list_id=?",
					new String[] { list_id });
			// One Dashboard row per list_id. An existing row may have a different user_id; the
			// update overwrites it with this vendor id.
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
			// dashboard=1 marks this per-list row. saveDiscounts uses dashboard=0 and
			// saveUserProviders dashboard=2 in the same table, so the three kinds of row never
			// overwrite each other.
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
				// list_id, user_id and dashboard are written only on insert; the update matches on
				// list_id and dashboard and keeps them.
				cv.put("dashboard", "1");
				db.insert("HideServiceProviders", null, cv);

			}
			cursor.close();

			// handle category's info
			ArrayList<String> cates = new ArrayList<String>();
			// A missing "category" key throws JSONException after the earlier tables have already
			// been written in this transaction.
			JSONArray category = obj.getJSONArray("category");
			// Each category is read and written in the same pass, so a missing key in a later
			// category stops the loop with the earlier ones already saved.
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
				// Categories are keyed by list_id plus category_id; user_id, list_id and
				// category_id are set only on insert.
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
				// One ? is built per id, with list_id bound last. Ids "3" and "9" give
				// "category_id not IN (?,?) and list_id=?" bound as 3, 9 and the list id.
				ArrayList<Object> cateArgs = new ArrayList<Object>(cates);
				cateArgs.add(list_id);
				db.execSQL("delete from Categories where category_id not IN ("
						+ TextUtils.join(",", Collections.nCopies(cates.size(), "?"))
						+ ") and list_id=?", cateArgs.toArray());
			} else {
				// An empty category array deletes every category of the list.
				db.execSQL("delete from Categories where list_id=?",
						new Object[] { list_id });
			}

			// handle provider's info
			ArrayList<String> pros = new ArrayList<String>();
			// A missing "provider" key throws after the categories have already been written and
			// pruned.
			JSONArray provider = obj.getJSONArray("provider");

			// Providers follow the same read, upsert and prune steps as categories, keyed by
			// list_id plus provider_id.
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
				// Existence is checked by list and provider id together, so the same provider
				// under two lists keeps two rows.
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
				// Same pattern as categories: ids 4, 7 and 8 give "provider_id not IN (?,?,?) and
				// list_id=?" with list_id bound fourth. An empty array removes all of the list's
				// providers.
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




	/**
	 * Returns "" for both null and an empty string, otherwise s itself.
	 */
	public String nullToEmpty(String s) {
		String result = "";

		// A string of only spaces has length above zero and is returned unchanged; only null and
		// "" become "".
		if (s != null && s.length() > 0) {
			result = s;
		}

		return result;
	}

	/**
	 * Upserts basic agent fields into Users and links each agent to a list in Lists, all in one
	 * transaction. info holds one HashMap per agent whose values are Strings under vendor_id,
	 * list_id and the profile keys read below. There is no try block, so an exception propagates
	 * out of the method.
	 */
	public boolean saveAgents(ArrayList info) {
		DebugLog.logError("db message: ", "start save agent data");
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
			// Each element is cast to HashMap and each value to String, so another type throws
			// ClassCastException. A missing key gives null, which ContentValues stores as SQL
			// NULL.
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

			// industry_title is written to Users here; saveAgentDetails does not write that
			// column.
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
				DebugLog.logError("db message: ", "update user, user_id=" + user_id);

				db.update("Users", valuesToUpdate, "user_id = ? ", new String[] { user_id });
			}
			else {
				DebugLog.logError("db message: ", "insert user, user_id=" + user_id);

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

			// Existing pairs are left exactly as they are, so list fields set by saveAgentDetails
			// or saveLists survive this call.
			if (!userCursor.moveToFirst()) {
				DebugLog.logError("db message: ", "insert list, vendor_id=" + user_id + ", list_id=" + list_id);

				valuesToInsert.put("list_id", list_id);
				valuesToInsert.put("vendor_id", user_id);

				db.insert("Lists", null, valuesToInsert);
			}

			userCursor.close();
		}

		// Reached only when the loop completes, since there is no catch block.
		db.setTransactionSuccessful();
		db.endTransaction();
		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		// The elapsed time is in milliseconds. For example, 250 ms logs "250.0 / 1000 seconds".
		double totalTime = endTime - startTime;
		DebugLog.logError("db message: ", "end save agent data");
		DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

		return result;
	}
	
	/**
	 * Upserts AppOffice rows for app_id and the matching users' account rows from info, then
	 * prunes this app's offices that were not sent, all in one transaction. Each info element is a
	 * HashMap with String values under user_id, account_type, display_name, office_id and list_id.
	 * The result is never set to false.
	 */
	public boolean saveOffices(ArrayList info, String app_id) {
		DebugLog.logError("db message: ", "start save office data");
		long startTime = System.currentTimeMillis();
		Boolean result = true;

		SQLiteDatabase db = getInstance().openDatabase();
		db.beginTransaction();

		// Raw ArrayList of office ids, copied into the bind arguments of the prune. A null
		// office_id is added like any other value.
		ArrayList office_ids = new ArrayList();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateandTime = sdf.format(new Date());

		for (int i = 0; i < info.size(); i++) {
			String user_id = (String) ((HashMap) info.get(i)).get("user_id");

			String account_type = (String) ((HashMap) info.get(i)).get("account_type");

			// The map's display_name is stored in AppOffice.display_name; fetchOfficeData reads it
			// back.
			String fullname = (String) ((HashMap) info.get(i)).get("display_name");

			String office_id = (String) ((HashMap) info.get(i)).get("office_id");
			office_ids.add(office_id);
			
			String list_id = (String) ((HashMap) info.get(i)).get("list_id");
			
			ContentValues officeValues = new ContentValues();
			
			// list_id, app_id and user_id are part of the update values, so an existing office row
			// takes this batch's values.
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
				DebugLog.logError("db message: ", "update office, office_id=" + office_id);

				db.update("AppOffice", officeValues, "office_id = ? ", new String[] { office_id });
			}
			else {
				DebugLog.logError("db message: ", "insert office, office_id=" + office_id);

				officeValues.put("office_id", office_id);

				db.insert("AppOffice", null, officeValues);
			}

			userCursor.close();
			
			ContentValues valuesToUpdate = new ContentValues();
			
			valuesToUpdate.put("accountType", account_type);
			// The user's office_id is set to the office being saved, so getOfficeAgents will list
			// this user under it.
			valuesToUpdate.put("office_id", office_id);
			valuesToUpdate.put("last_update", currentDateandTime);


			// Writes only account type, office and timestamp. A user first seen here gets a row
			// with just those columns and user_id.
			selectQuery = "select * from Users where user_id=?";
			userCursor = db.rawQuery(selectQuery, new String[] { user_id });

			if (userCursor.moveToFirst()) {
				DebugLog.logError("db message: ", "update office user, user_id=" + user_id + ", office_id=" + office_id);

				db.update("Users", valuesToUpdate, "user_id = ? ", new String[] { user_id });
			}
			else {
				DebugLog.logError("db message: ", "insert office user, user_id=" + user_id + ", office_id=" + office_id);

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
		DebugLog.logError("db message: ", "end save office data");
		DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

		return result;
	}

	/**
	 * Upserts one Lists row per info element for user_id, stores the server's last_update as
	 * last_update_remote and deletes this user's lists that were not sent, in one transaction. The
	 * result is never set to false.
	 */
	public boolean saveLists(ArrayList info, String user_id, String last_update) {
		DebugLog.logError("db message: ", "start save list data, user_id=" + user_id);
		long startTime = System.currentTimeMillis();
		Boolean result = true;

		SQLiteDatabase db = getInstance().openDatabase();
		db.beginTransaction();

		ArrayList listIds = new ArrayList();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Local save time for last_update. The last_update parameter is stored separately as
		// last_update_remote, which getLastListDate returns later.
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

			// Raw list of list ids for the prune after the loop; duplicates only repeat a
			// placeholder.
			listIds.add(list_id);

			ContentValues valuesToUpdate = new ContentValues();
			// vendor_id is in the update values, so an existing row keyed by list_id and user_id
			// takes this batch's vendor.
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
				DebugLog.logError("db message: ", "update list, list_id=" + list_id);

				db.update("Lists", valuesToUpdate, "user_id = ? and list_id = ?", new String[] { user_id, list_id });
			}
			else {
				DebugLog.logError("db message: ", "insert list, list_id=" + list_id);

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
			// Lists 10 and 12 for user 5 run "delete from Lists where list_id not IN (?,?) and
			// user_id=?" bound as 10, 12 and 5.
			db.execSQL("delete from Lists where list_id not IN (" + placeholders + ") and user_id=?", args.toArray());
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		DebugLog.logError("db message: ", "end save lists data");
		DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

		return result;
	}

	/**
	 * Appends one row to UserActivities stamped with the current time in a fixed zone.
	 * fetchUserActivities joins these rows into comma lists and deleteUserActivities empties the
	 * table.
	 */
	public boolean saveUserActivity(String user_id, String app_user_id, String activity, String url) {
		DebugLog.logError("db message: ", "start save user activiy");
		long startTime = System.currentTimeMillis();
		Boolean result = true;

		SQLiteDatabase db = getInstance().openDatabase();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The fixed zone makes stored activity times independent of the device's zone setting.
		sdf.setTimeZone(TimeZone.getTimeZone("America/Regina"));
		String currentDateandTime = sdf.format(new Date());

		ContentValues valuesToInsert = new ContentValues();
		// Columns are written by name here; fetchUserActivities reads them back by position.
		valuesToInsert.put("user_id", user_id);
		valuesToInsert.put("app_user_id", app_user_id);
		valuesToInsert.put("activity", activity);
		valuesToInsert.put("url", url);
		valuesToInsert.put("last_update", currentDateandTime);
		

		// A single insert with no transaction. The method returns true whatever insert returns.
		db.insert("UserActivities", null, valuesToInsert);

		// No transaction was begun, so only the reference is released.
		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		DebugLog.logError("db message: ", "end save user activiy");
		DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

		return result;
	}
	
	/**
	 * Appends one row to UserShareActivities, the table fetchUserShareActivities reads and
	 * deleteUserShareActivities empties. Like saveUserActivity it uses the America/Regina zone,
	 * and the result is never set to false.
	 */
	public boolean saveUserShareActivity(String user_id, String app_user_id, String preferred_agent_id, String preferred_agent_office_id, String list_id, String activity, String service_provider_id) {
		DebugLog.logError("db message: ", "start save user share activiy");
		long startTime = System.currentTimeMillis();
		Boolean result = true;

		SQLiteDatabase db = getInstance().openDatabase();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("America/Regina"));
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
		
		// A single insert without a transaction; its return value is not checked.
		db.insert("UserShareActivities", null, valuesToInsert);
		
		getInstance().releaseDatabase();

		long endTime = System.currentTimeMillis();
		double totalTime = endTime - startTime;
		DebugLog.logError("db message: ", "end save user share activiy");
		DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

		return result;
	}

	/**
	 * Reads the per-list HideServiceProviders row with dashboard=0, the one saveDiscounts writes,
	 * and returns its date column or "" when there is none.
	 */
	public String getLastDiscountDate(String agent_id, String list_id) {
		DebugLog.logError("db message: ", "start fetch last discount date,user_id=" + agent_id);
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
		DebugLog.logError("db message: ", "end fetch last discount date");
		DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

		return lastDiscountDate;
	}

	/**
	 * Reads the Dashboard row that saveAgentDetails and saveProviderDetail write.
	 * clearLastUpdateRemote and saveLoginUser blank last_update_remote in every Dashboard row, so
	 * the result is "" after either runs.
	 */
	public String getLastDashboardDate(String user_id, String list_id) {
		DebugLog.logError("db message: ", "start fetch last dashboard date,user_id=" + user_id + ", list_id=" + list_id);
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
		DebugLog.logError("db message: ", "end fetch last dashboard date");
		DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

		return last_update_remote;
	}

	/**
	 * Returns "" when the user has no Users row or the column is null.
	 */
	public String getLastUserInfoDate(String agent_id) {
		DebugLog.logError("db message: ", "start fetch last user info date,user_id=" + agent_id);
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
		DebugLog.logError("db message: ", "end fetch last user info date");
		DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

		return last_update_remote;
	}

	// Reference-counted: the database is opened on the first call only
	public synchronized SQLiteDatabase openDatabase() {
		// The first caller opens the database. Later callers share the same handle until the count
		// is released.
		openCount++;
		// dbHelper must already be set by initializeInstance. getWritableDatabase may create or
		// upgrade the database file on this first open.
		if (openCount == 1) {
			database = dbHelper.getWritableDatabase();
		}
		// While the count stays above zero, every caller gets this same handle without reopening.
		return database;
	}

	/**
	 * Saves the providers of one dashboard reply into ServiceProviders for list_id, refreshes that
	 * list's Dashboard timestamps and returns a map describing the last provider, plus isSuccess.
	 * Unlike saveAgentDetails, it deletes no provider that the reply left out. The transaction
	 * begins before parsing, so a parse failure still reaches the commit.
	 */
	public HashMap saveProviderDetail(String json_data, String user_id, String list_id) {

		DebugLog.logError("db message: ", "start save provider detail data");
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
			// The agent company is read from the capitalised key "Company", like the other vendor
			// readers in this class.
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
				// account_type, givereward, getreward, programtype and isPro are fixed ""
				// placeholders, not values from the reply.
				hashMap.put("account_type", "");
				hashMap.put("company", company);
				hashMap.put("fullname", contactName);
				hashMap.put("subcategory_id", subcategory_id);
				// The provider's subcategory is exported under the key category.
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
					DebugLog.logError("db message: ", "update service provider, provider_id=" + id);

					// A provider is identified by provider_id within a list. The same provider_id
					// under another list_id is a separate row.
					db.update("ServiceProviders", valuesToUpdate, "provider_id = ? and list_id = ? ", new String[] { id, list_id });
				}
				else {
					DebugLog.logError("db message: ", "insert service provider, provider_id=" + id);

					// user_id, list_id and provider_id are written only for new rows, so an update
					// keeps the row's original user_id.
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
				DebugLog.logError("db message: ", "update dashboard info, list_id=" + list_id);

				db.update("Dashboard", initialValues, "list_id = ? ", new String[] { list_id });
			}
			else {
				DebugLog.logError("db message: ", "insert dashboard info, list_id=" + list_id);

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
		DebugLog.logError("db message: ", "end save agent profile");
		DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

		// isSuccess is added after the database is released; the other map entries were filled in
		// the loop.
		if (result)
			hashMap.put("isSuccess", "1");
		else
			hashMap.put("isSuccess", "0");

		return hashMap;
	}



	/**
	 * Must follow exactly one openDatabase. When the count returns to zero the shared handle is
	 * closed, and the next openDatabase obtains a fresh one from dbHelper.
	 */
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
		DebugLog.logError("db message: ","start fetch discounts,user_id=" + user_id);
		long start_time = System.currentTimeMillis();

		SQLiteDatabase database = getInstance().openDatabase();
		JSONObject ret_data = new JSONObject();
		try {
			// Default reply {"status":{"status":"0"}}, kept when the Users row is missing or a
			// JSONException is thrown.
			JSONObject result = new JSONObject();
			result.put("status","0");
			ret_data.put("status",result);

			// user_id is placed into the SQL text unquoted rather than bound, so it must form a
			// complete SQL value such as a plain number. An empty id leaves "user_id= " and
			// rawQuery throws.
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
				// app_id is also placed into the SQL text unquoted. With no AppInfo row both flags
				// fall back to "0".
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
				// The vendor id is the parameter, and Company keeps the capitalised key
				// saveDiscounts reads.
				vendor_info.put("id",vendor_id);
				vendor_info.put("fullname",fullname);
				vendor_info.put("Company",Company);
				vendor_info.put("share_provider_sms",share_provider_sms);
				vendor_info.put("share_provider_email",share_provider_email);
				vendor.put(vendor_info);

				JSONArray arr = new JSONArray();
				// Rows come from DiscountServiceProviders, the table saveDiscounts fills. A
				// non-empty list_id takes precedence over user_id, and both are placed into the
				// SQL unquoted.
				String queryStr = "select * from DiscountServiceProviders where user_id="+user_id+" order by sort_order asc";
				if(list_id.length() > 0)
				    queryStr = "select * from DiscountServiceProviders where list_id="+list_id+" order by sort_order asc";
				Cursor cursor3 = database.rawQuery(queryStr,null);
				if (cursor3 != null && cursor3.moveToFirst()) {
					do {
						// Columns 16, 17 and 32 to 38 are not read; show_map and show_address come
						// from 39 and 40.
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
						// list_id is the parameter, so with an empty list_id every entry has
						// list_id "".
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


				// The default reply is replaced only after every provider row is converted; the
				// provider array may be empty.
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
			DebugLog.logError("db error: ","create json object error " + e.getMessage().toString());
		}

		getInstance().releaseDatabase();
		double diff;
		diff = System.currentTimeMillis() - start_time;
		DebugLog.logError("db message: ","end fetch discount data");
		DebugLog.logError("Time: ", diff + " / 1000 seconds");
		return ret_data.toString();
	}

	/**
	 * Returns column 1 of the user's dashboard=2 HideServiceProviders row, the per-user row
	 * saveUserProviders writes, or "" when none exists. user_id is placed into the SQL text
	 * unquoted.
	 */
	public String fetchHideIdsForUserProvider(String user_id)
	{
		DebugLog.logError("db message: ","start fetch hide ids for user provider,user_id=" + user_id);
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
		DebugLog.logError("db message: ","end fetch hide ids for user provider");
		DebugLog.logError("Time: ", diff + " / 1000 seconds");
		return hide_ids;
	}

	/**
	 * Returns ServiceProviders column 39 for one provider in one list, or "" when no row matches.
	 * Both ids are placed unquoted into the SQL text, so they must be plain SQL values.
	 */
	public String fetchLastProviderInfoDate(String provider_id, String list_id)
	{
		DebugLog.logError("db message: ","start fetch last provider info date,provider_id=" + provider_id);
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
		DebugLog.logError("db message: ","end fetch last provider info date");
		DebugLog.logError("Time: ", diff + " / 1000 seconds");
		return last_updated;
	}



	/**
	 * Reads every UserActivities row and returns four comma-joined strings, one slot per row in
	 * table order, under userIds, activities, urls and dates, plus app_user_id. With no rows each
	 * value is "".
	 */
	public HashMap fetchUserActivities()
	{
		HashMap<String, String> retval = new HashMap<String, String>();
		DebugLog.logError("db message: ","start fetch user activity");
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
				// app_user_id is overwritten on each row, so the map carries the last row's value.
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

				// Rows with user ids 4 and 9 give "4,9". An empty first value, already turned into
				// " ", gives " ,9", so the second row still sits in slot two. A value containing a
				// comma would add an extra slot.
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

		// The database is released before the map is filled; the strings are already built.
		getInstance().releaseDatabase();

		retval.put("userIds", user_ids);
		retval.put("activities", activities);
		retval.put("urls", web_urls);
		retval.put("dates", add_dates);
		retval.put("app_user_id", app_user_id);
		double diff;
		diff = System.currentTimeMillis() - start_time;
		DebugLog.logError("db message: ","end fetch user activity");
		DebugLog.logError("Time: ", diff + " / 1000 seconds");
		return retval;
	}

	// save list members JSON data to database
	public boolean saveListMembers(String json,String Vendor_id,String ListID)
	{
		DebugLog.logError("db message: ","start save list member data, vendor_id="+ Vendor_id + ", list_id=" + ListID);
		long start_time = System.currentTimeMillis();
		boolean ret_val = true;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String last_update = sdf.format(new Date());

		SQLiteDatabase database = getInstance().openDatabase();
		// The transaction begins before parsing, so the commit below also runs after a
		// JSONException and keeps any member rows written before it.
		database.beginTransaction();

		try {
			JSONObject obj = new JSONObject(json);
			// The top-level status is a nested object. getString returns its JSON text, which is
			// parsed again to read the inner status.
			String status = obj.getString("status");
			JSONObject jstatus = new JSONObject(status);
			status = jstatus.getString("status");
			ArrayList<String> user_list = new ArrayList<String>();
			// Only status "1" writes members. Any other status leaves user_list empty, and the
			// delete below then removes every member of this list and vendor.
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
					// sort_order is the member's index in the users array, stored as an int;
					// getListMembersJson orders by it.
					values1.put("sort_order", j);
					values1.put("added", add_date);
					values1.put("editable", editable);
					values1.put("active", active);

					values1.put("last_update_remote", last_update_remote);
					values1.put("last_update", last_update);

					// Members are keyed by list, vendor and user together.
					Cursor cursor = database.rawQuery("select * from ListMembers where list_id=? and vendor_id=? and user_id=?",new String[]{ListID, Vendor_id, user_id});

					if (cursor.moveToFirst())
					{
						DebugLog.logError("db message: ","update list member, list_id="+ListID+" and vendor_id="+Vendor_id+" and user_id="+ user_id);
						// This where clause names vendor_id first, so the arguments are ordered
						// Vendor_id, ListID, user_id to match, unlike the lookup above.
						database.update("ListMembers", values1, "vendor_id = ? and list_id = ? and user_id = ? ",new String[]{Vendor_id, ListID, user_id});
					}
					else
					{
						DebugLog.logError("db message: ","insert list member, list_id="+ListID+" and vendor_id="+Vendor_id+" and user_id="+ user_id);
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
				// One ? is built per kept user: three users give "?,?,?". The arguments are the
				// user ids, then ListID, then Vendor_id, in placeholder order.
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

		// Commits on both paths, including after a parse failure.
		database.setTransactionSuccessful();
		database.endTransaction();
		getInstance().releaseDatabase();

		double diff;
		diff = System.currentTimeMillis() - start_time;
		DebugLog.logError("db message: ","end list members");
		DebugLog.logError("Time: ", diff + " / 1000 seconds");
		return ret_val;
	}


	/**
	 * Returns column 1 of the dashboard=0 HideServiceProviders row for the list, or for the user
	 * when list_id is empty, or "". getLastDiscountDate reads column 3 of the same row. The ids
	 * are placed unquoted into the SQL text.
	 */
	public String fetchHideIdsForDiscount(String user_id,String list_id)
	{
		DebugLog.logError("db message: ","start fetch hide ids for discount,user_id=" + user_id);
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
		DebugLog.logError("db message: ","end fetch hide ids for discount");
		DebugLog.logError("Time: ", diff + " / 1000 seconds");
		return hide_ids;
	}

	/**
	 * Returns one map per ServiceProviders row of the list, or of the user when list_id is empty,
	 * whose contact name, company, city, subcategory, discount, discount title or description
	 * contains text, in sort_order. The list is empty when nothing matches.
	 */
	public ArrayList searchProviders(String user_id,String list_id,String text)
	{
		DebugLog.logError("db message: ","start search text in providers");
		ArrayList<HashMap<String,String>> arr = new ArrayList<HashMap<String,String>>();

		long start_time = System.currentTimeMillis();

		SQLiteDatabase database = getInstance().openDatabase();

		// the search text is bound as a LIKE pattern for each searched column
		String like = "%" + text + "%";
		// Seven copies for the seven LIKE placeholders. LIKE treats % and _ inside text as
		// wildcards, and SQLite's LIKE ignores ASCII case by default, so "plumb" matches
		// "Plumbing".
		String[] like_args = new String[]{like, like, like, like, like, like, like};
		// Only the search text is bound; user_id and list_id are placed unquoted into the SQL
		// text.
		String query_string = "select * from ServiceProviders where user_id="+user_id+" and (contact_name LIKE ? or company LIKE ? or city LIKE ? or subcategory LIKE ? or discount LIKE ? or discount_title LIKE ? or description LIKE ?) order by sort_order asc";
		if(list_id.length() > 0)
			query_string = "select * from ServiceProviders where list_id="+list_id+" and (contact_name LIKE ? or company LIKE ? or city LIKE ? or subcategory LIKE ? or discount LIKE ? or discount_title LIKE ? or description LIKE ?) order by sort_order asc";
		DebugLog.logError("querySQL ",query_string);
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
                // Column 42 is exported under the key is_user_provider.
                String active = nullToEmpty(cursor3.getString(42));
                String lock = nullToEmpty(cursor3.getString(43));
                String show = nullToEmpty(cursor3.getString(44));
                String is_market_place = nullToEmpty(cursor3.getString(45));

                HashMap<String,String> double_objectS = new HashMap<String, String>();
				double_objectS.put("id", id);
				// list_id is the parameter, empty when searching by user.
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
		DebugLog.logError("db message: ","end search provider");
		DebugLog.logError("Time: ", diff + " / 1000 seconds");
		return arr;
	}

	/**
	 * Removes every UserActivities row in one transaction. The result is never set to false.
	 */
	public boolean deleteUserActivities()
	{
		DebugLog.logError("db message: ","start delete user activiy");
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
		DebugLog.logError("db message: ","end delete user activiy");
		DebugLog.logError("Time: ", diff + " / 1000 seconds");
		return ret_val;
	}





    public boolean saveOfficeAgents(String strJson) {
        DebugLog.logError("db message: ", "start save office agent data");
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
            // Declared outside the loop, so afterwards these hold the last agent's values. With an
            // empty agents array office_id stays "" and the OfficeAgentsDate row is keyed by "".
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
                // The JSON key vendor_account goes to Users.accountType.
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
                    DebugLog.logError("db message: ", "update user, user_id="+user_id);
                    localDatabase.update("Users", contentValues, "user_id = ? ", strKeys);
                }else {
                    DebugLog.logError("db message: ", "insert user, user_id="+user_id);
                    contentValues.put("user_id", user_id);
                    localDatabase.insert("Users", null, contentValues);
                }

                existCursor.close();

                ContentValues listValues = new ContentValues();

                // A Lists row is inserted only when this vendor and list pair is new. Existing
                // pairs are never updated or removed here.
                existCursor = localDatabase.rawQuery("select * from Lists where vendor_id=? and list_id=?", new String[]{ user_id, list_id });
                if (!existCursor.moveToFirst()) {
                    DebugLog.logError("db message: ", "insert list, vendor_id="+user_id+", list_id="+list_id);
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
                DebugLog.logError("db message: ", "update last_update_remote, office_id="+office_id);
                localDatabase.update("OfficeAgentsDate", contentValues, "office_id = ? ", strKeys);
            }else {
                DebugLog.logError("db message: ", "insert last_update_remote, office_id="+office_id);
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
        DebugLog.logError("db message: ", "end save agent data");
        DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

        return result;
    }

    /**
     * Reads the per-list dashboard=1 row that saveAgentDetails writes, or the user's row when
     * list_id is empty.
     */
    public String fetchHideIdsForDashboard(String user_id, String list_id) {
        DebugLog.logError("db message: ", "start fetch hide ids for dashboard,user_id="+user_id+", list_id="+list_id);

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
        DebugLog.logError("db message: ", "end fetch hide ids for dashboard");
        DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

        return strHideIds;
    }

    /**
     * Returns one map per AppOffice row of app_id, as saveOffices writes them, joined with each
     * user's account type. The list is empty when the app has no offices.
     */
    public ArrayList fetchOfficeData(String app_id) {
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
        DebugLog.logError("db message: ", "start fetch office data");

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
        DebugLog.logError("db message: ", "end fetch office data");
        DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

        return arrayList;
    }

    /**
     * Reads every UserShareActivities row into aligned comma-joined strings, one slot per row.
     */
    public HashMap fetchUserShareActivities() {
        // Every key is always present. With no rows, each value is the empty string.
        HashMap shareActivitiesData = new HashMap();

        DebugLog.logError("db message: ", "start fetch user share activity");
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
                // Column 6 goes into the activities string and column 8 into dates.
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
        DebugLog.logError("db message: ", "end fetch user share activity");
        DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

        return shareActivitiesData;
    }

    /**
     * Rebuilds the statistics of one list as JSON from the AppStat row that saveAppStatData
     * writes.
     */
    public String fetchAppStatJson(String list_id) {
        ArrayList<String> arrContactData = new ArrayList<String>();
        DebugLog.logError("db message: ", "start fetch app stat for list_id="+list_id);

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
                // Totals are read as install from column 1, share from 2, contact from 3 and
                // referral from 4.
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
            DebugLog.logError("db error: ", "create json object error "+e.getMessage().toString());
        }

        LocalDatabase.getInstance().releaseDatabase();

        long endTime = System.currentTimeMillis();

        double totalTime = endTime - startTime;
        DebugLog.logError("db message: ", "end fetch stat data");
        DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

        return root.toString();
    }

    /**
     * Empties UserShareActivities in one transaction, usually after fetchUserShareActivities has
     * read it.
     */
    public boolean deleteUserShareActivities() {
        DebugLog.logError("db message: ", "start delete user share activiy");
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
        DebugLog.logError("db message: ", "end delete user share activiy");
        DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

        return result;
    }

    /**
     * Upserts the AppStat row of list_id: four totals, twelve monthly install and share counts and
     * twelve axis dates. Every key is read before the write, so a JSONException leaves the row
     * unchanged and returns false.
     */
    public boolean saveAppStatData(String strJson, String list_id) {
        DebugLog.logError("db message: ", "start save app stat data, list_id="+list_id);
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
                DebugLog.logError("db message: ", "update app stat, list_id="+list_id);
                localDatabase.update("AppStat", contentValues, selection, strKeys);
            } else {
                DebugLog.logError("db message: ", "insert app stat, list_id="+list_id);
                contentValues.put("list_id", list_id);
                localDatabase.insert("AppStat", null, contentValues);
            }

            existCursor.close();

        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        // Committed on both paths; after a parse failure nothing has been written.
        localDatabase.setTransactionSuccessful();
        localDatabase.endTransaction();

        LocalDatabase.getInstance().releaseDatabase();

        long endTime = System.currentTimeMillis();

        double totalTime = endTime - startTime;
        DebugLog.logError("db message: ", "end save app stat data");
        DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

        return result;
    }

    /**
     * Reads the per-user dashboard=2 row that saveUserProviders writes.
     */
    public String fetchLastUserProviderDate(String user_id) {
        DebugLog.logError("db message: ", "start fetch last user provider date,user_id="+user_id);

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
        DebugLog.logError("db message: ", "end fetch last user provider date");
        DebugLog.logError("Time: ", totalTime + " / 1000 seconds");

        return strDate;
    }




    /**
     * Returns one map per ProviderCategories row, sorted by name, with "id" from column 1 and
     * "name" from column 2. The list is empty when the table has no rows.
     */
    public ArrayList getProviderCategories(){
        ArrayList category_array = new ArrayList();
        DebugLog.logError("db message: ", "start fetch provider categories");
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
        DebugLog.logError("db message: ", "end fetch provider categories");
        DebugLog.logError("Time: ", time_spend + " / 1000 seconds");
        return category_array;
    }

    /**
     * Parses the first entry of the "vendor" array and upserts it into Users and Reward inside one
     * transaction. It returns a map for the caller whose keys differ from the JSON keys, for
     * example "category", "givereward" and "phone". "isSuccess" is "1" when the data is stored and
     * "0" when parsing failed.
     */
    public HashMap saveAgentProfile(String server_data, String source){
        DebugLog.logError("db message: ", "start save agent profile data");
        long time_start = System.currentTimeMillis();

        Boolean isSuccess = true;
        // Uses local time in sortable text form, for example "2024-01-31 09:05:00". The same value
        // goes into Users.last_update and Reward.last_update.
        String curr_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        // Raw HashMap whose entries are all Strings.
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
            DebugLog.logError("db message: ", "update user, user_id=" + id );
            String where = "user_id = ? ";
            database.update("Users", Values, where, new String[]{id});
        } else {
            DebugLog.logError("db message: ", "insert user, user_id=" + id );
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
            DebugLog.logError("db message: ", "update user reward, user_id=" + id);
            String where = "user_id = ? ";
            database.update("Reward", Values_reward, where, new String[]{id});
        } else {
            DebugLog.logError("db message: ", "insert user reward, user_id=" + id );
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
        DebugLog.logError("db message: ", "end save agent profile");
        DebugLog.logError("Time: ", time_spend + " / 1000 seconds");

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
        DebugLog.logError("db message: ", "start fetch last provider categories date");
        long time_start = System.currentTimeMillis();

        String date = "";
        SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();

        // Only the first row of this descending order is read.
        String Query = "select last_update from ProviderCategories order by id desc";
        // The value is the server's last_update, since saveProviderCategories stores that value in
        // every category row.
        Cursor cursor = database.rawQuery(Query, null);
        if(cursor.moveToFirst()){
            date = nullToEmpty(cursor.getString(0));
        }
        cursor.close();
        LocalDatabase.getInstance().releaseDatabase();

        long time_end = System.currentTimeMillis();
        double time_spend = time_end - time_start;
        DebugLog.logError("db message: ", "end fetch last provider categories date");
        DebugLog.logError("Time: ", time_spend + " / 1000 seconds");

        return date;
    }
    /**
     * Returns column 2 of the first OfficeAgentsDate row for office_id, or "" when no row matches.
     */
    public String getLastOfficeAgentDate(String office_id){
        // OfficeAgentsDate rows are written by saveOfficeAgents, one per office_id.
        DebugLog.logError("db message: ", "start fetch last office agent date,office_id="+office_id);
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
        DebugLog.logError("db message: ", "end fetch last office agent date");
        DebugLog.logError("Time: ", time_spend + " / 1000 seconds");

        return date;
    }

    /**
     * Builds the provider JSON for one user. The result keeps status "0" unless the Users row
     * exists and at least one UserCategories or UserServiceProviders row is found. In that case
     * the whole object is replaced with status "1" plus the "user", "category" and "provider"
     * arrays.
     */
    public String getUserProvidersJson(String user_id, String source){
        DebugLog.logError("db message: ", "start fetch user provider,user_id="+user_id);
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
            DebugLog.logError("db error: ", "create json object error " + e.getMessage().toString());
        }

        LocalDatabase.getInstance().releaseDatabase();

        long time_end = System.currentTimeMillis();
        double time_spend = time_end - time_start;
        DebugLog.logError("db message: ", "end fetch user provider");
        DebugLog.logError("Time: ", time_spend + " / 1000 seconds");

        return jSONObject.toString();

    }

    /**
     * Lists agents of one office, leaving out accountType 7, 8, 10 and 11. random() gives a
     * different order on each call.
     */
    public ArrayList getOfficeAgents(String office_id) {
        ArrayList agent_array = new ArrayList();
        DebugLog.logError("db message: ", "start fetch agent data for office_id="+office_id);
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
        DebugLog.logError("db message: ", "end fetch agent data for office_id="+office_id);
        DebugLog.logError("Time: ", time_spend + " / 1000 seconds");
        return agent_array;
    }

    /**
     * Walks Lists in id order and keeps the first row for each list_id and for each vendor_id,
     * looking only at rows whose user_id is empty. Rows with a non-empty user_id are neither kept
     * nor flagged.
     */
    public boolean removeDuplicateLists(){
        DebugLog.logError("db message: ", "start remove duplicated");
        long time_start = System.currentTimeMillis();
        Boolean isSuccess = true;

        SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();

        // The transaction covers only selects, so committing it changes no rows.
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
                    // Lists columns by position: 0 row id, 1 list_id, 2 user_id, 3 vendor_id.
                    String record_id = nullToEmpty(cursor.getString(0));
                    String list_id = nullToEmpty(cursor.getString(1));
                    String user_id = nullToEmpty(cursor.getString(2));
                    String vendor_id = nullToEmpty(cursor.getString(3));

                    DebugLog.logError("list", "record_id=" + record_id + ", list_id=" + list_id + ", user_id=" + user_id + ", vendor_id=" + vendor_id);
                    // A row is kept only when both its list_id and its vendor_id are unseen. A new
                    // list_id with an already seen vendor_id is still flagged.
                    if (!list_id_array.contains(list_id) && !vendor_id_array.contains(vendor_id) && user_id.length() == 0) {
                        // Rows (1, L1, V1), (2, L2, V1) and (3, L1, V2) with empty user_id keep
                        // row 1 and flag rows 2 and 3.
                        record_id_array.add(record_id);
                        list_id_array.add(list_id);
                        vendor_id_array.add(vendor_id);
                    } else {
                        if (user_id.length() == 0) {
                            DebugLog.logError("should be delete", "record_id=" + record_id);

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
        DebugLog.logError("db message: ", "end save save last_update_remote");
        DebugLog.logError("Time: ", time_spend + " / 1000 seconds");

        // The kept ids are only logged here and are not returned.
        DebugLog.logError("record_id_array", ""+record_id_array);
        DebugLog.logError("list_id_array", ""+list_id_array);
        DebugLog.logError("vendor_id_array", ""+vendor_id_array);

        // No path sets this to false.
        return isSuccess;

    }




    /**
     * Stores one vendor's discount list from a server JSON reply. The vendor user row, the list's
     * providers and its hidden ids are each inserted or updated, and providers of the list that
     * were not sent are deleted. Returns false when the JSON cannot be parsed or lacks a key.
     */
    public boolean saveDiscounts(String data, String appId) {
        DebugLog.logError("db message: ", "start save discount data");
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
            // strVendorId keys the Users row and the user_id of every provider and hidden-ids row;
            // strListId keys the providers and hidden ids.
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
                DebugLog.logError("db message: ", "update user, user_id=" + strVendorId);
                db.update("Users", values, "user_id = ? ", new String[]{strVendorId});
            } else {
                DebugLog.logError("db message: ", "insert user, user_id=" + strVendorId);
                values.put("user_id", strVendorId);
                db.insert("Users", null, values);
            }
            cursor1.close();

            // A missing last_update or provider key throws after the Users row was written, and
            // the commit below keeps that write.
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
                // list_name is always written as "" for discount providers.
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
                    DebugLog.logError("db message: ", "update service provider, provider_id=" + strId);
                    db.update("DiscountServiceProviders", values1, "provider_id = ? and list_id = ? ", new String[]{strId, strListId});
                } else {
                    DebugLog.logError("db message: ", "insert service provider, provider_id=" + strId);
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
            // Runs without bind arguments, since every value in it was quoted by sqlEscapeString.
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
                DebugLog.logError("db message: ", "update hide ids, list_id=" + strListId);
                db.update("HideServiceProviders", hideValues, "list_id = ? and dashboard=0", new String[]{strListId});
            } else {
                DebugLog.logError("db message: ", "insert hide ids, list_id=" + strListId);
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
        DebugLog.logError("db message: ", "end save discount");
        DebugLog.logError("Time: ", seconds + " / 1000 seconds");
        return result;
    }

    /**
     * Builds a JSON string describing one list from the Lists table, optionally limited to a user.
     */
    public String getListDetails(String userId, String strListId) {
        DebugLog.logError("db message: ", "start fetch discounts,list_id=" + strListId);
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
                // statusJson is the object created above, its status changed from "0" to "1" and
                // attached to the new reply.
                statusJson.put("status", "1");
                returnJson.put("status", statusJson);
                returnJson.put("agents", arrJSON);
            }
            cursor.close();
        } catch (JSONException e) {
            DebugLog.logError("db error: ", "create json object error " + e.getMessage().toString());
        }
        LocalDatabase.getInstance().releaseDatabase();
        long end = System.currentTimeMillis();
        double seconds = (end - start);
        DebugLog.logError("db message: ", "end fetch list details data");
        DebugLog.logError("Time: ", seconds + " / 1000 seconds");
        return returnJson.toString();
    }

    /**
     * Stores the provider category list from a server JSON reply and prunes categories not sent.
     */
    public boolean saveProviderCategories(String data) {
        DebugLog.logError("db message: ", "start save provider categories");
        long start = System.currentTimeMillis();
        Boolean result = true;
        SQLiteDatabase db = LocalDatabase.getInstance().openDatabase();
        db.beginTransaction();
        try {
            JSONObject json = new JSONObject(data);
            // last_update is required even when the category array is empty; without it the method
            // returns false before any write.
            String lastUpdate = json.getString("last_update");
            JSONArray providerJSON = json.getJSONArray("category");
            ArrayList<String> providerCategoryIds = new ArrayList<String>();
            for (int i = 0; i < providerJSON.length(); i++) {
                JSONObject jobj = providerJSON.getJSONObject(i);
                String strId = jobj.getString("id");
                String strName = jobj.getString("name");

                // Quoted ids are collected for the unbound NOT IN delete below.
                providerCategoryIds.add(DatabaseUtils.sqlEscapeString(strId));
                ContentValues values = new ContentValues();
                values.put("name", strName);
                // The category rows take the server's last_update value, not the local save time
                // used by the other save methods.
                values.put("last_update", lastUpdate);

                // Categories are keyed by category_id alone, with no user or list scope.
                Cursor cursor2 = db.rawQuery("select id from ProviderCategories where category_id=" + DatabaseUtils.sqlEscapeString(strId), null);
                if (cursor2.moveToFirst()) {
                    DebugLog.logError("db message: ", "update category, category_id=" + strId);
                    db.update("ProviderCategories", values, "category_id = ?  ", new String[]{strId});
                } else {
                    DebugLog.logError("db message: ", "insert category, category_id=" + strId);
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
        DebugLog.logError("db message: ", "end save provider categories");
        DebugLog.logError("Time: ", seconds + " / 1000 seconds");
        return result;

    }

    /**
     * Returns the profile_editable flag stored for an app id.
     */
    public String getProfileEditable(String appId) {
        DebugLog.logError("db message: ", "start fetch profile editable,app_id=" + appId);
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
        DebugLog.logError("db message: ", "end profile editable");
        DebugLog.logError("Time: ", seconds + " / 1000 seconds");
        return profileEditable;
    }

    /**
     * Stores a user's location, categories, providers and hidden ids from a server JSON reply,
     * pruning this user's categories and providers that were not sent.
     */
    public boolean saveUserProviders(String data, String userId) {
        DebugLog.logError("db message: ", "start save user providers data");
        long start = System.currentTimeMillis();
        Boolean result = true;
        String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
        // No transaction is begun here, so each write commits on its own and a JSONException
        // leaves the earlier writes in place.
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
                DebugLog.logError("db message: ", "update user, user_id=" + userid);
                db.update("Users", values, "user_id = ? ", new String[]{userid});
            } else {
                DebugLog.logError("db message: ", "insert user, user_id=" + userid);
                values.put("user_id", userid);
                db.insert("Users", null, values);
            }
            cursor1.close();

            // Read after the Users write, so a missing key fails after that row is already saved.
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
                    DebugLog.logError("db message: ", "update category, category_id=" + strCategoryId);
                    db.update("UserCategories", values3, "category_id = ? and user_id = ? ", new String[]{strCategoryId, userid});
                } else {
                    DebugLog.logError("db message: ", "insert category, category_id=" + strCategoryId);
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
                    DebugLog.logError("db message: ", "update service provider, provider_id=" + strId);
                    db.update("UserServiceProviders", values1, "provider_id = ? and user_id = ? ", new String[]{strId, userid});
                } else {
                    DebugLog.logError("db message: ", "insert service provider, provider_id=" + strId);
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

            // hide_id is stored unchanged as one string; fetchHideIdsForUserProvider returns it.
            String strHideIds = json.getString("hide_id");
            ContentValues hideValues = new ContentValues();
            hideValues.put("hide_id", strHideIds);
            hideValues.put("last_update_remote", strLastUpdate);
            hideValues.put("last_update", time);

            // This user's hidden-ids row is the one with dashboard=2 and no list_id. Lookup and
            // update both filter on that value, so the row must keep it.
            Cursor cursor2 = db.rawQuery("select * from HideServiceProviders where user_id=" + DatabaseUtils.sqlEscapeString(userid) + " and dashboard=2", null);
            if (cursor2.moveToFirst()) {
                DebugLog.logError("db message: ", "update hide ids, user_id=" + userid);
                db.update("HideServiceProviders", hideValues, "user_id = ? and dashboard=2 ", new String[]{userid});
            } else {
                DebugLog.logError("db message: ", "insert hide ids, user_id=" + userid);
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
        DebugLog.logError("db message: ", "end save user provider");
        DebugLog.logError("Time: ", seconds + " / 1000 seconds");
        return result;
    }





    /**
     * Builds one list's members as a JSON string of the form
     * {"status":{"status":"1"},"users":[...]}, with members ordered by sort_order.
     */
    public String getListMembersJson(String vendor_id, String list_id) {
        DebugLog.logError("db message: ", "start fetch list members,vendor_id=" + vendor_id + ", list_id=" + list_id);
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        JSONObject jsonDetail = new JSONObject();
        try {
            JSONObject error = new JSONObject();
            error.put("status", "0");
            jsonDetail.put("status", error);
            JSONArray jsonArray = new JSONArray();
            // ListMembers rows are the ones saveListMembers writes, with sort_order set to each
            // member's index in the reply.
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
            DebugLog.logError("db error: ", "create json object error " + ex.getMessage().toString());
        }
        getInstance().releaseDatabase();
        // Despite the name, this holds elapsed milliseconds, which the breadcrumb below writes as
        // a fraction: 250 ms logs "250.0 / 1000 seconds".
        double timeSeconds = (System.currentTimeMillis() - startTime);
        DebugLog.logError("db message: ", "end fetch list members");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return jsonDetail.toString();
    }

    /**
     * Returns one map per list of the user, in sort_order, with every value a string. The result
     * is an empty list when no row matches.
     */
    public ArrayList getLists(String user_id) {
        DebugLog.logError("db message: ", "start fetch lists data");
        DebugLog.logError("db message: ", "user_id=" + user_id);
        ArrayList<Map<String, String>> arrayList = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();

        // Rows saved by saveLists for this user; sort_order is the server order it recorded.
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
        DebugLog.logError("db message: ", "end fetch user lists");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return arrayList;
    }

    public String getLastListDate(String user_id) {
        DebugLog.logError("db message: ", "start fetch last list date");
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
        DebugLog.logError("db message: ", "end fetch last list date");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return remote_last_date;
    }

    public String getLastListMemberDate(String vendor_id, String list_id) {
        DebugLog.logError("db message: ", "start fetch last list member date,vendor_id=" + vendor_id);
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
        DebugLog.logError("db message: ", "end fetch last list member date");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return remote_last_date;
    }

    /**
     * Stores the mortgage rate payload. Returns false when the payload's JSON is malformed or
     * lacks a required key.
     */
    public boolean saveMortgageInsurance(String content) {
        DebugLog.logError("db message: ", "start save mortgage insurance");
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
                    DebugLog.logError("db message: ", "update mortgage_insurance_rates, insurance_id=" + id);
                    db.update("mortgage_insurance_rates", cv, "insurance_id = ? ", new String[] { id });
                } else {
                    DebugLog.logError("db message: ", "insert mortgage_insurance_rates, insurance_id=" + id);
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
                    DebugLog.logError("db message: ", "update cmhc_mortgage_insurance_rates, insurance_id=" + id);
                    db.update("cmhc_mortgage_insurance_rates", cv, "insurance_id = ? ", new String[] { id });
                } else {
                    DebugLog.logError("db message: ", "insert cmhc_mortgage_insurance_rates, insurance_id=" + id);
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
                    DebugLog.logError("db message: ", "update cmhc_downpayment_rates, insurance_id=" + id);
                    db.update("cmhc_downpayment_rates", cv, "insurance_id = ? ", new String[] { id });
                } else {
                    DebugLog.logError("db message: ", "insert cmhc_downpayment_rates, insurance_id=" + id);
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
                DebugLog.logError("db message: ", "update mortgage_apply_fields, app_id=" + id);
                db.update("mortgage_apply_fields", cv, "app_id = ? ", new String[] { id });
            } else {
                DebugLog.logError("db message: ", "insert mortgage_apply_fields, app_id=" + id);
                cv.put("app_id", id);
                db.insert("mortgage_apply_fields", null, cv);
            }
            c.close();
        } catch (JSONException ex) {
            // Returning false is the only failure signal. The exception is printed, not rethrown.
            ex.printStackTrace();
            flag = false;
        }
        // Committed on both paths, so rate rows written before a missing key stay.
        db.setTransactionSuccessful();
        db.endTransaction();
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        DebugLog.logError("db message: ", "end save mortgage assets");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return flag;
    }

    public String getMortgageAssets(String appID) {
        DebugLog.logError("db message: ", "start fetch mortgage assets");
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
            // All three rate tables are returned in full, ordered by insurance_id, without
            // filtering by user, office or app.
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

            // Only the apply fields are filtered by appID.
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

            // A JSONException before this point leaves {"status":"0"}.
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
            DebugLog.logError("db error: ", "create json object error " + ex.getMessage().toString());
        }
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        DebugLog.logError("db message: ", "end fetch mortgate assets");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return jsonDetail.toString();
    }

    public String getMortgageText(String user_id) {
        DebugLog.logError("db message: ", "start fetch mortgage text");
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        JSONObject jsonDetail = new JSONObject();
        try {
            // Named columns are selected, so indexes 0 to 3 follow this select list, not the table
            // order.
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
            DebugLog.logError("db error: ", "create json object error " + ex.getMessage().toString());
        }
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        DebugLog.logError("db message: ", "end fetch mortgate text");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return jsonDetail.toString();
    }

    public String getProviderEditable(String app_id) {
        DebugLog.logError("db message: ", "start fetch provider editable");
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        JSONObject jsonDetail = new JSONObject();
        try {
            // Named columns: 0 is disable_provider_add and 1 is disable_provider_sort, both
            // written by saveLoginData.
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
            DebugLog.logError("db error: ", "create json object error " + ex.getMessage().toString());
        }
        getInstance().releaseDatabase();
        double timeSeconds = (System.currentTimeMillis() - startTime);
        DebugLog.logError("db message: ", "end fetch provider editable");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return jsonDetail.toString();
    }

    /**
     * Blanks the remote timestamps the date readers return, deletes this user's lists and detaches
     * every remaining list from its user, in one transaction. The result is never set to false.
     */
    public boolean clearLastUpdateRemote(String user_id) {
        DebugLog.logError("db message: ", "start save last_update_remote, user_id=" + user_id);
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
        DebugLog.logError("db message: ", "end save save last_update_remote");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        // No path sets flag to false, so this method always returns true.
        return flag;
    }

    /**
     * Checks for the marker row that saveLoginUser writes.
     */
    public boolean isUserLoggedIn(String user_id) {
        DebugLog.logError("db message: ", "start fetch user already login");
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
        DebugLog.logError("db message: ", "end fetch user already logi");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return flag;
    }

    /**
     * Resets list ownership and remote timestamps, then records user_id in LoginUsers. The result
     * is never set to false.
     */
    public boolean saveLoginUser(String user_id) {
        DebugLog.logError("db message: ", "start save last_update_remote, user_id=" + user_id);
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


        // The user's vendor lists lose their remote timestamp and editable flag.
        ContentValues cv1 = new ContentValues();
        cv1.put("last_update_remote", "");
        cv1.put("editable", "0");
        // Lists rows are matched on vendor_id against the user id here, not on user_id.
        db.update("Lists", cv1, "vendor_id = ? ", new String[] { user_id });

        ContentValues cv = new ContentValues();
        cv.put("last_update_remote", "");
        // Every Dashboard row loses last_update_remote, as in clearLastUpdateRemote.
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
        DebugLog.logError("db message: ", "end save save last_update_remote");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return flag;
    }

    /**
     * Returns the user's share texts, name and company plus the current app's advertising flag, or
     * an empty map when the user has no Users row.
     */
    public HashMap getShareProviderMessage(String user_id) {
        DebugLog.logError("db message: ", "start fetch share provider message");
        HashMap<String, String> dictionary = new HashMap<>();
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getInstance().openDatabase();
        // Named columns, so indexes 0 to 3 follow this select list.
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
        DebugLog.logError("db message: ", "end fetch share provider message");
        DebugLog.logError("Time: ", timeSeconds + " / 1000 seconds");
        return dictionary;
    }
}
