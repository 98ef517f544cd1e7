/*
 * Creates and upgrades the app's local SQLite database, "clientapp.db". SQLiteOpenHelper calls
 * onCreate for a new database and onUpgrade when the stored schema version is lower than the one
 * given to the constructor. onUpgrade drops a set of tables and then calls onCreate again. Every
 * table is created with "if not exists", so the same onCreate can run on a fresh database and also
 * after a partial drop. Each table has its own autoincrement id column, separate from the
 * server-side id columns such as user_id, provider_id and list_id.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * Passes a null cursor factory and schema version 10. Raising this number makes
	 * SQLiteOpenHelper run onUpgrade on existing installs the next time the database is opened.
	 */
	public DatabaseHelper(Context context) {
		super(context, "clientapp.db", null, 10);
	}

	/**
	 * Runs once when the database file is first created, and again from onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// These locals only hold each statement's SQL text until it is passed to execSQL.
		String CREATE_USER_TABLE;
		String CREATE_REWARD_TABLE;
		String CREATE_APP_INFO_TABLE;
		String CREATE_APP_OFFICE_TABLE;
		String CREATE_SERVICE_PROVIDERS_TABLE;
		String CREATE_CATEGORIES_TABLE;
		String CREATE_DASHBOARD_TABLE;
		String CREATE_DISCOUNT_TABLE;
		String CREATE_HIDDEN_PROVIDERS_TABLE;
		String CREATE_APP_STAT_TABLE;
		String CREATE_USER_CATEGORIES_TABLE;
		String CREATE_USER_PROVIDERS_TABLE;
		String CREATE_OFFICE_AGENTS_TABLE;
		String CREATE_LISTS_TABLE;
		String CREATE_PROVIDER_CATEGORIES_TABLE;
		String CREATE_LOGIN_USERS_TABLE;
		String CREATE_LIST_MEMBERS_TABLE;
		String CREATE_USER_ACTIVITIES_TABLE;
		String CREATE_USER_SHARE_ACTIVITIES_TABLE;
		String CREATE_MORTGAGE_INSURANCE_RATES_TABLE;
		String CREATE_CMHC_MORTGAGE_INSURANCE_RATES_TABLE;
		String CREATE_CMHC_DOWNPAYMENT_RATES_TABLE;
		String CREATE_MORTGAGE_APPLY_FIELDS_TABLE;
		
		// All statements share one try block, so the first statement that throws stops every table
		// after it from being created, and the failure is only logged.
		try{
			
			// Holds the profile and sharing settings for a user. Almost all columns are text,
			// except user_id and office_id, which are integers.
			CREATE_USER_TABLE = "create table if not exists Users (id integer primary key autoincrement, user_id integer , firstname text , lastname text , fullname text , email text , accountType text , company text , primary_phone text , address text , city text , state text , zip text , country text , website text , category_id text , category_name text , description text , title text ,country_id text , state_id text , office_id integer , partner_id text , profile_picture_md5 text , profile_picture_url text , bgpicture_md5 text , bg_pictureurl text , add_name text , added text , isPro text , representative_name text ,share_app_sms text ,share_app_email text ,share_app_email_subject text ,share_app_facebook text ,share_app_twitter text ,share_app_facebook_link text ,share_agent_sms text ,share_agent_email text ,share_provider_sms text ,share_provider_email text , last_update text, longitude text , latitude text, show_map text, last_update_remote text, share_agent_facebook text, share_agent_twitter text, agent_profile_link text, promote_app_subject text, promote_app_email text, promote_app_sms text, show_address text, show_listing text, listing_url text, show_calculator text, secondary_phone text, show_refer text, share_mortgage_subject text, share_mortgage_email text, apply_mortgage_subject text, apply_mortgage_email text, listOption text, industry_title text, show_name text)";
					
			db.execSQL(CREATE_USER_TABLE);
			
			// Stores reward program settings for each user_id.
			CREATE_REWARD_TABLE = "create table if not exists Reward (id integer primary key autoincrement, user_id integer , program_type text , give_reward text , get_reward text , last_update text, last_update_remote text )";
			db.execSQL(CREATE_REWARD_TABLE);
			
			// Holds the primary, secondary and config colors in two forms each: a hex string and
			// separate r, g and b text columns.
			CREATE_APP_INFO_TABLE = "create table if not exists AppInfo (id integer primary key autoincrement, app_id integer , model text , model_id text , app_name text , store_name text , primary_color_hex text, primary_color_r text , primary_color_g text , primary_color_b text , secondary_color_hex text,  secondary_color_r text , secondary_color_g text , secondary_color_b text , config_color_hex text , config_color_r text , config_color_g text , config_color_b text , show_office_bar text , enable_advertising text , agent_advertising text , enable_banner text , enable_agent_title text , icon_url text, partner_id text, office_logo_url text, office_logo_md5 text, android_link text, ios_link text, associate_url text, app_user_id text, is_background_white text, profile_editable text, last_update text, last_update_remote text, disable_provider_add text, disable_provider_sort text)";
			db.execSQL(CREATE_APP_INFO_TABLE);
			
			// Links an app to an office, a user and a list, and keeps the office's names and logo.
			CREATE_APP_OFFICE_TABLE = "create table if not exists AppOffice (id integer primary key autoincrement, app_id integer , office_id integer , user_id integer , org_name text , display_name text , office_logo_url text , office_logo_md5 text , last_update text, last_update_remote text, list_id integer)";
			db.execSQL(CREATE_APP_OFFICE_TABLE);
			
			// Provider records carry category and subcategory names and ids, location, advertising
			// fields, header color as hex plus r/g/b, and sort_order. is_user_provider, lock, show
			// and is_market_place appear here but not in DiscountServiceProviders.
			CREATE_SERVICE_PROVIDERS_TABLE = "create table if not exists ServiceProviders (id integer primary key autoincrement, provider_id integer , company text , contact_name text , phone text , email text , website text , address text , zip text , city text , state_id text , state text , country_id text , country text , subcategory_id text , subcategory text , category_id text , category text , description text , discount text , ad_id text , list_name text ,discount_on text , discount_title text , longitude text , latitude text, ad text , logo_url text , banner_url text , profile_url text, header_color text, timestamp text, header_color_r text, header_color_g text, header_color_b text, sort_order integer, last_update text, user_id integer, show_map text, last_update_remote text, show_address text, list_id integer, is_user_provider text, lock text, show text, is_market_place text)";
			db.execSQL(CREATE_SERVICE_PROVIDERS_TABLE);
			
			// category_id, parent_id and list_id are integers here. UserCategories stores
			// category_id and parent_id as text and has no list_id column.
			CREATE_CATEGORIES_TABLE = "create table if not exists Categories (id integer primary key autoincrement, category_id integer , category_name text , category_image text , category_background_image text , parent_id integer , count text , sort_order integer, last_update text, user_id integer, picture_timestamp text, last_update_remote text, list_id integer)";
			db.execSQL(CREATE_CATEGORIES_TABLE);
			
			// Keeps one user's dashboard values for each list_id.
			CREATE_DASHBOARD_TABLE = "create table if not exists Dashboard (id integer primary key autoincrement, user_id integer , speed text , discount text , ad text , last_update text, last_update_remote text, list_id integer)";
			db.execSQL(CREATE_DASHBOARD_TABLE);
			
			// Uses the same provider column layout as ServiceProviders but without the
			// user-provider, lock, show and market-place columns.
			CREATE_DISCOUNT_TABLE = "create table if not exists DiscountServiceProviders (id integer primary key autoincrement, provider_id integer , company text , contact_name text , phone text , email text , website text , address text , zip text , city text , state_id text , state text , country_id text , country text , subcategory_id text , subcategory text , category_id text , category text , description text , discount text , ad_id text , list_name text ,discount_on text , discount_title text , longitude text , latitude text, ad text , logo_url text , banner_url text , profile_url text, header_color text, timestamp text, header_color_r text, header_color_g text, header_color_b text, sort_order integer, last_update text, last_update_remote text, user_id integer, show_map text, show_address text, list_id integer)";
			db.execSQL(CREATE_DISCOUNT_TABLE);
			
			// hide_id is stored as text, together with the user, the dashboard and the list it
			// belongs to.
			CREATE_HIDDEN_PROVIDERS_TABLE = "create table if not exists HideServiceProviders (id integer primary key autoincrement, hide_id text , last_update text, last_update_remote text, user_id integer, dashboard text, list_id integer)";
			db.execSQL(CREATE_HIDDEN_PROVIDERS_TABLE);
			
			// Twelve numbered columns each for app_install_month, app_share_month and XAxis, all
			// stored as text, next to the overall install, share, contact and referral counts.
			CREATE_APP_STAT_TABLE = "create table if not exists AppStat (id integer primary key autoincrement, app_install_count text , app_share_count text, contact_count text, referral_count text, app_install_month_1 text, app_install_month_2 text, app_install_month_3 text, app_install_month_4 text, app_install_month_5 text, app_install_month_6 text, app_install_month_7 text, app_install_month_8 text, app_install_month_9 text, app_install_month_10 text, app_install_month_11 text, app_install_month_12 text, app_share_month_1 text, app_share_month_2 text, app_share_month_3 text, app_share_month_4 text, app_share_month_5 text, app_share_month_6 text, app_share_month_7 text, app_share_month_8 text, app_share_month_9 text, app_share_month_10 text, app_share_month_11 text, app_share_month_12 text, XAxis_1 text, XAxis_2 text, XAxis_3 text, XAxis_4 text, XAxis_5 text, XAxis_6 text, XAxis_7 text, XAxis_8 text, XAxis_9 text, XAxis_10 text, XAxis_11 text, XAxis_12 text, last_update text, list_id integer, last_update_remote text)";
			db.execSQL(CREATE_APP_STAT_TABLE);
			
			// A per-user copy of the category layout, but with text ids and no list_id.
			CREATE_USER_CATEGORIES_TABLE = "create table if not exists UserCategories (id integer primary key autoincrement, category_id text , category_name text , category_image text , category_background_image text , parent_id text , count text , sort_order integer, last_update text, user_id integer, picture_timestamp text, last_update_remote text)";
			db.execSQL(CREATE_USER_CATEGORIES_TABLE);
			
			// Keeps the basic provider columns plus is_user_provider, lock, show and
			// is_market_place. It has none of the logo, banner, header color, map, address or
			// list_id columns.
			CREATE_USER_PROVIDERS_TABLE = "create table if not exists UserServiceProviders (id integer primary key autoincrement, provider_id integer , company text , contact_name text , phone text , email text , website text , address text , zip text , city text , state_id text , state text , country_id text , country text , subcategory_id text , subcategory text , category_id text , category text , description text , discount text , ad_id text , list_name text ,discount_on text , discount_title text , longitude text , latitude text, ad text , is_user_provider text , lock text , show text, sort_order integer, last_update text, user_id integer, last_update_remote text, is_market_place text)";
			db.execSQL(CREATE_USER_PROVIDERS_TABLE);
			
			
			// Holds only timestamps for each office_id.
			CREATE_OFFICE_AGENTS_TABLE = "create table if not exists OfficeAgentsDate (id integer primary key autoincrement, office_id integer , last_update_remote text , last_update text )";
			db.execSQL(CREATE_OFFICE_AGENTS_TABLE);
			
			// Each row records one activity string and URL for a user and app user.
			CREATE_USER_ACTIVITIES_TABLE = "create table if not exists UserActivities (id integer primary key autoincrement, user_id integer , app_user_id integer , activity text , url text , last_update text )";
			db.execSQL(CREATE_USER_ACTIVITIES_TABLE);
			
			// Records share activity together with the preferred agent, the agent's office, the
			// list and the service provider involved.
			CREATE_USER_SHARE_ACTIVITIES_TABLE = "create table if not exists UserShareActivities (id integer primary key autoincrement, user_id integer , app_user_id integer , preferred_agent_id integer , preferred_agent_office_id integer , list_id integer , activity text , service_provider_id integer , last_update text )";
			db.execSQL(CREATE_USER_SHARE_ACTIVITIES_TABLE);
			
			// Stores only a name for each category_id.
			CREATE_PROVIDER_CATEGORIES_TABLE = "create table if not exists ProviderCategories (id integer primary key autoincrement, category_id integer , name text , last_update text )";
			db.execSQL(CREATE_PROVIDER_CATEGORIES_TABLE);
			
			// Holds list ownership, sharing text, invite code and display options. sort_order and
			// user_business_list_id are integers.
			CREATE_LISTS_TABLE = "create table if not exists Lists (id integer primary key autoincrement, list_id integer, user_id integer, vendor_id integer, account_type text, list_name text, list_description text, fullname text, category text, office_id text, company text, business_list text, owner text, editable text, picturemd5 text, pictureurl text, sort_order integer, list_share text, user_business_list_id integer, last_update text, created text, added text, last_update_remote text, show_refer text, invite_code text, share_app_sms text, share_app_email text, share_app_email_subject text, share_app_facebook text ,share_app_twitter text ,share_app_facebook_link text, promote_app_subject text, promote_app_email text, promote_app_sms text, independent_list text, reward text, can_be_remove text, show_listing text, show_calculator text, listOption text )";
			db.execSQL(CREATE_LISTS_TABLE);
			
			// All rate values here are stored as integers.
			CREATE_MORTGAGE_INSURANCE_RATES_TABLE = "create table if not exists mortgage_insurance_rates (id integer primary key autoincrement, insurance_id integer, mortgage_amount integer, loan_to_value integer, term integer, premium integer, user_id integer, office_id integer, last_update text )";
			db.execSQL(CREATE_MORTGAGE_INSURANCE_RATES_TABLE);
			
			// The down-payment bounds are text while rate is an integer, so any numeric comparison
			// on the bounds depends on how the reading code converts them.
			CREATE_CMHC_MORTGAGE_INSURANCE_RATES_TABLE = "create table if not exists cmhc_mortgage_insurance_rates (id integer primary key autoincrement, insurance_id integer, down_payment_min text, down_payment_max text, rate integer,  last_update text )";
			db.execSQL(CREATE_CMHC_MORTGAGE_INSURANCE_RATES_TABLE);
			
			// Uses the same layout as the previous table, with home price bounds in place of
			// down-payment bounds.
			CREATE_CMHC_DOWNPAYMENT_RATES_TABLE = "create table if not exists cmhc_downpayment_rates (id integer primary key autoincrement, insurance_id integer, home_price_min text, home_price_max text, rate integer,  last_update text )";
			db.execSQL(CREATE_CMHC_DOWNPAYMENT_RATES_TABLE);
			
			
			// Stores the apply and interest-rate URLs, the apply email, the banner and
			// max_home_price for each app_id.
			CREATE_MORTGAGE_APPLY_FIELDS_TABLE = "create table if not exists mortgage_apply_fields (id integer primary key autoincrement, app_id integer, apply_url text, apply_email text, apply_banner_url text, interest_rate_url text, modified text, last_update text, max_home_price text )";
			db.execSQL(CREATE_MORTGAGE_APPLY_FIELDS_TABLE);
			
			
			// Stores just a user_id and a timestamp.
			CREATE_LOGIN_USERS_TABLE = "create table if not exists LoginUsers (id integer primary key autoincrement, user_id integer, last_update text )";
			db.execSQL(CREATE_LOGIN_USERS_TABLE);
			
			// Member rows are keyed by list_id, vendor_id and user_id, with contact details,
			// sort_order, and editable and active flags stored as text.
			CREATE_LIST_MEMBERS_TABLE = "create table if not exists ListMembers (id integer primary key autoincrement, list_id integer, vendor_id integer, user_id integer, firstname text, lastname text, fullname text, phone text, sms text, website text, company text, email text, description text, category text, address text, city text, state text, country text, zip text, picturemd5 text, profileurl text, user_business_list_id integer, sort_order integer, last_update text, added text, last_update_remote text, editable text, active text )";
			db.execSQL(CREATE_LIST_MEMBERS_TABLE);
			
		}catch(Exception e){
			// Only the exception message is logged, so onCreate returns normally even when tables
			// are missing.
			DebugLog.logError("db error: ","create table error "+e.getMessage().toString());
		}
		
		
	}

	/**
	 * Runs when the stored version is below the constructor's version. It drops part of the tables
	 * and then rebuilds them through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This is logged on the error channel on every upgrade, even though it is not a failure.
		DebugLog.logError("db error: ","onUpgrade");
		// DROP TABLE IF EXISTS does not fail when a table is absent, so repeated or missing tables
		// do not stop the sequence.
		db.execSQL("DROP TABLE IF EXISTS Users");
		db.execSQL("DROP TABLE IF EXISTS Reward");
		db.execSQL("DROP TABLE IF EXISTS AppInfo");
		db.execSQL("DROP TABLE IF EXISTS AppOffice");
		db.execSQL("DROP TABLE IF EXISTS ServiceProviders");
		db.execSQL("DROP TABLE IF EXISTS Categories");
		db.execSQL("DROP TABLE IF EXISTS Dashboard");
		db.execSQL("DROP TABLE IF EXISTS Dashboard");
		db.execSQL("DROP TABLE IF EXISTS DiscountServiceProviders");
		db.execSQL("DROP TABLE IF EXISTS HideServiceProviders");
		db.execSQL("DROP TABLE IF EXISTS AppStat");
		db.execSQL("DROP TABLE IF EXISTS UserCategories");
		db.execSQL("DROP TABLE IF EXISTS UserServiceProviders");
		db.execSQL("DROP TABLE IF EXISTS OfficeAgentsDate");
		db.execSQL("DROP TABLE IF EXISTS Lists");
		db.execSQL("DROP TABLE IF EXISTS ProviderCategories");
		db.execSQL("DROP TABLE IF EXISTS mortgage_apply_fields");
		
		// Tables dropped above are recreated empty with the current columns. UserActivities,
		// UserShareActivities, LoginUsers, ListMembers and the three rate tables are not dropped,
		// so "if not exists" leaves their existing rows and columns as they were.
		this.onCreate(db);
	}

}
