/*
 * Shows a searchable list of discounts and, for some accounts, an office selector. onCreate styles
 * the screen from SharedPreferences, initialises LocalDatabase and then picks one load path. On
 * the list dashboard it starts two sync threads. For a non-client account with type id "10" it
 * shows the office panel and calls loadOfficeList. Otherwise it loads discounts from the local
 * database on a background thread. The search listeners drive filterDiscounts, which keeps
 * filteredDiscounts and the filtering flag in step with the query, while loadDiscountsFromJson
 * rebuilds discounts from a server reply.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * State lives in package-visible fields so the tasks, runnables and listeners built with this
 * activity can reach it; the lists are plain ArrayLists with no locking.
 */
public class DiscountList extends Activity {


    ListView discountList;
    TextView noDiscountText;

    SearchView searchView;
    Button officeButton;

    Dialog officeDialog;
    ListView officeDialogList;

    /**
     * Every entry maps field names to string values; loadDiscountsFromJson empties and refills it,
     * with the optional local list entry first.
     */
    ArrayList<HashMap<String, String>> discounts = new ArrayList();
    /**
     * Meaningful only while filtering is true; filterDiscounts clears it and, for a non-empty
     * query, replaces the object with the list returned by searchProviders.
     */
    ArrayList<HashMap<String, String>> filteredDiscounts = new ArrayList();
    Boolean filtering = false;

    String pendingVendorId = "";
    String pendingListId   = "";
    String pendingDate   = "";

    ProgressDialog progressDialog = null;

    /**
     * Stays -1 until updateOfficeButton runs; loadOfficeList later replaces offices without
     * resetting it.
     */
    int selectedOfficeIndex = -1;
    ArrayList<HashMap<String, String>> offices     = new ArrayList();

    Analytics screenController;

    Boolean officesLoaded = false;
    Boolean listLoaded = false;
    Boolean busy = false;
    /**
     * Starts as null; fetchDiscountDetails sets it to true when a reply's inner status is "1".
     */
    Boolean remoteUpdated;
    String lastQuery = "";


    /**
     * Lower-cases and trims the query, so "  Pizza " becomes "pizza", then filters discounts with
     * searchProviders; a blank or whitespace-only query turns filtering off and leaves
     * filteredDiscounts empty.
     */
    public void filterDiscounts() {

        while (filteredDiscounts.size()>0) {
            filteredDiscounts.clear();
        }
        String filterString = searchView.getQuery().toString();
        filterString = filterString.toLowerCase();
        filterString = filterString.trim();

        if (filterString.length()>0) {

            filtering = true;
            filteredDiscounts = screenController.searchProviders(discounts, filterString);
        } else {

            filtering = false;
        }

    }


    /**
     * Does nothing when connected is false; otherwise starts an OfficeFetchTask bound to this
     * activity.
     */
    public void startRefreshDiscounts(Boolean connected) {

        if (connected) {

            new OfficeFetchTask(this)
                .execute(new String[0]);
        }

    }

