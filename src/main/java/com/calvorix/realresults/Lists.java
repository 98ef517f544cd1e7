/*
 * Shows the signed-in user's lists in a draggable list, loading rows from the local database and
 * refreshing them from the server. onCreate sets up the helpers and themes the top bar, then calls
 * showListOfItems, which fills listItems and starts the background threads and
 * FetchListStatusTask; only after that does setupListView bind the list. The network methods post
 * form fields, read a JSON reply whose "status" field is itself a JSON string with its own
 * "status", and write to LocalDatabase only when that inner value is "1". Login state and the
 * chosen agent pass between screens through the "MyPrefsFile" preferences. On return from a child
 * screen, onActivityResult either restarts the whole tab task or reloads the lists.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.DragListView.DragListView;
import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lists extends Activity {
	
    /**
     * Rows shown in the list, one map per list with string keys such as list_id, vendor_id,
     * office_id and account_type. showListOfItems replaces the whole object, while parseAgents
     * empties and refills it in place.
     */
    ArrayList<HashMap<String, String>> listItems = new ArrayList();
    ListsAdapter listAdapter;
    ProgressDialog progressDialog=null;
    Boolean refreshing = false;

    // agents response in json format
    String responseJson;
    
    DragListView dragListView;
    FloatingActionButton addButton;
    ImageView pendingIcon;
    /**
     * Created in onCreate before the first showListOfItems call, which depends on it for network
     * checks; every method here that uses it needs onCreate to have run first.
     */
    Analytics syncHelper;

    /**
     * Loads the cached lists for the stored user and starts whatever syncing the network state
     * allows; it does not rebind the adapter itself.
     */
    public void showListOfItems(){
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        LocalDatabase localDB=LocalDatabase.getInstance();
        listItems = localDB.getLists(settings.getString("user_id",""));
        DebugLog.logError("db message: ", "local list showListOfItems " + listItems);

        Boolean internetAvailable=true;
        // Cached rows exist, so the network is probed without an alert, and the sync threads start
        // only when online; the picture caching thread starts either way. With no cached rows the
        // alerting check is used instead.
        if(listItems.size()>0){
            syncHelper.runGarbageCollection();
            internetAvailable = syncHelper.isNetworkAvailable();
            if (internetAvailable) {
                startLocalSync();
                startBackgroundTask();
            }
        	startRefreshThread();
        }else{
            internetAvailable = syncHelper.checkInternetWithAlert();
        }

        syncHelper.runGarbageCollection();
        // internetAvailable is overwritten in both branches above; when it is false, both the
        // status task and the refresh thread below are skipped.
        runSyncTask(internetAvailable);

        if(internetAvailable){
            // When online, both FetchListStatusTask and this refresh thread run.
            new Thread(new RefreshListsRunnable(this)).start();
        }
        return;
    }

    /**
     * Copies the tapped row's identifiers into preferences and opens AgentDashboard for that list.
     */
    public void openAgentDashboard(int i){

        DebugLog.logError("click","on index " + i);
        // Indexes at or past the end are ignored silently, e.g. i = 3 with three rows does
        // nothing.
        if(i<listItems.size()){

            // The row's vendor_id is stored under the preference key agent_id, and office_id and
            // account_type under agent_-prefixed keys, so the key names differ from the map keys.
            String agent_id = (String) ((HashMap<String, String>) listItems.get(i)).get("vendor_id");
            String office_id = (String) ((HashMap<String, String>) listItems.get(i)).get("office_id");
            String agent_account_type = (String) ((HashMap<String, String>) listItems.get(i)).get("account_type");
            String list_id = (String) ((HashMap<String, String>) listItems.get(i)).get("list_id");
            SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("agent_id", agent_id);
            editor.putString("list_id", list_id);
            editor.putString("agent_office_id", office_id);
            editor.putString("agent_account_type", agent_account_type);
            // commit writes synchronously, so the values are in place before the dashboard
            // activity starts.
            editor.commit();

            Intent goToList = new Intent(this, AgentDashboard.class);
            goToList.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            goToList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 2; onActivityResult does not branch on the code, so this return takes
            // the same reload-or-restart path as any other.
            startActivityForResult(goToList, 2);
            return;
        }
    }

    /**
     * A new task object each time, since an AsyncTask instance can run only once; nothing is
     * started when offline.
     */
    public void runSyncTask(Boolean internetAvailable){
        if(internetAvailable){
            new FetchListStatusTask(this).execute(new String[0]);
        }
    }

    /**
     * Posts the stored user ids plus this vendor and list to the vendor-details endpoint and saves
     * the reply locally on success.
     */
    public void fetchAgentDetails(String vendor_id,String list_id){
        DebugLog.logError("message", "start fetching remote agent details");
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httpPost = new HttpPost(ApiEndpoints.viewVendorDetailsUrl);
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        try
        {
            LocalDatabase localDB=LocalDatabase.getInstance();
            // Both values come from the local database for this vendor and list and are sent as
            // the date and hide_id_str fields.
            String last_update_remote = localDB.getLastDashboardDate(vendor_id,list_id);
            String hide_ids =localDB.fetchHideIdsForDashboard(vendor_id,list_id);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", settings.getString("id","")));
            nameValuePairs.add(new BasicNameValuePair("user_id", settings.getString("user_id","")));
            nameValuePairs.add(new BasicNameValuePair("vendor_id", vendor_id));
            nameValuePairs.add(new BasicNameValuePair("list_id", list_id));
            nameValuePairs.add(new BasicNameValuePair("date",last_update_remote));
            nameValuePairs.add(new BasicNameValuePair("hide_id_str",hide_ids));
            DebugLog.logError("nameValuePairs","" + nameValuePairs);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Blocking call, so this method has to run off the UI thread; Android rejects network
            // access on the main thread.
            HttpResponse response = httpClient.execute(httpPost);
            InputStream is =response.getEntity().getContent();
            String listDetail =syncHelper.readStream(is).toString();
            DebugLog.logError("error", "agent_id=" + vendor_id + ", list_id=" + list_id + ", last_update_remote=" + last_update_remote + ", hide_ids=" + hide_ids);
            DebugLog.logError("listDetail ", listDetail);
            if(listDetail != null) {
                if (listDetail.length() > 0) {
                    try {
                        // The reply nests JSON: the top-level status is a string that is parsed
                        // again, e.g. {"status":"{\"status\":\"1\"}"} yields inner status "1". Any
                        // other inner value, or a JSONException at any step, leaves the database
                        // unchanged.
                        JSONObject jsonResult = new JSONObject(listDetail);
                        String status = jsonResult.getString("status");
                        jsonResult = new JSONObject(status);
                        status = jsonResult.getString("status");
                        if (status.equalsIgnoreCase("1")) {
                            // The whole raw reply, not just the inner object, goes to
                            // saveAgentDetails; init(this) is then called on the singleton after
                            // the write.
                            Boolean success=localDB.saveAgentDetails(listDetail,ApiEndpoints.appBuildNumber,settings.getString("user_id",""));
                            DebugLog.logError("db message: ", "update local agent detail success=" + success);
                            localDB.init(this);
                        }

                    } catch (JSONException j) {
                        j.printStackTrace();
                    }
                }
            }
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Binds the DragListView to a new ListsAdapter whose items stand for the current rows of
     * listItems.
     */
    public void setupListView() {

        ArrayList<Pair<Long, String>> mItemArray = new ArrayList<>();
        for (int i = 0; i < listItems.size(); i++) {
            // Each pair holds only the row position, as id and as text, e.g. three rows give
            // (0,"0"), (1,"1"), (2,"2"); the pair list matches listItems.size() only as of this
            // call.
            mItemArray.add(new Pair<>((long) i, "" + i));

        }
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ListsAdapter(this,mItemArray, R.layout.list_cell, R.id.topVendorSubRelative, true);
        dragListView.setAdapter(listAdapter, false);
        dragListView.setCanDragHorizontally(true);
        dragListView.setCustomDragItem(null);
    }

    /**
     * Same request, parse and save sequence as fetchAgentDetails, against the discounts endpoint
     * with the discount date and hide ids; it sends no user_id field, and saveDiscounts is given
     * no user id.
     */
    public void fetchDiscountDetails(String vendor_id,String list_id){
        DebugLog.logError("message", "start fetching remote discount details");
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httpPost = new HttpPost(ApiEndpoints.viewDiscountsUrl);
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        try
        {
            LocalDatabase localDB=LocalDatabase.getInstance();
            String last_update_remote = localDB.getLastDiscountDate(vendor_id,list_id);
            String hide_ids =localDB.fetchHideIdsForDiscount(vendor_id,list_id);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", settings.getString("id","")));
            nameValuePairs.add(new BasicNameValuePair("vendor_id", vendor_id));
            nameValuePairs.add(new BasicNameValuePair("list_id", list_id));
            nameValuePairs.add(new BasicNameValuePair("date",last_update_remote));
            nameValuePairs.add(new BasicNameValuePair("hide_id_str",hide_ids));
            DebugLog.logError("nameValuePairs","" + nameValuePairs);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            InputStream is =response.getEntity().getContent();
            String getDiscounts =syncHelper.readStream(is).toString();
            DebugLog.logError("error", "agent_id=" + vendor_id + ", list_id=" + list_id + ", last_update_remote=" + last_update_remote + ", hide_ids=" + hide_ids);
            DebugLog.logError("discountDetials ", getDiscounts);
            if(getDiscounts != null) {
                if (getDiscounts.length() > 0) {
                    try {
                        JSONObject jsonResult = new JSONObject(getDiscounts);
                        String status = jsonResult.getString("status");
                        jsonResult = new JSONObject(status);
                        status = jsonResult.getString("status");
                        if (status.equalsIgnoreCase("1")) {
                            Boolean success=localDB.saveDiscounts(getDiscounts, ApiEndpoints.appBuildNumber);
                            DebugLog.logError("db message: ", "update local discount success=" + success);
                            localDB.init(this);
                        }
                    } catch (JSONException j) {
                        j.printStackTrace();
                    }
                }
            }
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * listAdapter is only assigned in setupListView, so this must not be called before that.
     */
    public void refreshAdapter(){
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds listItems from the "agents" array in responseJson, so responseJson must hold the
     * server reply before this is called.
     */
    public void parseAgents()throws JSONException{
    	
    	// clear list items
           while(listItems.size()>0){
           	listItems.clear();
           }

           // A missing key makes getString throw, which ends the loop with the earlier entries
           // already added; an empty agents array leaves the list empty.
           JSONObject jResponse = new JSONObject(responseJson);
           JSONArray jArraySend = jResponse.getJSONArray("agents");
           
           for (int j = 0; j < jArraySend.length(); j++) {
               JSONObject jsonobject = jArraySend.getJSONObject(j);
               String list_id = jsonobject.getString("list_id");
               String list_name = jsonobject.getString("list_name");
               String vendor_id = jsonobject.getString("vendor_id");
               String fullname = jsonobject.getString("vendor_name");
               String company = jsonobject.getString("Company");
               String category = jsonobject.getString("vendor_category");
               String office_id = jsonobject.getString("office_id");
               String picture_md5 = jsonobject.getString("picturemd5");
               String picture_url = jsonobject.getString("pictureurl");
               String business_list = jsonobject.getString("business_list");
               String owner = jsonobject.getString("owner");
               String editable = jsonobject.getString("editable");
               String account_type = jsonobject.getString("account_type");
               String list_description = jsonobject.getString("list_description");
               String list_share = jsonobject.getString("list_share");
               String user_business_list_id = jsonobject.getString("user_business_list_id");

               // creating new HashMap
               HashMap map = new HashMap();
               map.put("list_id", list_id);
               map.put("list_name", list_name);
               map.put("vendor_id", vendor_id);
               map.put("fullname", fullname);
               map.put("company", company);
               map.put("category", category);
               map.put("office_id", office_id);
               map.put("picture_md5", picture_md5);
               map.put("picture_url", picture_url);
               map.put("business_list", business_list);
               map.put("owner", owner);
               map.put("editable", editable);
               map.put("account_type", account_type);
               map.put("list_description", list_description);
               map.put("list_share", list_share);
               map.put("user_business_list_id", user_business_list_id);
               listItems.add(map);
           }
           DebugLog.logError("error", "refreshShowData");
           DebugLog.logError("showListOfItems", "" + listItems);
           return;
       }

    /**
     * Each of these starters creates a new unpooled thread per call, so every showListOfItems run,
     * including those from onActivityResult, starts fresh threads.
     */
    public void startLocalSync(){
        new Thread(new LoadVendorListsRunnable(this)).start();
    }

    public void startBackgroundTask(){
        new Thread(new LoadListDetailsRunnable(this)).start();
    }

    /**
     * Posts the user id and account type to the requests endpoint and passes the nested status to
     * the UI thread.
     */
    public void checkPendingStatus(){
        DebugLog.logError("message", "start fetching remote discount details");
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httpPost = new HttpPost(ApiEndpoints.viewRequestsUrl);
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        try
        {


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("user_id", settings.getString("user_id","")));
            nameValuePairs.add(new BasicNameValuePair("user_type", settings.getString("account_type","")));
            DebugLog.logError("nameValuePairs","" + nameValuePairs);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            InputStream is =response.getEntity().getContent();
            String requestArray =syncHelper.readStream(is).toString();
            DebugLog.logError("requestArray ", requestArray);
            if(requestArray != null) {
                if (requestArray.length() > 0) {
                    try {
                        JSONObject jsonResult = new JSONObject(requestArray);
                        String status = jsonResult.getString("status");
                        jsonResult = new JSONObject(status);
                        status = jsonResult.getString("status");
                        // Views may only be touched on the UI thread, so the inner status is
                        // handed to a runnable posted there rather than applied from the calling
                        // thread.
                        runOnUiThread(new ProgressVisibilityRunnable(this,status));
                    } catch (JSONException j) {
                        j.printStackTrace();
                    }
                }
            }
        }
        catch (ClientProtocolException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Called from showListOfItems whenever cached rows exist, whether or not the device is online.
     */
    public void startRefreshThread(){
    	new Thread(new CachePicturesRunnable(this)).start();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        syncHelper.runGarbageCollection();
        DebugLog.logError("onActivityResult","in lists screen");
        DebugLog.logError("requestCode", "" + requestCode);

        if(data!=null){
            DebugLog.logError("data", "data!=null");
        }else{
            DebugLog.logError("data", "data==null");
        }
        SharedPreferences settings=getSharedPreferences("MyPrefsFile",0);
        String edited=settings.getString("edited","");
        // && binds tighter than ||, so this reads (data present with a deleted or added extra) or
        // edited is "1"; e.g. data == null with edited "1" still restarts.
        if (data!=null&&(data.hasExtra("deleted") || data.hasExtra("added")) || edited.equalsIgnoreCase("1")){
            DebugLog.logError("error", "has deleted, added or edited");
            Intent intent = new Intent(this, tabActivity.class);
            // NEW_TASK with CLEAR_TASK removes this activity's task and starts tabActivity as the
            // root of a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else{
            showListOfItems();
        }


        // Runs after either branch, so the list limit check starts even when tabActivity has just
        // been relaunched.
        Boolean internetAvailable = syncHelper.isNetworkAvailable();
        if(internetAvailable) {
            new Thread(new CheckListLimitsRunnable(this,settings)).start();
        }
    }
    
    @Override
    public void onBackPressed(){
    	super.onBackPressed();
    	// Ends the whole process after the normal back handling, not just this activity.
    	System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lists);

        syncHelper = new Analytics(this);
        syncHelper.runGarbageCollection();

        // Must come before showListOfItems, which calls LocalDatabase.getInstance.
        LocalDatabase.initializeInstance(new DatabaseHelper(this));

        SharedPreferences settings=getSharedPreferences("MyPrefsFile",0);
        String primary_color = settings.getString("primary_color", "");
        String secondary_color = settings.getString("secondary_color", "");
        RelativeLayout top_bar = (RelativeLayout) findViewById(R.id.top_bar);

        addButton = (FloatingActionButton)findViewById(R.id.myFAB);
        // Color.parseColor throws IllegalArgumentException for an unparsable value, including the
        // empty default, so both colours must already be stored, e.g. "#1E88E5".
        addButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(secondary_color)));
        pendingIcon = (ImageView) findViewById(R.id.pending);

        top_bar.setBackgroundColor(Color.parseColor(primary_color));




        SharedPreferences.Editor editor = settings.edit();
        // Resetting edited here means onActivityResult restarts the tabs only if a later screen
        // sets it back to "1".
        editor.putString("edited", "0");
        editor.commit();
        TextView listName=(TextView)findViewById(R.id.pagetitle);
        listName.setText(settings.getString("app_name", ""));
        pendingIcon.setOnClickListener(new PendingInvitesClickListener(this));
        addButton.setOnClickListener(new AddListClickListener(this,settings));
        // Runs before dragListView is found and setupListView binds it, so listItems is already
        // loaded when the pairs are built.
        showListOfItems();

        dragListView =(DragListView)findViewById(R.id.listLists);
        dragListView.getRecyclerView().setNestedScrollingEnabled(false);
        dragListView.setDragListListener(new ListsDragListener(this));
        setupListView();
        String userId = settings.getString("user_id","");
        String memberId = settings.getString("id","");

        syncHelper.startSessionAndSync(userId, memberId, "app_general", "View Lists Screen", "");

        // If it's first login, then display 'pending invitation'
        if(settings.getString("signup", "").equalsIgnoreCase("1")) {
            editor = settings.edit();
            editor.putString("signup", "0");
            editor.commit();
            Intent goToInvites = new Intent(Lists.this, PendingInvites.class);
            goToInvites.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            goToInvites.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(goToInvites, 1);
            Lists.this.overridePendingTransition(R.anim.push_bottom_in,R.anim.stay);
        }

        ImageView logoImage=(ImageView)findViewById(R.id.logo);
        String isClientLinkt=settings.getString("is_clientlinkt_app","");
        if(isClientLinkt.equalsIgnoreCase("1")){
            listName.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
        }else{

            int maxPrivateLists=settings.getInt("max_private_lists", 0);
            int maxPublicLists=settings.getInt("max_public_lists",0);
            int privateListCount=settings.getInt("private_list_count",0);
            int publicListCount=settings.getInt("public_list_count",0);
            DebugLog.logError("error","max_private_lists="+maxPrivateLists+", max_public_lists="+maxPublicLists+", private_list_count="+privateListCount+", public_list_count="+publicListCount);
            // The add button hides only when both counts reach their limits; with nothing stored
            // all four are 0, so 0>=0 twice hides it. E.g. public 3 of 3 and private 1 of 2 keeps
            // it visible.
            if(publicListCount>=maxPublicLists &&privateListCount>=maxPrivateLists){
                addButton.setVisibility(View.GONE);
            }

            listName.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
            // 70 dp converted to pixels, e.g. 140 px at density 2.0, and used as the top bar's
            // height; the padding below is in raw pixels.
            int logoWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
            top_bar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,logoWidth));
            logoImage.setPadding(0,5,20,15);
        }

        // Loads logo.png from app-private files only if it exists; otherwise the logo view is left
        // as set above.
        if(getFileStreamPath("logo.png").exists()) {
            DebugLog.logError("filename", "image exist");
            ImageDownloader imageLoader = new ImageDownloader();
            logoImage.setImageBitmap(imageLoader.loadBitmap(this, "logo.png"));
        }
        return;
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.logError("onPause","in lists screen");
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLog.logError("onResume","in lists screen");

    }

}
