package com.calvorix.realresults;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDatabase {
	
	private static SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;
	private int openCount = 0;
	private static LocalDatabase instance;
	
	public static synchronized LocalDatabase getInstance() 
	{
		if (instance == null) {
			throw new IllegalStateException(LocalDatabase.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first.");
        }
		return instance;
	}
	
	public static synchronized void initializeInstance2(SQLiteOpenHelper dbhelper)
	{
		if(instance == null){
			instance = new LocalDatabase();
			dbHelper = dbhelper;
		}
	}
	
	public void init(Context context) {
	}
	    
    public String fetchLoginData(String postUserId, String postAppId) 
    {
  	  Logger.logError("db message: ", "start fetch login data");
  	  
  	  Logger.logError("db message: ", "app_id=" + postAppId + " vendor_id=" + postUserId);
  	  
  	  SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();
  	  JSONObject json_obj = null;
  	  
  	  long startTime = System.currentTimeMillis();
  	  
  	  try { 		  
  		  
  		  json_obj = new JSONObject();
		  json_obj.put("status", "error");
		  
		  String query = "select * from AppInfo where app_id=?";
				  
		  Cursor cursor = database.rawQuery(query, new String[] { postAppId });
		 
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
			  
			  String is_office = "1";
			  String agent_profile_picture_url = "";
			  String agent_profile_picture_md5 = "";
			  String agent_profile_background_url = "";
			  String agent_profile_background_md5 = "";
			  
			  if(app_model.equalsIgnoreCase("user"))
			  {
				  is_office = "0";
				  
				  Cursor cursor_user = database.rawQuery("select * from Users where user_id=?", new String[] { postUserId });
				  
				  if(cursor_user.moveToFirst())
				  {
					  agent_profile_background_url = nullToEmpty(cursor_user.getString(26)); 
					  agent_profile_background_md5 = nullToEmpty(cursor_user.getString(25)); 
					  agent_profile_picture_url = nullToEmpty(cursor_user.getString(24)); 
					  agent_profile_picture_md5 = nullToEmpty(cursor_user.getString(23)); 
				  }
				  
				  cursor_user.close();
			  }
			 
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
		  
		  cursor.close();
  	  } catch (JSONException e) {
  		  Logger.logError("db error: ", "create json object error " + e.getMessage().toString());
		}
  	  
		LocalDatabase.getInstance().releaseDatabase();
  	  
		double message_String_get_agent_details = System.currentTimeMillis() - startTime;
		
		Logger.logError("db message: ", "end fetch login data");
		Logger.logError("Time: ", message_String_get_agent_details + " / 1000 seconds");
		
	  	return json_obj.toString(); 
    }
    
    public int fetchMortgageInsurance(String query, int loan_to_value) 
    {
  	  Logger.logError("db message: ", "start fetch mortgage insurance");
  	  
  	SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();
  	int premium = 0;
  	
  	long startTime = System.currentTimeMillis();
  	
  	int numRows = 0;
  	int maxLTV = 0;
  	int minLTV = 10000;
  	
	Cursor cursor = database.rawQuery("select * from mortgage_insurance_rates where " + query, null);
	
	  if(cursor != null && cursor.moveToFirst())
	  {
		  do
		  {
			  String insurance_id = nullToEmpty(cursor.getString(1));
			  int loanToValue = Integer.parseInt(nullToEmpty(cursor.getString(3)));
			  String premium_str = nullToEmpty(cursor.getString(5));
			  
			  Logger.logError("error", "insurance_id=" + insurance_id + ", loan_to_value=" + loanToValue + ", premium=" + premium_str);
			  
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
	  
	  cursor.close();
	  
	  if(numRows > 0)
	  {
		  Logger.logError("resultNum", numRows + "");
		  
		  Logger.logError("error", "minLTV=" + minLTV + ", maxLTV=" + maxLTV);
		  
		  // Pick the rate row whose loan-to-value bracket matches the requested value
		  if(loan_to_value >= minLTV && loan_to_value != minLTV)
		  {
			  if(numRows == 2)
			  {
				  query = "select * from mortgage_insurance_rates where " + query + " and loan_to_value=" + maxLTV;
			  }
			  else
			  {
				  if(loan_to_value > maxLTV)
				  {
					  query = "select * from mortgage_insurance_rates where " + query + " and loan_to_value=" + maxLTV;
				  }
				  else
				  {
					  query = "select * from mortgage_insurance_rates where " + query + " and loan_to_value>" + minLTV + " and loan_to_value<" + maxLTV;
				  }
			  }
		  }
		  else
		  {
			  query = "select * from mortgage_insurance_rates where " + query + " and loan_to_value=" + minLTV;
		  }
		  
		  Logger.logError("query", query);
		  
		  cursor = database.rawQuery(query, null);
		  if(cursor.moveToFirst())
		  {
			  premium = Integer.parseInt(nullToEmpty(cursor.getString(5)));
			  
			  Logger.logError("premium", premium + "");
		  }
		  
		  cursor.close();
	  }
		
		LocalDatabase.getInstance().releaseDatabase();
	
		double message_String_get_agent_details = System.currentTimeMillis() - startTime;
		
		Logger.logError("db message: ", "end fetch mortgate insurance");
		Logger.logError("Time: ", message_String_get_agent_details + " / 1000 seconds");
  	
  	return premium;
  }
    
    public String fetchAgentDetails(String user_id, String app_id, String list_id, String sub_id) 
    {
  	  Logger.logError("db message: ", "start fetch agent details," + "user_id=" + user_id + ", list_id=" + list_id);
  	  
  	long startTime = System.currentTimeMillis();
  	  
  	SQLiteDatabase database = LocalDatabase.getInstance().openDatabase();
  	  JSONObject json_obj = new JSONObject();
  	  
  	  try { 		  
  		  JSONObject JSON_STATUS = new JSONObject();
		  JSON_STATUS.put("status", "0");
		  json_obj.put("status", JSON_STATUS);
  		  
  		  String query;
  		  String speed = "5";
  		  String discount = "0";
  		  String ad = "0";
  		  
  		  String enable_agent_title = "1";
  		  
  		  String enable_advertising = "0";
  		  String enable_banner = "0";
  		  
  		  String banner_link = "";
  		  
  		query = "select * from AppInfo where app_id=?";
  		  
  		  Cursor cursor = database.rawQuery(query, new String[] { app_id });
  		 
  		  if (cursor.moveToFirst()) 
  		  {
  			  enable_advertising = nullToEmpty(cursor.getString(19));
  			  enable_banner = nullToEmpty(cursor.getString(21));
  			  enable_agent_title = nullToEmpty(cursor.getString(22));
  			  banner_link = nullToEmpty(cursor.getString(23));
  		  }
  		  
  		  cursor.close();
  		  
  		  query = "select * from Users where user_id=?";
  		  
  		  Cursor cursor_user = database.rawQuery(query, new String[] { user_id });
  		  
  		  if(cursor_user.moveToFirst())
  		  {
  			  String firstname = nullToEmpty(cursor_user.getString(2));
  			  String lastname = nullToEmpty(cursor_user.getString(3));
  			  String fullname = nullToEmpty(cursor_user.getString(4));
  			  String email = nullToEmpty(cursor_user.getString(5));
  			  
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
  			  
  			  String office_id = nullToEmpty(cursor_user.getString(21));
  			  String partner_id = nullToEmpty(cursor_user.getString(22));
  			  
  			  String pictureurl = nullToEmpty(cursor_user.getString(24));
  			  String picturemd5 = nullToEmpty(cursor_user.getString(23));
  			  
  			  String bg_pictureurl = nullToEmpty(cursor_user.getString(26));
  			  String bgpicture_md5 = nullToEmpty(cursor_user.getString(25));
  			  
  			  String add_name = nullToEmpty(cursor_user.getString(27));
  			  
  			  String added = nullToEmpty(cursor_user.getString(28));
  			  
  			  String isPro = nullToEmpty(cursor_user.getString(29));
  			  
  			  String representative_name = nullToEmpty(cursor_user.getString(30));
  			  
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
  			  
  			  String giveReward = "";
  			  String reward = "";
  			  String programType = "";
  			  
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
  			  
  			  cursor = database.rawQuery("select * from AppOffice where office_id=?", new String[] { office_id });
  			  
  			  if(cursor.moveToFirst())
  			  {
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
  			  
  			  query = "select * from Lists where vendor_id=?";
  			  String[] listArgs = new String[] { user_id };
  			  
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
  				  if(sub_id.length() > 0)
  	  		  {
  				  query = "select * from Lists where vendor_id=? and user_id=?";
  				  listArgs = new String[] { user_id, sub_id };
  	  		  }
  			  }
  			  
  			  cursor = database.rawQuery(query, listArgs);
  			  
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
  			  
  			  if(cursor.moveToFirst())
  			  {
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
				reward = nullToEmpty(cursor.getString(35));
				canBeRemove = nullToEmpty(cursor.getString(36));
				 
				show_listing = nullToEmpty(cursor.getString(37));
	  			show_calculator = nullToEmpty(cursor.getString(38));
	  			listOption = nullToEmpty(cursor.getString(39));
	  			
  			  } 	
  			  
  			  cursor.close();
  		  
  		  query = "select * from Categories where user_id=? order by sort_order asc";
  		  String[] categoryArgs = new String[] { user_id };
  		  
  		  if(list_id.length() > 0)
  		  {
  			  query = "select * from Categories where list_id=? order by sort_order asc";
  			  categoryArgs = new String[] { list_id };
  		  }
  		  
  		  cursor = database.rawQuery(query, categoryArgs);
		  
		  JSONArray category_array = new JSONArray();
		  
		  if(cursor != null && cursor.moveToFirst())
		  {
			  do
			  {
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
		  
		  JSONArray provider_array = new JSONArray();
  		  
  		  cursor = database.rawQuery(query, providerArgs);
  		  
  		  if(cursor != null && cursor.moveToFirst())
  		  {
  			  do{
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
  				  
  				  String provider_show_map = nullToEmpty(cursor.getString(38));
				  String provider_show_address = nullToEmpty(cursor.getString(40));
				  
				  String is_market_place_provider = nullToEmpty(cursor.getString(45));
				  String provider_show_provider = nullToEmpty(cursor.getString(44));
				  String provider_is_locked = nullToEmpty(cursor.getString(43));
				  
				  String is_user_provider_str = nullToEmpty(cursor.getString(42));
				  
  				  
  				  JSONObject json_provider = new JSONObject();
  				 
  				  json_provider.put("id", id1); 
  				  json_provider.put("list_id", list_id); 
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
  		
	  	JSONArray vendor_array = new JSONArray();
	  	
	  	JSONObject json_user = new JSONObject();
		  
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
			  json_user.put("show_calculator", "0");
			  json_user.put("show_listing", "0");
			  json_user.put("listOption", "");
		  }
		  
		  json_user.put("independent_list", independent_list);
		  json_user.put("can_be_remove", canBeRemove);
		  
		  json_user.put("promote_app_subject", promote_app_subject);
		  json_user.put("promote_app_email", promote_app_email);
		  json_user.put("promote_app_sms", promote_app_sms);
	  		  
	  	vendor_array.put(json_user);
  		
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
  		  
  		  cursor_user.close();
	  		  
  	  } catch (JSONException e) {
  		  Logger.logError("db error: ", "create json object error " + e.getMessage().toString());
		}
		  
		  LocalDatabase.getInstance().releaseDatabase();
		  
		double message_String_get_agent_details = System.currentTimeMillis() - startTime;
		
		Logger.logError("db message: ", "end fetch agent detail data");
		Logger.logError("Time: ", message_String_get_agent_details + " / 1000 seconds");
		  
	  	return json_obj.toString(); 
    }
    
    
}
