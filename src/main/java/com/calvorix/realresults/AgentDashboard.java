/*
 * Shows an agent's dashboard: a draggable list of categories and their providers, a rotating
 * banner and a share prompt, all built from one JSON document held in jsonData. On create, the
 * screen wires its views and loads the cached JSON from LocalDatabase. When that JSON's status is
 * "1", updateUi flattens it into displayItems, caps visibleItems, rebuilds the list adapter and
 * reads the vendor flags that later clicks depend on. Category taps toggle expansion through
 * dataSource and editCategoryIds, provider taps record providerIndex and start a profile task, and
 * most buttons act only when agentStatus is "1", otherwise calling fetchDashboardData. Child
 * screens and share results report back through onActivityResult, which logs shares and refetches
 * when the "edited" or "refresh" preference is "1".
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.calvorix.ConnectU.R;
import com.norlator.CircularImageView.CircularImageView;
import com.norlator.DragListView.DragListView;
import com.norlator.api.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves every button registered with this activity, dispatching on the view
 * id.
 */
public class AgentDashboard
  extends Activity
  implements View.OnClickListener
{
  FloatingActionButton myFab;
  Analytics tracker;
  
  ImageView backButton;
  ImageView shareButton;
  ImageView settingButton;
  RelativeLayout bannerView;
  ImageView logoImage;
  ImageView bannerImage;
  DragListView providerList;
  ProviderListAdapter adapter;
  
  String jsonData;
  
  Timer refreshTimer;
  
  Dialog shareDialog;
  TextView dialogTitle;
  TextView dialogSubtitle;
  CircularImageView profileImage;
  ImageView officeLogoImage;
  Button facebookButton;
  Button twitterButton;
  Button dismissButton;
  
  
  /**
   * Rows the list adapter shows: a prefix of displayItems, at most 100 long on the first build and
   * afterwards no longer than the previous prefix.
   */
  ArrayList<HashMap<String, String>> visibleItems = new ArrayList<HashMap<String, String>>();
  /**
   * Provider ids whose banner_url is non-empty, filled by parseBannerItems and deduplicated by
   * setupBannerTimer.
   */
  ArrayList<String> bannerItemIds = new ArrayList<String>();
  /**
   * Flat category-and-provider rows that rebuildVisibleItems filters and onItemClicked edits; each
   * row carries is_category and category_id, and category rows also carry count and
   * show_providers.
   */
  ArrayList<HashMap<String, String>> dataSource = new ArrayList<HashMap<String, String>>();
  /**
   * Rows left after collapsed categories' providers are dropped; the index passed to onItemClicked
   * refers to this list.
   */
  ArrayList<HashMap<String, String>> displayItems = new ArrayList<HashMap<String, String>>();
  
  
  /**
   * Ids of expanded categories; updateUi consults it, so a category stays expanded when the list
   * is rebuilt from jsonData.
   */
  ArrayList editCategoryIds = new ArrayList();
  
  Boolean dragEnabled = Boolean.valueOf(false);
  /**
   * Inner status from the cached JSON; "1" enables most clicks, and any other value makes them
   * call fetchDashboardData instead.
   */
  String agentStatus = "";
  
  
  ProgressDialog progressDialog = null;

  String listingUrl = "";
  String showListing = "";
  String showCalculator = "";
  String showRefer = "";
  String owner = "";
  String listEditable = "";
  String listShare = "";
  String businessList = "";
  
  String pendingValue = "";
  String restrictDrag = "";
  String agentFullName = "";
  int lastIndex;
  /**
   * 230 dp converted to pixels, set in onCreate.
   */
  int headerHeight;
  String showName = "";
  String advertisingEnabled = "";
  /**
   * Position in the JSON provider array of the provider last tapped, set before
   * ProviderProfileTask starts.
   */
  int providerIndex = 0;
  /**
   * Banner period in milliseconds; setupBannerTimer replaces the 5000 default with speed times
   * 1000.
   */
  int slideSpeedMs = 5000;
  String agentTitle = "";
  boolean agentTitleEnabled;
  boolean refreshRequested;
  /**
   * True once cached data with status "1" was shown; onStatusResult keeps that content on screen
   * when no fetch is possible.
   */
  Boolean hasRemoteData = Boolean.valueOf(false);
  Boolean hasLocalData = Boolean.valueOf(false);
  Boolean refreshPending = Boolean.valueOf(false);
  boolean isBuilding;
  boolean deleteMissingImages;
  boolean allBannersDownloaded;
  CallbackManager callbackManager;
  /**
   * Hands the JSON to a CategoryListBuilder on a new thread, so the caller returns at once;
   * updateUi calls this right after the list is first drawn.
   */
  public void sendRequest(String jsonStr)
  {
    Thread thread = new Thread(new CategoryListBuilder(this, jsonStr));
    thread.start();
  }
  public void clearState()
  {
  }
  public void loadSavedData()
  {
    // The cache key is built from agent_id, list_id and user_id in MyPrefsFile plus the build
    // number; each preference defaults to an empty string.
    SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
    jsonData = LocalDatabase.getInstance().fetchAgentDetails(
        settings.getString("agent_id", ""),
        ApiEndpoints.appBuildNumber,
        settings.getString("list_id", ""),
        settings.getString("user_id", ""));
    try {
      if ((jsonData != null) && (jsonData.length() > 0)) {
        JSONObject status = new JSONObject(jsonData);
        // The status field holds a JSON string, so it is parsed a second time to reach the inner
        // status.
        String res = status.getString("status");
        JSONObject rObj = new JSONObject(res);
        agentStatus = rObj.getString("status");
        // Only an inner status of "1" renders the cached data; any other value, or no cached row
        // at all, clears the list through showNoData.
        if (agentStatus.equalsIgnoreCase("1")) {
          hasLocalData = Boolean.valueOf(false);
          hasRemoteData = Boolean.valueOf(true);
          updateUi();
        } else {
          hasLocalData = Boolean.valueOf(false);
          hasRemoteData = Boolean.valueOf(false);
          showNoData();
        }
      } else {
        hasLocalData = Boolean.valueOf(false);
        hasRemoteData = Boolean.valueOf(false);
        showNoData();
      }
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
    tracker.runGarbageCollection();
    Boolean status = Boolean.valueOf(true);
    // A cached status of "1" uses tracker.isNetworkAvailable, anything else uses
    // tracker.checkInternetWithAlert; either result goes to onStatusResult.
    if (agentStatus.equalsIgnoreCase("1")) {
      status = Boolean.valueOf(tracker.isNetworkAvailable());
    } else {
      status = Boolean.valueOf(tracker.checkInternetWithAlert());
    }
    onStatusResult(status);
  }
  /**
   * Sizes a button in a horizontal row. With fullWidth "1" it gets a fixed 150 dp width and no
   * weight. Otherwise it gets width 0 and weight 0.1, so the buttons share the row equally, and
   * referBtn gets a 50 dp left margin. Height is 40 dp in both cases; applyDimension with unit 1
   * converts dp to pixels for the screen density.
   */
  public void applyButtonLayout(Button button, String fullWidth)
  {
    float weight = 0.0F;
    int height = (int) TypedValue.applyDimension(1, 40.0F, getResources().getDisplayMetrics());
    int width;
    int leftMargin;
    if (fullWidth.equalsIgnoreCase("1")) {
      width = (int) TypedValue.applyDimension(1, 150.0F, getResources().getDisplayMetrics());
      leftMargin = 0;
    } else {
      leftMargin = button.getId() == R.id.referBtn
          ? (int) TypedValue.applyDimension(1, 50.0F, getResources().getDisplayMetrics()) : 0;
      weight = 0.1F;
      width = 0;
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
    params.weight = weight;
    params.setMargins(leftMargin, 0, 0, 0);
    button.setLayoutParams(params);
  }
  /**
   * Same sizing rule as applyButtonLayout, except that the 30 dp left margin goes to listingBtn
   * and calculatorBtn.
   */
  public void applyListingButtonLayout(Button button, String fullWidth)
  {
    float weight = 0.0F;
    int height = (int) TypedValue.applyDimension(1, 40.0F, getResources().getDisplayMetrics());
    int width;
    int leftMargin;
    if (fullWidth.equalsIgnoreCase("1")) {
      width = (int) TypedValue.applyDimension(1, 150.0F, getResources().getDisplayMetrics());
      leftMargin = 0;
    } else {
      leftMargin = button.getId() != R.id.listingBtn && button.getId() != R.id.calculatorBtn ? 0
          : (int) TypedValue.applyDimension(1, 30.0F, getResources().getDisplayMetrics());
      weight = 0.1F;
      width = 0;
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
    params.weight = weight;
    params.setMargins(leftMargin, 0, 0, 0);
    button.setLayoutParams(params);
  }
  /**
   * Gives the layout 10 dp side margins and writes 10 dp side and 30 dp top margins into the text
   * view's existing params object; the casts need a RelativeLayout parent for the layout and
   * margin-capable params for the view.
   */
  public void applyTitleMargins(TextView view, LinearLayout layout)
  {
    int leftMargin = (int) TypedValue.applyDimension(1, 10.0F, getResources().getDisplayMetrics());
    int rightMargin = (int) TypedValue.applyDimension(1, 10.0F, getResources().getDisplayMetrics());
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
    layoutParams.leftMargin = leftMargin;
    layoutParams.rightMargin = rightMargin;
    layout.setLayoutParams(layoutParams);
    ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    int textLeft = (int) TypedValue.applyDimension(1, 10.0F, getResources().getDisplayMetrics());
    int textRight = (int) TypedValue.applyDimension(1, 10.0F, getResources().getDisplayMetrics());
    textParams.setMargins(textLeft, (int) TypedValue.applyDimension(1, 30.0F, getResources().getDisplayMetrics()),
        textRight, 0);
  }
  /**
   * Puts the screen into its empty state. Emptying dataSource and rebuilding leaves displayItems
   * and visibleItems empty, so refreshListView draws only the header entry (plus the owner entry
   * when owner is "1"), and the banner timer is stopped.
   */
  public void showNoData()
  {
    DebugLog.logError("error", "don't have local data and don't have remote data");
    dataSource = new ArrayList();
    rebuildVisibleItems();
    refreshListView();
    if (refreshTimer != null) {
      refreshTimer.cancel();
      refreshTimer = null;
    }
  }


  /**
   * A true result starts AgentFetchTask; a false one clears the list only when no remote data was
   * shown, so cached content stays visible offline.
   */
  public void onStatusResult(Boolean canUpdate)
  {
    if (canUpdate.booleanValue()) {
      new AgentFetchTask(this).execute(new String[0]);
    } else if (!hasRemoteData.booleanValue()) {
      showNoData();
    }
  }
  /**
   * Derives displayItems from dataSource. Every category row is kept, and a provider row is kept
   * only when the latest category before it has show_providers "1" and the same category_id.
   * Example: rows [cat 5 show 1, provider 5, cat 6 show 0, provider 6] give [cat 5, provider 5,
   * cat 6].
   */
  public void rebuildVisibleItems() {
    // clear empties the list in one call, so this loop body runs at most once.
    while (displayItems.size() > 0) {
      displayItems.clear();
    }
    String categoryId = "";
    String is_category = "";
    String provider_id = "";
    String show_providers = "";
    // show_providers starts empty, so providers placed before the first category are dropped; a
    // row lacking is_category or category_id throws NullPointerException.
    for (int i = 0; i < dataSource.size(); i++) {
      is_category = (String) ((HashMap) dataSource.get(i)).get("is_category");
      if (is_category.equalsIgnoreCase("1")) {
        displayItems.add(dataSource.get(i));
        categoryId = (String) ((HashMap) dataSource.get(i)).get("category_id");
        show_providers = (String) ((HashMap) dataSource.get(i))
            .get("show_providers");
      } else {
        provider_id = (String) ((HashMap) dataSource.get(i)).get("category_id");
        if ((show_providers.equalsIgnoreCase("1"))
            && (provider_id.equalsIgnoreCase(categoryId))) {
          displayItems.add(dataSource.get(i));
        }
      }
    }
    // The first build shows up to 100 rows; later builds keep the previous visible length,
    // shortened if displayItems shrank. Example: 130 rows first show 100, and after a collapse
    // leaves 40 rows, 40 are shown.
    int divt = 1;
    int visibleItemCount = 100 * divt;
    if (visibleItems.size() == 0) {
      visibleItemCount = Math.min(visibleItemCount, displayItems.size());
    } else {
      visibleItemCount = Math.min(visibleItems.size(), displayItems.size());
    }
    
    while (visibleItems.size() > 0) {
      visibleItems.clear();
    }
    for (int i = 0; i < visibleItemCount; i++) {
      visibleItems.add(displayItems.get(i));
    }
    DebugLog.logError("visibleListOfItems cout", "" + visibleItems.size());
    
    tracker.runGarbageCollection();
  }  
  /**
   * Collects the id of each provider in jsonData that has a non-empty banner_url; an id listed
   * more than once is added each time, and setupBannerTimer removes the repeats.
   */
  public void parseBannerItems() {
    DebugLog.logError("start GetBannerItems", "true");
    try {
      if ((jsonData != null) && (jsonData.length() > 0)) {
        JSONObject rootObj = new JSONObject(jsonData);
        
        while (bannerItemIds.size() > 0) {
          bannerItemIds.clear();
        }
        // A missing provider, id or banner_url key throws JSONException; ids gathered before the
        // failure stay in the list.
        JSONArray providerObjArray = rootObj.getJSONArray("provider");
        for (int i = 0; i < providerObjArray.length(); i++) {
          JSONObject providerObject = providerObjArray.getJSONObject(i);
          String provider_id = providerObject.getString("id");
          String banner_url = providerObject.getString("banner_url");
          if (banner_url.length() > 0)
            bannerItemIds.add(provider_id);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    tracker.runGarbageCollection();
    DebugLog.logError("end GetBannerItems", "true");
  }
  /**
   * Restarts banner rotation from jsonData. Any running timer is cancelled and the banner hidden.
   * A new timer runs BannerRotateTask every slideSpeedMs only when ad, enable_banner and
   * enable_advertising (the last read by updateUi) are all "1".
   */
  public void setupBannerTimer() {
    try {
      JSONObject rootObj = new JSONObject(jsonData);
      String enableBanner = rootObj.getString("enable_banner");
      // Speed arrives in seconds, so "4" gives 4000 ms. A non-numeric value throws
      // NumberFormatException, which the JSONException handler does not catch. When banners are
      // enabled, a speed of 0 makes scheduleAtFixedRate throw IllegalArgumentException.
      slideSpeedMs = Integer.parseInt(rootObj.getString("speed")) * 1000;
      String ad = rootObj.getString("ad");
      if (refreshTimer != null) {
        refreshTimer.cancel();
        refreshTimer = null;
      }
      // 8 is View.GONE.
      bannerView.setVisibility(8);
      if (ad.equalsIgnoreCase("1") && enableBanner.equalsIgnoreCase("1")
          && advertisingEnabled.equalsIgnoreCase("1")) {
        // drop duplicate provider ids before rotating the banners
        ArrayList uniqueIds = new ArrayList();
        for (Object id : bannerItemIds) {
          if (!uniqueIds.contains(id)) {
            uniqueIds.add(id);
          }
        }
        bannerItemIds = uniqueIds;
        DebugLog.logError("bannerListOfItems", "" + bannerItemIds);
        tracker.runGarbageCollection();
        refreshTimer = new Timer();
        // A zero delay runs the task at once; java.util.Timer runs it on the timer's own
        // background thread, not on the UI thread.
        refreshTimer.scheduleAtFixedRate(new BannerRotateTask(this), 0L, slideSpeedMs);
      } else {
        bannerView.setVisibility(8);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    tracker.runGarbageCollection();
  }
  /**
   * Rebuilds the dashboard from jsonData. It flattens categories and their providers into
   * displayItems, fills visibleItems, redraws the list and starts CategoryListBuilder. It then
   * copies the first vendor's flags into fields and MyPrefsFile, and finally posts
   * DashboardInitializer. A JSONException stops the work at the failing key, but the flag log and
   * the DashboardInitializer post still run.
   */
  public void updateUi() {
    DebugLog.logError("start update ui", "start");
    try {
      if ((jsonData != null) && (jsonData.length() > 0)) {
        JSONObject rootObj = new JSONObject(jsonData);
        String isEnableAgentTitle = "0";
        
        isEnableAgentTitle = rootObj.getString("enable_agent_title");
        advertisingEnabled = rootObj.getString("enable_advertising");
        // This branch only sets the flag to true; onCreate is where it is reset to false.
        if (isEnableAgentTitle.equalsIgnoreCase("1")) {
          agentTitleEnabled = true;
        }
        
        DebugLog.logError("star data processing", "start");
        long startTime = System.currentTimeMillis();
        
        String categoryId = "";
        String categoryName = "";
        String categoryCount = "";
        
        String providerId = "";
        String subProvider = "";
        String providerName = "";
        String listNameOn = "";
        String companyName = "";
        String subCategoryName = "";
        String is_category = "";
        String ad = "";
        String show_providers = "";
        
        JSONArray catArray = rootObj.getJSONArray("category");
        
        while (displayItems.size() > 0) {
          displayItems.clear();
        }
        // Providers sit in one flat array: each category's block follows the previous one and is
        // as long as that category's count. Example: counts 2 and 3 give blocks 0-1 and 2-4, so
        // providerStart is 0, then 2, then 5.
        int providerStart = 0;
        DebugLog.logError("editCategoryIds", "" + editCategoryIds);
        for (int i = 0; i < catArray.length(); i++) {
          JSONObject object = catArray.getJSONObject(i);
          
          categoryId = object.getString("id");
          categoryName = object.getString("category_name");
          categoryCount = object.getString("count");
          show_providers = "0";
          // Only categories listed in editCategoryIds are expanded and get their provider rows.
          if (editCategoryIds.contains(categoryId)) {
            show_providers = "1";
          }
          HashMap hMap = new HashMap();
          is_category = "1";
          hMap.put("is_category", is_category);
          hMap.put("category_id", categoryId);
          hMap.put("category_name", categoryName);
          hMap.put("count", categoryCount);
          hMap.put("show_providers", show_providers);
          
          displayItems.add(hMap);
          if (show_providers.equalsIgnoreCase("1")) {
            JSONArray providerArray = rootObj.getJSONArray("provider");
            // A count reaching past the end of the array makes getJSONObject throw JSONException,
            // which ends the whole build.
            for (int j = providerStart; j < (providerStart + Integer.parseInt(categoryCount)); j++) {
              JSONObject subObject = providerArray.getJSONObject(j);
              subProvider = subObject.getString("subcategory_id");
              
              // Rows in the block whose subcategory_id differs from the category are skipped.
              if (subProvider.equalsIgnoreCase(categoryId)) {
                providerId = subObject.getString("id");
                providerName = subObject.getString("name");
                listNameOn = subObject.getString("list_name_on");
                companyName = subObject.getString("company");
                subCategoryName = subObject.getString("subcategory");
                ad = subObject.getString("ad");
                
                hMap = new HashMap();
                is_category = "0";
                hMap.put("is_category", is_category);
                hMap.put("id", providerId);
                hMap.put("name", providerName);
                hMap.put("list_name_on", listNameOn);
                hMap.put("company", companyName);
                hMap.put("category_id", categoryId);
                hMap.put("subcategory", subCategoryName);
                hMap.put("ad", ad);
                
                displayItems.add(hMap);
              }
            }
          }
          // Advanced for every category, expanded or not, so later blocks stay aligned.
          providerStart += Integer.parseInt(categoryCount);
        }
        
        // Same visible-length rule as in rebuildVisibleItems.
        int divt = 1;
        int visibleItemCount = 100 * divt;
        if (visibleItems.size() == 0) {
          visibleItemCount = Math.min(visibleItemCount, displayItems.size());
        } else {
          visibleItemCount = Math.min(visibleItems.size(),
              displayItems.size());
        }
        
        while (visibleItems.size() > 0) {
          visibleItems.clear();
        }
        for (int i = 0; i < visibleItemCount; i++) {
          visibleItems.add(displayItems.get(i));
        }
        DebugLog.logError("visibleListOfItems", "count=" + visibleItems.size());
        DebugLog.logError("showListOfItems", "count=" + displayItems.size());
        DebugLog.logError("dataSource", "count=" + dataSource.size());
        DebugLog.logError("end data processing", "end");
        long endTime = System.currentTimeMillis();
        double diffTime = endTime - startTime;
        DebugLog.logError("data processing Time: ", diffTime
            + " / 1000 seconds");
        
        // The list is redrawn before the vendor section is read, so a missing vendor key still
        // leaves the rows on screen.
        refreshListView();
        tracker.runGarbageCollection();
        sendRequest(jsonData);
        
        JSONArray vendorArray = rootObj.getJSONArray("vendor");
        // Only the first vendor entry is read; an empty vendor array throws JSONException.
        JSONObject vendorObj = vendorArray.getJSONObject(0);
        
        agentFullName = vendorObj.getString("fullname");
        String firstname = vendorObj.getString("firstname");
        String Company = vendorObj.getString("Company");
        agentTitle = vendorObj.getString("title");
        String agentOfficeId = vendorObj.getString("office_id");
        String accountType = vendorObj.getString("account_type");
        String list_id = vendorObj.getString("list_id");
        showListing = vendorObj.getString("show_listing");
        showCalculator = vendorObj.getString("show_calculator");
        showRefer = vendorObj.getString("show_refer");
        owner = vendorObj.getString("owner");
        listEditable = vendorObj.getString("list_editable");
        listShare = vendorObj.getString("list_share");
        businessList = vendorObj.getString("business_list");
        listingUrl = vendorObj.getString("listing_url");
        showName = vendorObj.getString("show_name");
        
        // onActivityResult later reads agent_account_type, agent_office_id and list_id from here;
        // list_id also replaces the value loadSavedData used as part of the cache key.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putString("agent_name", agentFullName);
        editor.putString("agent_firstname", firstname);
        editor.putString("agent_company", Company);
        editor.putString("agent_office_id", agentOfficeId);
        editor.putString("agent_account_type", accountType);
        editor.putString("list_id", list_id);
        editor.commit();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    DebugLog.logError("error",
        "owner=" + owner
            + ", show_refer=" + showRefer
            + ", show_listing=" + showListing
            + ", show_calculator=" + showCalculator
            + ", business_list=" + businessList
            + ", list_editable=" + listEditable + ", list_share=" + listShare);
    // runOnUiThread runs the initializer at once when already on the main thread and otherwise
    // queues it there.
    runOnUiThread(new DashboardInitializer(this));
    DebugLog.logError("end update ui", "end");
  }
  /**
   * Rebuilds the adapter from scratch. Entry 0 is a header, followed by one entry per visible item
   * with ids 1 to n; with no visible items, an extra entry appears only for owners. Setting a new
   * layout manager and adapter resets the scroll position, which refreshListKeepPosition works
   * around.
   */
  public void refreshListView() {
    DebugLog.logError("start refresh listview", "start");
    ArrayList data = new ArrayList();
    
    data.add(new Pair<Long, String>(Long.valueOf(0L), "0"));
    if (visibleItems.size() == 0) {
      if (owner.equalsIgnoreCase("1")) {
        data.add(new Pair<Long, String>(Long.valueOf(1L), "1"));
      }
    } else
      for (int i = 0; i < visibleItems.size(); i++)
        data.add(new Pair<Long, String>(Long.valueOf(i + 1), i + "1"));
    providerList.setLayoutManager(new LinearLayoutManager(this));
    providerList.getRecyclerView().setItemViewCacheSize(100);
    providerList.getRecyclerView().setDrawingCacheEnabled(true);
    // Up to 100 off-screen views are cached and view type 0 may keep 1000 recycled views, spending
    // memory so long lists rebind less.
    providerList.getRecyclerView().getRecycledViewPool().setMaxRecycledViews(0, 1000);
    providerList.getRecyclerView().setNestedScrollingEnabled(false);
    adapter = new ProviderListAdapter(this, data, R.layout.provider_cell,
            R.id.topVendorSubRelative, true);
    providerList.setAdapter(adapter, false);
    providerList.setCustomDragItem(null);
    DebugLog.logError("end refresh listview", "end");
    // Dragging is allowed for owners or editable lists, except when the stored account type is
    // client or agent and restrictDrag is "1".
    if ((owner.equalsIgnoreCase("1")) || (listEditable.equalsIgnoreCase("1"))) {
      SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
      if (((prefs.getString("account_type", "").equalsIgnoreCase("client")) || (prefs
          .getString("account_type", "").equalsIgnoreCase("agent")))
        && (restrictDrag.equalsIgnoreCase("1"))) {
        dragEnabled = Boolean.valueOf(false);
      } else {
        dragEnabled = Boolean.valueOf(true);
      }
    } else {
      dragEnabled = Boolean.valueOf(false);
    }
    
    providerList.setDragEnabled(dragEnabled.booleanValue());
    // Keeps items from being dropped above entry 0, the header.
    providerList.setCanNotDragAboveTopItem(true);
  }
  /**
   * Saves the layout manager's state, rebuilds, then restores that state onto the new layout
   * manager, so a collapse does not jump back to the top.
   */
  public void refreshListKeepPosition()
  {
    Parcelable state = providerList.getRecyclerView().getLayoutManager()
        .onSaveInstanceState();
    refreshListView();
    providerList.getRecyclerView().getLayoutManager().onRestoreInstanceState(state);
  }
  /**
   * Starts PageHost on a background thread; every tap that needs agentStatus "1" falls back to
   * this when the status is anything else.
   */
  public void fetchDashboardData()
  {
    PageHost controller = new PageHost(AgentDashboard.this);
    
    Thread thread = new Thread(controller);
    
    thread.start();
  }
  /**
   * The order matters here. The database, tracker, list view, banner view and collections must
   * exist before loadSavedData, because updateUi and showNoData use them. The share dialog's views
   * are bound early for showSharePrompt at the end.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The Facebook SDK is initialised before CallbackManager is created and before onClick builds
    // any ShareDialog.
    FacebookSdk.sdkInitialize(getApplicationContext());
    setContentView(R.layout.agent_dashboard);
    tracker = new Analytics(this);
    callbackManager = CallbackManager.Factory.create();
    tracker.runGarbageCollection();
    DebugLog.logError("in agent dashboard", "true");
    shareDialog = new Dialog(this);
    shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    shareDialog.setContentView(R.layout.profile_share_dialog);
    shareDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    // Colour 0 is fully transparent, so the dialog window paints no background of its own.
    shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    shareDialog.setCanceledOnTouchOutside(true);
    
    dialogTitle = ((TextView) shareDialog.findViewById(R.id.titleText));
    dialogSubtitle = ((TextView) shareDialog.findViewById(R.id.subtitleText));
    profileImage = ((CircularImageView) shareDialog.findViewById(R.id.profileImage));
    officeLogoImage = ((ImageView) shareDialog.findViewById(R.id.officeLogoImage));
    facebookButton = ((Button) shareDialog.findViewById(R.id.Btn1));
    twitterButton = ((Button) shareDialog.findViewById(R.id.Btn2));
    dismissButton = ((Button) shareDialog.findViewById(R.id.Btn3));
    
    facebookButton.setOnClickListener(this);
    twitterButton.setOnClickListener(this);
    dismissButton.setOnClickListener(this);
    // Must run before loadSavedData, which reads through LocalDatabase.getInstance.
    LocalDatabase.initializeInstance(new DatabaseHelper(this));
    agentTitleEnabled = false;
    lastIndex = -1;
    headerHeight = (int) TypedValue.applyDimension(1, 230.0F, getResources().getDisplayMetrics());
    
    bannerView = ((RelativeLayout) findViewById(R.id.bannerView));
    bannerImage = ((ImageView) findViewById(R.id.bannerImage));
    logoImage = ((ImageView) findViewById(R.id.logo));
    shareButton = ((ImageView) findViewById(R.id.shareBtn));
    backButton = ((ImageView) findViewById(R.id.back));
    settingButton = ((ImageView) findViewById(R.id.settingBtn));
    RelativeLayout toolBar = (RelativeLayout) findViewById(R.id.top_bar);
    
    providerList = ((DragListView) findViewById(R.id.listProviders));
    providerList.setFocusable(false);
    providerList.getRecyclerView().setNestedScrollingEnabled(false);
    providerList.setDragListListener(new ListDragListener(this));
    
    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
    // 8 hides the logo (View.GONE) and 0 shows it (View.VISIBLE).
    if (prefs.getString("is_clientlinkt_app", "").equalsIgnoreCase("1")) {
      logoImage.setVisibility(8);
    } else {
      logoImage.setVisibility(0);
    }
    // The back button is shown only when the stored screen value is list_dashboard.
    if (prefs.getString("screen", "").equalsIgnoreCase("list_dashboard")) {
      backButton.setVisibility(0);
    } else {
      backButton.setVisibility(8);
    }
    String primaryColor = prefs.getString("primary_color", "");
    // The white-background default is "1" when ApiEndpoints.loggingEnabled is set and "0"
    // otherwise; a non-empty stored is_background_white overrides it.
    String isBackgroundWhite = "1";
    if (!ApiEndpoints.loggingEnabled)
      isBackgroundWhite = "0";
    if ((prefs.getString("is_background_white", "") != null)
        && (prefs.getString("is_background_white", "").length() > 0))
      isBackgroundWhite = prefs.getString("is_background_white", "");
    // Color.parseColor throws IllegalArgumentException for an empty or malformed string, so
    // primary_color must hold a valid colour on both branches; secondary_color below has the same
    // need.
    if (isBackgroundWhite.equalsIgnoreCase("1")) {
      toolBar.setBackgroundColor(Color.WHITE);
      
      backButton.setColorFilter(Color.parseColor(primaryColor),
              PorterDuff.Mode.SRC_ATOP);
      shareButton.setColorFilter(Color.parseColor(primaryColor),
          PorterDuff.Mode.SRC_ATOP);
      settingButton.setColorFilter(Color.parseColor(primaryColor),
          PorterDuff.Mode.SRC_ATOP);
    } else {
      toolBar.setBackgroundColor(Color.parseColor(primaryColor));
    }
    String secondary_color = prefs.getString("secondary_color", "");
    
    myFab = (FloatingActionButton) findViewById(R.id.myFAB);
    myFab.setBackgroundTintList(ColorStateList.valueOf(Color
        .parseColor(secondary_color)));
    myFab.setOnClickListener(this);
    // These fresh lists replace the field initializers' ones before any data is loaded.
    displayItems = new ArrayList();
    bannerItemIds = new ArrayList();
    editCategoryIds = new ArrayList();
    dataSource = new ArrayList();
    
    shareButton.setOnClickListener(this);
    settingButton.setOnClickListener(this);
    
    backButton.setOnClickListener(new BackClickListener(this));
    // logo.png is a file in the app's private storage; when it exists, it replaces the layout's
    // logo image.
    if (getFileStreamPath("logo.png").exists()) {
      DebugLog.logError("filename", "image exist");
      
      Bitmap bmp = new ImageDownloader().loadBitmap(this, "logo.png");
      logoImage.setImageBitmap(bmp);
    }
    loadSavedData();
    
    tracker.runGarbageCollection();
    clearState();
    tracker.runGarbageCollection();
    
    String user_id = prefs.getString("user_id", "");
    tracker.startSessionAndSync(user_id, prefs.getString("id", ""),
            "app_general", "Dashboard Screen", "");
    
    SharedPreferences.Editor editor = prefs.edit();
    // Resets the edited flag after the first load, so only edits reported by child screens trigger
    // a refetch in onActivityResult.
    editor.putString("edited", "0");
    editor.commit();
    
    // The refresher thread starts only when the tracker reports the network as available.
    if (tracker.isNetworkAvailable()) {
      Thread t;
      t = new Thread(new AgentDashboardRefresher(this));
      t.start();
    }
    // Runs last, so the dialog views bound above are ready.
    showSharePrompt();
  }

  /**
   * Shows the share prompt once when the launch's login chose it: RemoteLoginTask stores the
   * prompt's texts only on the launches its counters allow.
   */
  void showSharePrompt() {
    SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
    if (settings.getString("share_agent_profile_title", "").length() > 0) {
      dialogTitle.setText(settings.getString("share_agent_profile_title", ""));
      dialogSubtitle.setText(settings.getString("share_agent_profile_description", ""));
      // Blanking only the title is enough to stop the prompt from reappearing, since the title
      // alone decides whether it shows.
      settings.edit().putString("share_agent_profile_title", "").commit();
      shareDialog.show();
    }
  }
  
  /**
   * Forwards every result to the Facebook CallbackManager first, then handles each request code,
   * and finally refetches if a child screen set edited or refresh.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    callbackManager.onActivityResult(requestCode, resultCode, data);
    tracker.runGarbageCollection();
    DebugLog.logError("onActivityResult", "resultCode " + resultCode
        + " requestCode " + requestCode);
    SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
    String user_id = settings.getString("user_id", "");
    
    String c_id = settings.getString("agent_id", "");
    String agent_account_type = settings.getString("agent_account_type", "");
    String o_id = settings.getString("agent_office_id", "");
    String lid = settings.getString("list_id", "");
    
    // Account types 7, 10 and 11 send the office id with a blank agent id; every other type sends
    // the agent id with a blank office id.
    if ((agent_account_type.equalsIgnoreCase("7"))
        || (agent_account_type.equalsIgnoreCase("10"))
        || (agent_account_type.equalsIgnoreCase("11")))
      c_id = "";
    else {
      o_id = "";
    }
    switch (requestCode) {
    // Edit screens report changes through an edited extra; the flag is acted on at the end of this
    // method.
    case 6: 
      if (data != null) {
        if (data.hasExtra("edited")) {
          SharedPreferences.Editor editor = settings.edit();
          editor.putString("edited", "1");
          editor.commit();
        }
      }
      break;
    case 7: 
      if (data != null) {
        if (data.hasExtra("edited")) {
          SharedPreferences.Editor editor = settings.edit();
          editor.putString("edited", "1");
          editor.commit();
        }
      }
      break;
    // A deletion reported by the child is passed up: this screen returns RESULT_OK (-1) with
    // deleted=1 and finishes.
    case 1:
      if ((data != null) && (data.hasExtra("deleted"))) {
        DebugLog.logError("error", "data.hasExtra(\"deleted\")");
        
        Intent intent = new Intent();
        intent.putExtra("deleted", "1");
        setResult(-1, intent);
        finish();
      }
      break;
    case 15: 
      // On RESULT_OK, time_of_prompt is set to max_time_of_prompt before the Twitter share is
      // recorded.
      if (resultCode == -1) {
        DebugLog.logError("share agent profile by twitter", "success");
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("time_of_prompt", settings.getInt(
            "max_time_of_prompt", 0));
        editor.commit();
        tracker.sendShareRecordInBackground(user_id, settings.getString("id",	""), c_id, o_id, lid,
                "share_agent_profile_on_twitter", "", "");
      } else {
        DebugLog.logError("share agent profile by twitter", "fail");
      }
      break;
    // Request 17 comes from the listing button and is recorded whatever the result code.
    case 17: 
      tracker.sendShareRecordInBackground(user_id, settings.getString("id", ""), c_id, o_id, lid,
              "open_agent_listing", "", "");
    }
    
    // Any request code above 20 is recorded as a Facebook share, whatever the result code.
    if (requestCode > 20) {
      DebugLog.logError("share agent profile by facebook", "success");
      tracker.sendShareRecordInBackground(user_id, settings.getString("id", ""), c_id, o_id, lid,
              "share_agent_profile_on_facebook", "", "");
    }
    String refresh_page = settings.getString("refresh", "");
    
    String edited_page = settings.getString("edited", "");
    
    DebugLog.logError("refresh", refresh_page);
    DebugLog.logError("edited", edited_page);
    // If edited is "1" outside the clientlinkt app, edited is reset and the data refetched.
    // Otherwise, refresh "1", or edited "1" inside that app, refetches and resets only refresh.
    // Inside the clientlinkt app, edited therefore stays "1", and the next result refetches again.
    if ((edited_page.equalsIgnoreCase("1"))
        && (!settings.getString("is_clientlinkt_app", "").equalsIgnoreCase("1"))) {
      SharedPreferences.Editor editor = settings.edit();
      editor.putString("edited", "0");
      editor.commit();
      DebugLog.logError("error", "edited");
      clearState();
      fetchDashboardData();
    }
    else if ((refresh_page.equalsIgnoreCase("1"))
        || (edited_page.equalsIgnoreCase("1"))) {
      SharedPreferences.Editor editor = settings.edit();
      editor.putString("refresh", "0");
      editor.commit();
      clearState();
      fetchDashboardData();
    }
  }
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
    // Outside the clientlinkt app, System.exit(0) ends the whole process after the normal back
    // handling has finished the activity.
    if (!prefs.getString("is_clientlinkt_app", "").equalsIgnoreCase("1"))
      System.exit(0);
  }
  @Override
  public void onPause() {
    super.onPause();
  }
  @Override
  protected void onDestroy() {
    // Cancelling stops the timer's background thread, so BannerRotateTask no longer runs after the
    // activity is gone.
    if (refreshTimer != null) {
      refreshTimer.cancel();
      refreshTimer = null;
    }
    super.onDestroy();
  }
  @Override
  public void onResume() {
    super.onResume();
    DebugLog.logError("onResume", "in agent dashboard screen");
  }
  /**
   * Dispatches on the view id. Most buttons act only when agentStatus is "1" and otherwise call
   * fetchDashboardData; the share-dialog, calculator and listing buttons act regardless.
   */
  @Override
  public void onClick(View v) {
    SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
    String user_id = settings.getString("user_id", "");
    Map<String, ?> prefsMap = new HashMap();
    switch (v.getId()) {
    case R.id.myFAB:
      if (agentStatus.equalsIgnoreCase("1")) {
        new VendorDetailsTask(this).execute(new String[0]);
      } else {
        fetchDashboardData();
      }
      break;
    case R.id.referBtn:
      if (agentStatus.equalsIgnoreCase("1")) {
        // referBtn and businessView both start AgentProfileLoader, passing "1" and "0"
        // respectively as the second argument.
        new AgentProfileLoader(this, "1").execute(new String[0]);
      } else {
        fetchDashboardData();
      }
      break;
    case R.id.Btn1:
      DebugLog.logError("error", "click on facebook");
      shareDialog.dismiss();
      
      SharedPreferences.Editor editor = settings.edit();
      String share_agent_profile_facebook = settings.getString("share_agent_profile_facebook", "");
      
      String share_agent_profile_facebook_link = settings.getString("share_agent_profile_facebook_link", "");
      
      editor.putString("is_share_app", "0");
      editor.commit();
      // If link sharing cannot be shown, the tap only dismisses the dialog and sets is_share_app.
      if (ShareDialog.canShow(ShareLinkContent.class)) {
        ShareLinkContent content = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(share_agent_profile_facebook_link)).build();
        
        // The share result arrives in onActivityResult, which forwards it to callbackManager.
        ShareDialog facebookDialog = new ShareDialog(this);
        facebookDialog.show(content);
      }
      break;
    case R.id.calculatorBtn:
      String agentId = "";
      String email = "";
      String list_id_private_listing = "";
      // If jsonData lacks a vendor entry, the calculator still opens, with empty vendor_id, email
      // and list_id extras.
      try {
        JSONObject rootObj = new JSONObject(jsonData);
        JSONArray vendorArray = rootObj.getJSONArray("vendor");
        JSONObject vendorObj = vendorArray.getJSONObject(0);
        
        agentId = vendorObj.getString("id");
        email = vendorObj.getString("email");
        list_id_private_listing = vendorObj.getString("list_id");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      
      Intent intent3 = new Intent(this, MortgageCalculator.class);
      intent3.putExtra("vendor_id", agentId);
      intent3.putExtra("email", email);
      intent3.putExtra("list_id", list_id_private_listing);
      intent3.putExtra("owner", owner);
      intent3.putExtra("business", businessList);
      intent3.addFlags(4194304);
      intent3.addFlags(67108864);
      // Request code 8 has no case in onActivityResult, so on return only the shared
      // edited/refresh check runs.
      startActivityForResult(intent3, 8);
      break;
    case R.id.Btn2:
      DebugLog.logError("error", "click on twitter");
      shareDialog.dismiss();
      settings = getSharedPreferences("MyPrefsFile", 0);
      editor = settings.edit();
      editor.putString("is_share_app", "0");
      editor.commit();
      String share_agent_profile_twitter = settings.getString(
          "share_agent_profile_twitter", "");
      
      PackageManager pm = getPackageManager();
      try
      {
        // getPackageInfo throws NameNotFoundException when the Twitter package is not installed,
        // which jumps to the alert below.
        pm.getPackageInfo("com.twitter.android", 1);
        DebugLog.logError("twitter ", "is installed");
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.putExtra("android.intent.extra.TEXT",
            share_agent_profile_twitter);
        sendIntent.setType("text/plain");
        // Among the activities that accept a plain-text SEND, the first whose class name contains
        // twitter is targeted; if none matches, the intent stays implicit and the system resolves
        // it.
        List<ResolveInfo> infos = pm.queryIntentActivities(sendIntent, 65536);
        for (ResolveInfo info : infos)
          if (info.activityInfo.name.contains("twitter")) {
            DebugLog.logError("packname", info.activityInfo.packageName);
            DebugLog.logError("activityname", info.activityInfo.name);
            sendIntent.setClassName(info.activityInfo.packageName,
                info.activityInfo.name);
            break;
          }
        // Request 15 is handled in onActivityResult, which records the share only on RESULT_OK.
        startActivityForResult(sendIntent, 15);
      
      
      } catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        DebugLog.logError("twitter ", "is not installed");
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Your device hasn't installed Twitter app.");
        alert.setCancelable(true);
        alert.setPositiveButton("OK", new DashboardCancelListener(this));
        alert.create().show();
      }
      
      break;
    case R.id.Btn3:
      DebugLog.logError("error", "click on dismiss");
      shareDialog.dismiss();
      break;
    case R.id.browseAgentBtn:
      tracker.runGarbageCollection();
      if (agentStatus.equalsIgnoreCase("1")) {
        intent3 = new Intent(this, AgentList.class);
        intent3.addFlags(4194304);
        intent3.addFlags(67108864);
        startActivityForResult(intent3, 12);
      }
      else {
        fetchDashboardData();
      }
      break;
    case R.id.listingBtn:
      if ((!listingUrl.startsWith("http://"))
          && (!listingUrl.startsWith("https://"))) {
        listingUrl = ("http://" + listingUrl);
      }
      Intent intent_back = new Intent("android.intent.action.VIEW");
      intent_back.setData(Uri.parse(listingUrl));
      startActivityForResult(intent_back, 17);
      break;
    case R.id.settingBtn:
      if (agentStatus.equalsIgnoreCase("1")) {
        new ListSettingsLoader(this).execute(new String[0]);
      }
      else {
        fetchDashboardData();
      }
      break;
    case R.id.shareBtn:
      if (agentStatus.equalsIgnoreCase("1")) {
        new ShareListTask(this).execute(new String[0]);
      } else {
        fetchDashboardData();
      }
      break;
    case R.id.businessView: if (agentStatus.equalsIgnoreCase("1")) {
        new AgentProfileLoader(this, "0").execute(new String[0]);
      } else {
        fetchDashboardData(); }
      break;
    }
  }
  /**
   * Clears refreshPending and runs DashboardDataLoader on a new thread.
   */
  public void startBackgroundLoad() {
    refreshPending = Boolean.valueOf(false);
    new Thread(new DashboardDataLoader(this)).start();
  }
  /**
   * subCount is the expanded category's provider count, passed from onItemClicked.
   */
  public void startExpandAnimation(int subCount) {
    LoadMoreThread animationThread = new LoadMoreThread(this, subCount);
    // Runs on the UI thread after the current layout, as the list's adapter reads visibleItems.
    providerList.post(animationThread);
  }
  /**
   * Handles a tap on displayItems[index]. Indexes past the end are ignored, and without
   * agentStatus "1" the tap refetches instead. A category with count "1" opens its provider
   * directly, other categories toggle expansion, and a provider row opens that provider's profile.
   */
  public void onItemClicked(int index) {
    DebugLog.logError("click", "on index " + index);
    if (index >= displayItems.size()) {
      return;
    }
    if (agentStatus.equalsIgnoreCase("1")) {
      String is_category = (String) ((HashMap) displayItems.get(index)).get("is_category");
      if (is_category.equalsIgnoreCase("1")) {
        String categoryId = (String) ((HashMap) displayItems.get(index)).get("category_id");
        
        // Linear search for the first dataSource row with this category_id; type_id ends as that
        // row's index.
        int type_id = 0;
        for (int i = 0; i < dataSource.size(); i++) {
          String id = (String) ((HashMap) dataSource.get(i)).get("category_id");
          if (id.equalsIgnoreCase(categoryId))
            break;
          type_id++;
        }
        DebugLog.logError("error", "category_id id " + categoryId
            + " index in dataSource " + type_id);
        String show_providers = (String) ((HashMap) dataSource.get(type_id)).get("show_providers");
        
        int subcount = Integer.parseInt((String) ((HashMap) dataSource.get(type_id)).get("count"));
        
        // count is read from the tapped displayItems row, while show_providers and subcount come
        // from the matching dataSource row.
        String categoryViewCompact = (String) ((HashMap) displayItems.get(index)).get("count");
        if (categoryViewCompact.equalsIgnoreCase("1")) {
          // a category with a single provider opens that provider directly
          providerIndex = 0;
          try {
            JSONObject rootObj = new JSONObject(jsonData);
            JSONArray providerArray = rootObj.getJSONArray("provider");
            
            // providerIndex ends as the position of the first provider whose subcategory_id
            // matches. Example: subcategory ids [3, 3, 7] and category 7 give 2. With no match,
            // the loop ends without starting a task.
            for (int n = 0; n < providerArray.length(); n++) {
              JSONObject providerObj = providerArray.getJSONObject(n);
              String catId = providerObj.getString("subcategory_id");
              if (catId.equalsIgnoreCase(categoryId))
              {
                DebugLog.logError("error", "find subcategory id " + categoryId
                    + " index " + providerIndex);
                new ProviderProfileTask(this).execute(new String[0]);
                return;
              }
              providerIndex += 1;
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          String expand;
          // The toggle flips show_providers: an expanded category collapses and leaves
          // editCategoryIds, and a collapsed one expands and joins it, so updateUi keeps the
          // choice.
          if (show_providers.equalsIgnoreCase("1")) {
            DebugLog.logError("error", "collapsable category id " + categoryId);
            expand = "0";
            if (editCategoryIds.contains(categoryId)) {
              editCategoryIds.remove(categoryId);
              expand = "0";
            }
          } else {
            DebugLog.logError("error", "expandable category id " + categoryId);
            expand = "1";
            if (!editCategoryIds.contains(categoryId)) {
              editCategoryIds.add(categoryId);
            }
          }
          
          DebugLog.logError("editCategoryIds", "" + editCategoryIds);
          // A new map replaces the dataSource row, copying its id, name and count and carrying the
          // new show_providers.
          HashMap hMap = new HashMap();
          hMap.put("is_category", "1");
          hMap.put("category_id", ((HashMap) dataSource.get(type_id)).get("category_id"));
          hMap.put("category_name",
              ((HashMap) dataSource.get(type_id)).get("category_name"));
          hMap.put("count", ((HashMap) dataSource.get(type_id)).get("count"));
          hMap.put("show_providers", expand);
          
          dataSource.set(type_id, hMap);
          
          rebuildVisibleItems();
          // Expanding animates in subcount provider rows; collapsing redraws while keeping the
          // scroll position.
          if (expand.equalsIgnoreCase("1")) {
            startExpandAnimation(subcount);
          } else {
            refreshListKeepPosition();
          }
          DebugLog.logError("error", "finish expand or collapse " + categoryId);
        }
      } else {
        String id = "";
        // providerIndex ends as the provider's position in the JSON array; an id that is not found
        // leaves it at the array length, and no task starts.
        providerIndex = 0;
        try {
          JSONObject rootObj = new JSONObject(jsonData);
          JSONArray providerArray = rootObj.getJSONArray("provider");
          String providerId = (String) ((HashMap) displayItems.get(index)).get("id");
          
          for (int i = 0; i < providerArray.length(); i++) {
            JSONObject providerObj = providerArray.getJSONObject(i);
            id = providerObj.getString("id");
            if (providerId.equalsIgnoreCase(id))
            {
              DebugLog.logError("error", "find provider id " + providerId
                  + " index " + providerIndex);
              new ProviderProfileTask(this).execute(new String[0]);
              return;
            }
            providerIndex += 1;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } else {
      fetchDashboardData();
    }
  }
}