    //load discounts from JSON
    public void loadDiscountsFromJson(String rawJson) throws JSONException {

        while (discounts.size()>0) discounts.clear();


        // The reply must hold a "vendor" array whose first object has fullname, Company,
        // share_provider_sms and share_provider_email, plus a "provider" array; a missing key or
        // an empty vendor array throws JSONException after discounts has already been emptied.
        JSONObject jsonObject = new JSONObject(rawJson);

        JSONArray vendors = jsonObject.getJSONArray("vendor");
        JSONObject vendor = vendors.getJSONObject(0);
        String fullName = vendor.getString("fullname");
        String company  = vendor.getString("Company");
        String smsShare   = vendor.getString("share_provider_sms");
        String emailShare   = vendor.getString("share_provider_email");


        JSONArray jsonArray = jsonObject.getJSONArray("provider");

        // An empty provider array leaves discounts empty, without the local list entry either.
        if (jsonArray.length()>0) {

            SharedPreferences sharedPrefs = getSharedPreferences("MyPrefsFile", 0);
            LocalDatabase db = LocalDatabase.getInstance();
            // Looks up the current list by the stored user_id and list_id, each defaulting to "";
            // the text returned must parse as an object with an "agents" array.
            String result = db.getListDetails(sharedPrefs.getString("user_id", ""), sharedPrefs.getString("list_id", ""));

            DebugLog.logError("local lists", result);

            JSONObject listObject = new JSONObject(result);
            JSONArray listObjects = listObject.getJSONArray("agents");

            if (listObjects.length() > 0) {

                // Only the first agent row is used.
                JSONObject obj = listObjects.getJSONObject(0);


                String list_id      = obj.getString("list_id");
                String list_name    = obj.getString("list_name");
                String vendor_id    = obj.getString("vendor_id");
                String account_type = obj.getString("account_type");
                String office_id    = obj.getString("office_id");

                // create local listing
                HashMap agent = new HashMap();
                agent.put("is_provider", "0");
                agent.put("list_id", list_id);
                agent.put("list_name", list_name);
                agent.put("vendor_id", vendor_id);
                agent.put("account_type", account_type);
                agent.put("office_id", office_id);
                agent.put("share_provider_sms", smsShare);
                agent.put("share_provider_email", emailShare);
                agent.put("agentname", fullName);
                agent.put("agentcompany", company);

                // Added before any provider, so when present it sits at index 0; is_provider "0"
                // sets it apart, and its name and company come from the vendor object, not the
                // agent row.
                discounts.add(agent);
            }


            // Every key of each provider object is copied with getString, so numbers arrive as
            // text, e.g. {"id":12} becomes "id" mapped to "12".
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = jsonArray.getJSONObject(i);


                HashMap discount = new HashMap();

                Iterator<String> iter = obj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    discount.put(key, obj.getString(key));
                }

                discounts.add(discount);

            }

        }


    }





    /**
     * Sends a blocking HTTP POST and reads the reply on the calling thread, so it must not run on
     * the UI thread. Only a reply whose nested status is "1" is stored in LocalDatabase and sets
     * remoteUpdated; any other status, a parse error or a network error leaves local data
     * unchanged and only prints a stack trace.
     */
    public void fetchDiscountDetails(String agent_id, String list_id) {


        // Create a new HttpClient and Post Header
        DebugLog.logError("message", "start fetching remote discount details");
        HttpClient httpClient = (DefaultHttpClient) HttpClientFactory.getClient();
        HttpPost httppost = new HttpPost(ApiEndpoints.viewDiscountsUrl);

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);

        try {

            LocalDatabase db = LocalDatabase.getInstance();
            // Both values come from LocalDatabase for this vendor and list and are sent as the
            // date and hide_id_str fields.
            String last_update_remote = db.getLastDiscountDate(agent_id, list_id);
            String hide_ids       = db.fetchHideIdsForDiscount(agent_id, list_id);


            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiEndpoints.appBuildNumber));
            nameValuePairs.add(new BasicNameValuePair("app_user_id", prefs.getString("id", "")));
            nameValuePairs.add(new BasicNameValuePair("vendor_id", agent_id));
            nameValuePairs.add(new BasicNameValuePair("list_id", list_id));
            nameValuePairs.add(new BasicNameValuePair("date", last_update_remote));
            nameValuePairs.add(new BasicNameValuePair("hide_id_str", hide_ids));
            DebugLog.logError("nameValuePairs", "" + nameValuePairs);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request
            HttpResponse httpResponse = httpClient.execute(httppost);


            InputStream is = httpResponse.getEntity().getContent();

            String reply = screenController.readStream(is).toString();



            DebugLog.logError("error", "agent_id=" + agent_id + ", list_id=" + list_id + ", last_update_remote=" + last_update_remote + ", hide_ids=" + hide_ids);
            DebugLog.logError("discountDetials ", reply);

            if (reply!=null) {
                if (reply.length()>0) {

                    try {

                        JSONObject rootItem = new JSONObject(reply);
                        String obj = rootItem.getString("status");


                        // The outer status value is read as text and parsed again, so it may be a
                        // nested object or a JSON string; its own status must equal "1", compared
                        // ignoring case.
                        JSONObject subItem = new JSONObject(obj);
                        if (subItem.getString("status").equalsIgnoreCase("1")) {

                            remoteUpdated = true;

                            // update local data for this discount
                            Boolean success = db.saveDiscounts(reply, ApiEndpoints.appBuildNumber);
                            DebugLog.logError("db message: ", "update local discount success=" + success);
                            db.init(this);

                        }

                    } catch (JSONException e) {

                        // A reply that is not the expected JSON is dropped here, leaving
                        // remoteUpdated untouched.
                        e.printStackTrace();
                    }

                }
            }

        } catch (ClientProtocolException e) {
            // Protocol and I/O failures end here, so the caller returns normally with nothing
            // saved.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }





    /**
     * With cached offices it refreshes the view first and checks connectivity with
     * isNetworkAvailable; with none it uses checkInternetWithAlert. For example, no cached offices
     * and no network gives false, so startRefreshDiscounts starts nothing.
     */
    public void loadOfficeList() {

        LocalDatabase db = LocalDatabase.getInstance();
        offices = db.fetchOfficeData(ApiEndpoints.appBuildNumber);
        DebugLog.logError("db message: ","local office list "+offices);

        Boolean connected = true;
        if (offices.size()>0) {

            //refresh local office view now
            refreshOfficeView();
            connected = screenController.isNetworkAvailable();
        } else {

            //check for internet connection
            connected = screenController.checkInternetWithAlert();
        }
        startRefreshDiscounts(connected);
    }

    public void startLoadOfficesTask(Boolean connected) {

        if (connected) {

            // Do the task in background/non UI thread
            new DiscountFetchTask(this)
                .execute(new String[0]);
        }

    }


    public void startDiscountDetailsThread(String discountId) {

        new Thread(new ProviderImageDownloader(this, discountId)).start();
    }


    /**
     * The button update touches a view, so this needs the UI thread; the discount reload then runs
     * in the background.
     */
    public void refreshOfficeView() {

        updateOfficeButton();
        startDiscountLoad();
    }


    /**
     * Each of these three starters creates a fresh thread per call, so calling one twice runs two
     * instances at once.
     */
    public void startDashboardSync() {

        new Thread(new LocalListLoader(this)).start();
    }

    public void startListDashboardSync() {

        new Thread(new ListSyncRunnable(this)).start();
    }

    public void startDiscountLoad() {

        new Thread(new LocalDiscountLoader(this)).start();
    }


    /**
     * Handler() binds to the calling thread's Looper, so this must be called from a Looper thread
     * such as the UI thread. DiscountListHeightAdjuster runs 100 ms later.
     */
    public void scheduleListLayout() {

        android.view.ViewGroup.LayoutParams lp = discountList.getLayoutParams();
        int scrollHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350f, getResources().getDisplayMetrics());

        Handler h = new Handler();
        h.postDelayed(new DiscountListHeightAdjuster(this), 100);
    }

    /**
     * Picks the office whose office_id matches the stored agent_office_id ignoring case, the last
     * match winning because the loop does not stop. For offices with ids "3" and "7" and a stored
     * "7", the index becomes 1 and that office's display_name is shown. An empty office list
     * changes nothing.
     */
    public void updateOfficeButton() {

        if (offices.size()>0) {

            SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
            String office_name = prefs.getString("agent_office_id", "");


            //look in local database
            for (int i=0; i<offices.size(); i++) {

                HashMap dict = (HashMap) offices.get(i);
                String old_office_name = (String)dict.get("office_id");
                if (old_office_name.equalsIgnoreCase(office_name))
                    selectedOfficeIndex = i;
            }

            // A previous selection survives when nothing matches, since the index is only written
            // on a match; 0 is used only when no office was ever chosen.
            if (selectedOfficeIndex<0) selectedOfficeIndex = 0;

            HashMap selectedOffice = (HashMap)offices.get(selectedOfficeIndex);
            String dispalyName = (String)selectedOffice.get("display_name");
            officeButton.setText(dispalyName);

        }
    }

    public void hideKeyboard() {

        InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }


    // LifeCycle
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        screenController.runGarbageCollection();
        // Only request code 7 is acted on: the list is reloaded from the local database when the
        // stored "refresh" flag is "1", and the flag itself is left as it is.
        switch (requestCode) {
            case 7:
                SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
                String refresh = prefs.getString("refresh", "");
                if (refresh.equalsIgnoreCase("1")) {

                    startDiscountLoad();
                }

                break;
        }
    }


    @Override
    public void onBackPressed() {

        Intent backStroke = new Intent();
        // -1 is the value of Activity.RESULT_OK, sent with an empty intent.
        setResult(-1, backStroke);

        finish();

        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.discount_layout);

        screenController = new Analytics(this);
        screenController.runGarbageCollection();


        // Must precede loadOfficeList below, which calls LocalDatabase.getInstance.
        LocalDatabase.initializeInstance(new DatabaseHelper(this));


        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
        String primary_color = prefs.getString("primary_color", "");


        RelativeLayout topBar = (RelativeLayout)findViewById(R.id.top_bar);
        // primary_color must hold a colour string such as "#3366CC"; Color.parseColor throws
        // IllegalArgumentException on the empty default.
        int color = Color.parseColor(primary_color);
        topBar.setBackgroundColor(color);


        noDiscountText = (TextView) findViewById(R.id.noDiscountText);


        searchView = (SearchView) findViewById(R.id.searchView);

        discountList = (ListView) findViewById(R.id.listDiscounts);
        discountList.setFocusable(false);


        officeButton = (Button) findViewById(R.id.officeBtn);

        officeButton.setOnClickListener(new DiscountOfficeClickListener(this));


        // office selection dialog
        officeDialog = new Dialog(this);
        officeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        officeDialog.setContentView(R.layout.multi_section_dialog);
        officeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // ColorDrawable(0) is fully transparent, so only the dialog layout's own background shows.
        officeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        officeDialog.setCanceledOnTouchOutside(true);
        officeDialogList = (ListView) officeDialog.findViewById(R.id.listItems);



        RelativeLayout info_panel = (RelativeLayout) findViewById(R.id.selectionView);
        String account_type = prefs.getString("account_type", "");
        String account_type_id = prefs.getString("account_type_id", "");
        // The same test below chooses the office load path, so the panel is visible exactly when
        // offices are loaded.
        if (!account_type.equalsIgnoreCase("client") && account_type_id.equalsIgnoreCase("10")) {

        	info_panel.setVisibility(View.VISIBLE);

        } else {

            info_panel.setVisibility(View.GONE);
        }

        String screenId = prefs.getString("screen", "");
        // On the list dashboard neither offices nor discounts are loaded here; the two sync
        // threads are started instead.
        if (screenId.equalsIgnoreCase("list_dashboard")) {

            // start background sync
            startDashboardSync();

            // start list sync
            startListDashboardSync();

        } else {

            if (!account_type.equalsIgnoreCase("client") && account_type_id.equalsIgnoreCase("10")) {

                // load office list
                loadOfficeList();

            } else {

                // load discounts from local database
                startDiscountLoad();
            }
        }

        String id = prefs.getString("user_id", "");
        String uid = prefs.getString("id", "");
        screenController.startSessionAndSync(id, uid, "app_general", "Discount List Screen", "");


        // The SearchView's inner text field is found by its platform id name; if the lookup fails,
        // the styling is skipped.
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        if (searchTextView != null) {

            searchTextView.setTextSize(17);

            searchTextView.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, getResources().getDisplayMetrics());
            searchTextView.setPadding(0, padding, 0, 0);
        }

        searchView.requestFocusFromTouch();
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);


        searchView.setOnCloseListener(new DiscountSearchCloseListener(this));

        searchView.setOnQueryTextListener(new DiscountSearchQueryListener(this));
    }





    @Override
    public void onPause() {
        super.onPause();
    }


}
