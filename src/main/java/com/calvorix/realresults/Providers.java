/*
 * Lists service providers grouped into expandable categories, first from the LocalDatabase cache
 * and then refreshed online by ProviderFetchTask. Two account kinds take different paths. For a
 * client, or any account_type_id other than "10", the office selector is hidden and providers are
 * looked up by agent_id. Otherwise offices are loaded, one is selected, and that office's user_id
 * is used. The cached providerJson is parsed into categoryItems, which are flattened into
 * showItems (category headers, each followed by its providers when expanded) for ProvidersAdapter.
 * In office mode selectedOfficeIndex must be set before loadLocalProviders or openSortProviders
 * index officeList.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Providers extends Activity implements View.OnClickListener {
	/**
	 * Shows the display_name of the selected office; tapping it opens the office dialog.
	 */
	Button officeButton;
	ListView providerList;
    ListView officeDialogList;
	Dialog officeDialog;
	Analytics tracker;
  	/**
  	 * Cached JSON with a "status" string that itself holds JSON, plus "category" and "provider"
  	 * arrays; it is also handed to SortProviders unchanged.
  	 */
  	String providerJson;
    /**
     * Ids of categories whose providers are expanded; buildCategoryList marks these categories
     * with show_providers "1".
     */
    ArrayList selectedCategoryIds = new ArrayList();  
    /**
     * Flattened rows for the list, each a map with is_category "1" for a header or "0" for a
     * provider.
     */
    ArrayList showItems = new ArrayList();
	/**
	 * One map per category with id, name, count and expansion flag, rebuilt from providerJson.
	 */
	ArrayList categoryItems = new ArrayList();
	/**
	 * Inner status value last parsed from providerJson; only "1" is treated as usable data.
	 */
	String status = "";
	String pendingOfficeId = "";
    String pendingUserId = "";
    ProgressDialog loadingDialog = null;
    ProgressDialog refreshDialog =null;
	int retryCount = 0;
    /**
     * Stays -1 until selectAgentOffice picks an office; any officeList.get with it before then
     * throws IndexOutOfBoundsException.
     */
    int selectedOfficeIndex = -1;
    ArrayList officeList = new ArrayList();
    Boolean pendingFlag = false;
    /**
     * Set by loadLocalProviders to whether cached data was accepted for display.
     */
    Boolean hasProviders = false;
	
    /**
     * With cached offices, selects one, renders local providers and refreshes online only when a
     * network is present. With no cache it uses the alerting check and renders nothing locally.
     * For example, with 0 cached offices the fetch task starts only if checkInternetWithAlert
     * returns true.
     */
    public void loadOfficesAndProviders(){
        officeList = LocalDatabase.getInstance().fetchOfficeData(ApiEndpoints.appBuildNumber);
        DebugLog.logError("db message: ", "local office list " + officeList);
        Boolean shouldCheckOnline = Boolean.valueOf(true);
        if (officeList.size() > 0) {
            selectAgentOffice();
            loadLocalProviders();
            shouldCheckOnline = tracker.isNetworkAvailable();
        } else {
        	shouldCheckOnline = tracker.checkInternetWithAlert();
        }
        startOfficeLoad(Boolean.valueOf(shouldCheckOnline));
    }
    
    public void startOfficeLoad(Boolean shouldExecute){
  	  // The Boolean is unboxed here; callers pass values built with Boolean.valueOf.
  	  if (shouldExecute) {new ProvidersOfficeFetchTask(this).execute(new String[0]);}
    }
  
      /**
       * Picks whose providers to read from the database, validates the cached JSON, renders it
       * when acceptable, and then starts the online fetch when the chosen connectivity check
       * allows.
       */
      public void loadLocalProviders(){
        hasProviders = false;
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        LocalDatabase db = LocalDatabase.getInstance();
        // The office path is taken only when account_type is not "client" and account_type_id
        // equals "10". For example, "agent"/"10" uses the selected office's user_id, while
        // "client"/"10" or "agent"/"3" uses agent_id.
        if ((settings.getString("account_type", "").equalsIgnoreCase("client")) || (!settings.getString("account_type_id", "").equalsIgnoreCase("10"))) {
            providerJson = db.getUserProvidersJson(settings.getString("agent_id", ""), ApiEndpoints.appBuildNumber);
        } else {
            // Depends on selectAgentOffice having set selectedOfficeIndex from a non-empty
            // officeList.
            providerJson = db.getUserProvidersJson((String)((HashMap)officeList.get(selectedOfficeIndex)).get("user_id"), ApiEndpoints.appBuildNumber);
        }
        DebugLog.logError("db message: ", "local provider " + providerJson );
        Boolean shouldCheckOnline = Boolean.valueOf(true);
        try {
          if ((providerJson != null) && (providerJson.length() > 0)){
            JSONObject resp1 = new JSONObject(providerJson);
            String json_status = resp1.getString("status");

            // The status field is a JSON string, so it is parsed a second time to reach the inner
            // status.
            JSONObject status_obj = new JSONObject(json_status);
            this.status = status_obj.getString("status");
            if (this.status.equalsIgnoreCase("1")){
              JSONArray json_provider = resp1.getJSONArray("provider");
              DebugLog.logError("local jsonobjbb", "" + json_provider);
              if (json_provider.length() > 0)
              {
                this.hasProviders = true;
                buildCategoryList();
                shouldCheckOnline = tracker.isNetworkAvailable();
              } else {
                if ((!settings.getString("account_type", "").equalsIgnoreCase("client")) && (settings.getString("account_type_id", "").equalsIgnoreCase("10"))){
                this.hasProviders = true;
                  buildCategoryList();
                  shouldCheckOnline = tracker.isNetworkAvailable();
                } else {
                  this.hasProviders = false;
                  shouldCheckOnline = tracker.checkInternetWithAlert();
                }
              }
            } else {

              this.hasProviders = false;
              // With no usable cache the alerting check is used, while the paths that rendered
              // data check the network without an alert.
              shouldCheckOnline = tracker.checkInternetWithAlert();
            }
          } else {

            this.hasProviders = false;
            shouldCheckOnline = tracker.checkInternetWithAlert();
          }

        } catch (JSONException e) {

            e.printStackTrace();
        }
        tracker.runGarbageCollection();
        startProviderLoad(Boolean.valueOf(shouldCheckOnline));
      }
  
      public void startProviderLoad(Boolean shouldExecute){
		  if (shouldExecute) {new ProviderFetchTask(this).execute(new String[0]);}
      }
  
          /**
           * Rebuilds categoryItems only when the inner status is "1"; for "0" or any other value
           * the previous categories are kept. Whatever happened, it then rebuilds showItems,
           * attaches a new adapter and schedules the list resize.
           */
          public void buildCategoryList(){
              try {
			      JSONObject resp1;
                if ((providerJson != null) && (providerJson.length() > 0))
                {
                  resp1 = new JSONObject(providerJson);
                  String json_status = resp1.getString("status");
                  JSONObject status_obj = new JSONObject(json_status);
                  this.status = status_obj.getString("status");
                  if (this.status.equalsIgnoreCase("0")){}
                  else if (this.status.equalsIgnoreCase("1")){
                    JSONArray json_category = resp1.getJSONArray("category");
                    // clear empties the list in one call, so this loop body runs at most once.
                    while (this.categoryItems.size() > 0) {
                        this.categoryItems.clear();
                    }
                      for (int i = 0; i < json_category.length(); i++)
                      {
                          JSONObject child = json_category.getJSONObject(i);

                          String category_id = child.getString("id");
                          String category_name = child.getString("category_name");
                          String count = child.getString("count");
                          String show_providers = "0";
                          // Keeps expansion across rebuilds: a category whose id is in
                          // selectedCategoryIds comes back with show_providers "1".
                          if (this.selectedCategoryIds.contains(category_id)) {
                              show_providers = "1";
                          }
                          HashMap map = new HashMap();
                          map.put("category_id", category_id);
                          map.put("category_name", category_name);
                          map.put("count", count);
                          map.put("show_providers", show_providers);

                          this.categoryItems.add(map);
                      }
                  }
                }
            }
              catch (JSONException e) {

                  e.printStackTrace();
              }
              // Runs even when category parsing failed, so the rows are rebuilt from whatever
              // categoryItems currently holds.
              try {
                  buildProviderShowList();
              }catch (JSONException e) {
                  e.printStackTrace();
              }
              // The list gets a new adapter instance on every rebuild.
              providerList.setAdapter(new ProvidersAdapter(this));

              scheduleListLayout();
              tracker.runGarbageCollection();
          }

    public void startRefreshThread(){
        Runnable runnable2 = new ProvidersCategoryRunnable(this);
        Thread thread2 = new Thread(runnable2);
        thread2.start();
    }

    public void scheduleListLayout(){
        ViewGroup.LayoutParams params = this.providerList.getLayoutParams();
        // 350 dp converted to pixels for the current screen density.
        int pixel= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,350, getResources().getDisplayMetrics());
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. The resize runs about 100 ms later, after the new
        // adapter has been set.
        new Handler().postDelayed(new ResizeProviderListRunnable(this), 100L);
      }

    public void selectAgentOffice(){
      // With no offices, nothing changes, including the button text.
      if (this.officeList.size() > 0) {
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        String agentOfficeId = settings.getString("agent_office_id", "");
        // Every office is checked, so if several share the id the last match wins. The index is
        // not reset first, so with no match an earlier selection stays. For example,
        // agent_office_id "12" with office ids ["5","12"] selects index 1.
        for (int i = 0; i < this.officeList.size(); i++) {
          if (((HashMap)this.officeList.get(i)).get("office_id").toString().equalsIgnoreCase(agentOfficeId)) {
              this.selectedOfficeIndex = i;
          }
        }
        // Falls back to the first office when nothing matched and nothing was selected before.
        if (this.selectedOfficeIndex < 0) {
            this.selectedOfficeIndex = 0;
        }
        this.officeButton.setText((CharSequence)((HashMap)this.officeList.get(this.selectedOfficeIndex)).get("display_name"));
      }
    }

    public void openSortProviders(){
      SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
      String vendorId = "";
      // Same account rule as loadLocalProviders: office mode passes the selected office's user_id,
      // and all other accounts pass their own user_id.
      if ((!settings.getString("account_type", "").equalsIgnoreCase("client")) && (settings.getString("account_type_id", "").equalsIgnoreCase("10")))
    	  vendorId = (String)((HashMap)this.officeList.get(this.selectedOfficeIndex)).get("user_id");
      else {
    	  vendorId = settings.getString("user_id", "");
      }
      Intent sortIntent = new Intent(this, SortProviders.class);
      // These two values equal FLAG_ACTIVITY_BROUGHT_TO_FRONT and FLAG_ACTIVITY_CLEAR_TOP, the
      // same flags PromoteApp uses.
      sortIntent.addFlags(4194304);
      sortIntent.addFlags(67108864);
      sortIntent.putExtra("vendor_id", vendorId);
      sortIntent.putExtra("responseStr", this.providerJson);
      // Request code 7 is the only one that onActivityResult acts on.
      startActivityForResult(sortIntent, 7);
    }
  
        /**
         * Emits, for each category in order, a header row and then, when it is expanded, every
         * provider whose subcategory_id matches the category id. For example, category A expanded
         * with two providers and category B collapsed gives 4 rows: A, two providers, B. A missing
         * provider field throws JSONException, leaving the rows added so far.
         */
        public void buildProviderShowList() throws JSONException{
            DebugLog.logError("refreshShowData", "");
            while (this.showItems.size() > 0) {
                this.showItems.clear();
            }
            JSONObject resp1 = new JSONObject(this.providerJson);
            JSONArray json_provider = resp1.getJSONArray("provider");
            DebugLog.logError("provider details", "" + json_provider);
            for (int i = 0; i < this.categoryItems.size(); i++) {
                String category_id = (String)((HashMap)this.categoryItems.get(i)).get("category_id");
                String category_name = (String)((HashMap)this.categoryItems.get(i)).get("category_name");
                String count = (String)((HashMap)this.categoryItems.get(i)).get("count");
                String show_providers = (String)((HashMap)this.categoryItems.get(i)).get("show_providers");
                HashMap map = new HashMap();
                map.put("is_category", "1");
                map.put("category_id", category_id);
                map.put("category_name", category_name);
                map.put("count", count);
                map.put("show_providers", show_providers);

                this.showItems.add(map);
                if (show_providers.equalsIgnoreCase("1")){
                    // The whole provider array is scanned once per expanded category.
                    for (int j = 0; j < json_provider.length(); j++){
                        JSONObject child = json_provider.getJSONObject(j);
                        String sub_category_id = child.getString("subcategory_id");
                        // Providers link to categories through subcategory_id, compared without
                        // regard to case.
                        if (sub_category_id.equalsIgnoreCase(category_id)){
                            String id = child.getString("id");
                            String name = child.getString("name");
                            String phone = child.getString("phone");
                            String company = child.getString("company");
                            String email = child.getString("email");
                            String website = child.getString("website");
                            String category = child.getString("category");
                            String subcategory = child.getString("subcategory");
                            String city = child.getString("city");
                            String address = child.getString("address");
                            String state = child.getString("state");
                            String country = child.getString("country");
                            String zip = child.getString("zip");
                            String latitude = child.getString("latitude");
                            String longitude = child.getString("longitude");
                            String description = child.getString("description");
                            String discount = child.getString("discount");
                            String discount_on = child.getString("discount_on");
                            String discount_title = child.getString("discount_title");
                            String ad = child.getString("ad");
                            String list_name_on = child.getString("list_name_on");
                            String is_user_provider = child.getString("is_user_provider");
                            String lock = child.getString("lock");
                            String show = child.getString("show");
                            HashMap item = new HashMap();
                            item.put("is_category", "0");
                            item.put("id", id);
                            item.put("name", name);
                            item.put("phone", phone);
                            item.put("company", company);
                            item.put("email", email);
                            item.put("website", website);
                            item.put("category_id", category_id);
                            item.put("category", category);
                            item.put("subcategory", subcategory);
                            item.put("subcategory_id", sub_category_id);
                            item.put("address", address);
                            item.put("city", city);
                            item.put("state", state);
                            item.put("country", country);
                            item.put("zip", zip);
                            item.put("latitude", latitude);
                            item.put("longitude", longitude);
                            item.put("description", description);
                            item.put("discount", discount);
                            item.put("discount_on", discount_on);
                            item.put("discount_title", discount_title);
                            item.put("ad", ad);
                            item.put("list_name_on", list_name_on);
                            item.put("is_user_provider", is_user_provider);
                            item.put("lock", lock);
                            item.put("show", show);
                            this.showItems.add(item);

                        }
                    }
                }
            }
           DebugLog.logError("categoryListOfItems", "" + this.categoryItems);
           DebugLog.logError("showListOfItems", "" + this.showItems);
        }

  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    tracker.runGarbageCollection();
    // Only request code 7 (SortProviders) is handled; other codes do nothing beyond the super
    // call.
    switch (requestCode){
      case 7: 
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        String refresh = settings.getString("refresh", "");
        // The "refresh" preference is not cleared here, so it stays "1" for later returns unless
        // it is reset elsewhere.
        if (refresh.equalsIgnoreCase("1")) {
            loadLocalProviders();
        }
        break;
      }
    }
  
  public void onBackPressed(){
    Intent returnIntent = new Intent();
    // -1 is RESULT_OK, the same result the back view returns through ConfirmProvidersListener's
    // screen exit path.
    setResult(-1, returnIntent);
    finish();
    super.onBackPressed();
  }
  
     public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.officeBtn: 
    	  // With no offices loaded yet, a tap fetches them instead of opening an empty dialog.
    	  if(this.officeList.size() > 0){
			  ProvidersOfficeAdapter adapter2 = new ProvidersOfficeAdapter(this);
			  // The dialog lists a header, then the offices in officeList order, then a Cancel
			  // entry.
			  adapter2.addSectionHeader("Select an Office"," ");

			  for(int i = 0; i < this.officeList.size(); i++){
			  adapter2.addItem((String)((HashMap)this.officeList.get(i)).get("display_name"));
			  }
			  adapter2.addItem("Cancel");
			  this.officeDialogList.setAdapter(adapter2);
			  this.officeDialogList.setDivider(null);
			  this.officeDialogList.setDividerHeight(0);
			  this.officeDialog.show();
		  }
		  else{
			  new ProvidersOfficeFetchTask(this).execute(new String[0]);
		  }
      break;
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // 1 is Window.FEATURE_NO_TITLE and must be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.providers);
    this.tracker = new Analytics(this);
    this.tracker.runGarbageCollection();
    // Must run before the load methods below, which call LocalDatabase.getInstance.
    LocalDatabase.initializeInstance(new DatabaseHelper(this));
    this.selectedCategoryIds = new ArrayList();
    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
    String primary_color = prefs.getString("primary_color", "");
    RelativeLayout topBar = (RelativeLayout)findViewById(R.id.top_bar);
    RelativeLayout staticLayout = (RelativeLayout)findViewById(R.id.staticMain);
    ImageView backBtn = (ImageView)findViewById(R.id.back);
    Button refreshBtn = (Button)findViewById(R.id.add_btn);
    topBar.setBackgroundColor(Color.parseColor(primary_color));
    Drawable bg = refreshBtn.getBackground();
    bg.mutate().setColorFilter(Color.parseColor(primary_color), PorterDuff.Mode.SRC_ATOP);
    refreshBtn.setBackgroundDrawable(bg);
    backBtn.setOnClickListener(new ConfirmProvidersListener(this));
    refreshBtn.setOnClickListener(new LoadProvidersListener(this));
    // providerList and officeButton are assigned before loadLocalProviders and
    // loadOfficesAndProviders run, since those methods use both views.
    this.providerList = ((ListView)findViewById(R.id.listProviders));
    this.providerList.setFocusable(false);
    this.officeButton = (Button)findViewById(R.id.officeBtn);
    this.officeButton.setOnClickListener(this);
    this.officeDialog = new Dialog(this);
    this.officeDialog.requestWindowFeature(1);
    this.officeDialog.setContentView(R.layout.multi_section_dialog);
    this.officeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    // A ColorDrawable of 0 is fully transparent, so only the dialog layout's own background shows.
    this.officeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    this.officeDialog.setCanceledOnTouchOutside(true);
    this.officeDialogList = ((ListView)this.officeDialog.findViewById(R.id.listItems));
    RelativeLayout selectionView = (RelativeLayout)findViewById(R.id.selectionView);
    // 8 is View.GONE and 0 is View.VISIBLE; only office-mode accounts see the office selector.
    if ((prefs.getString("account_type", "").equalsIgnoreCase("client")) || (!prefs.getString("account_type_id", "").equalsIgnoreCase("10"))) {
      selectionView.setVisibility(8);
      loadLocalProviders();
    } else {
      selectionView.setVisibility(0);
      loadOfficesAndProviders();
    }
    String thisUserId = prefs.getString("user_id", "");
    // The analytics session starts after the local load calls have already run.
    this.tracker.startSessionAndSync(thisUserId, prefs.getString("id", ""), "app_general", "Manage Service Providers Screen", "");
  }
  
  public void onPause()
  {
    super.onPause();
  }
}
