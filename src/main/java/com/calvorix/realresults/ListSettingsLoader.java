/*
 * Reads the current agent's list settings from dashboard.jsonData and opens the list settings
 * screen with them. doInBackground copies the first vendor entry into string fields, and
 * onPostExecute packs them into extras and starts the screen for request code 1 with an entry
 * animation. Unlike AgentProfileLoader it shows no wait dialog and opens the screen even when
 * parsing failed.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.os.AsyncTask;

import com.calvorix.ConnectU.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ListSettingsLoader extends AsyncTask {
    final AgentDashboard dashboard;
    String agentId;
    String listId;
    String accountType;
    String listName;
    String listDescription;
    String listShare;
    String listCreate;
    String listAdded;
    String userBusinessListId;
    String showListing;
    String listingUrl;
    String showCalculator;
    String email;
    String owner;
    String businessList;
    String listOption;
    String showRefer;
    String inviteCode;
    String independentList;
    String reward;
    String officeId;
    String canBeRemoved;

    ListSettingsLoader(AgentDashboard dashboard) {
        super();
        agentId = "";
        listId = "";
        accountType = "";
        listName = "";
        listDescription = "";
        listShare = "";
        listCreate = "";
        listAdded = "";
        userBusinessListId = "";
        showListing = "";
        listingUrl = "";
        showCalculator = "";
        email = "";
        owner = "";
        businessList = "";
        listOption = "";
        showRefer = "";
        inviteCode = "";
        independentList = "";
        reward = "";
        officeId = "";
        canBeRemoved = "";
        this.dashboard = dashboard;
    }

    /**
     * A missing key throws JSONException, which stops the copy at that key; that field and all
     * later ones keep "" and are still sent as extras.
     */
    protected String loadListDetails(String... aurl) {
        try {
            JSONObject jsonObj = new JSONObject(dashboard.jsonData);
            JSONArray jsonArray = jsonObj.getJSONArray("vendor");
            // Only the first vendor element is read; if it is absent the copy stops before any
            // field is set.
            JSONObject jo = jsonArray.getJSONObject(0);
            agentId = jo.getString("id");
            accountType = jo.getString("account_type");
            officeId = jo.getString("office_id");
            listId = jo.getString("list_id");
            listName = jo.getString("list_name");
            listDescription = jo.getString("list_description");
            listShare = jo.getString("list_share");
            listCreate = jo.getString("list_create");
            listAdded = jo.getString("list_added");
            userBusinessListId = jo.getString("user_business_list_id");
            showListing = jo.getString("show_listing");
            listingUrl = jo.getString("listing_url");
            showCalculator = jo.getString("show_calculator");
            email = jo.getString("email");
            listingUrl = jo.getString("listing_url");
            owner = jo.getString("owner");
            businessList = jo.getString("business_list");
            listOption = jo.getString("listOption");
            showRefer = jo.getString("show_refer");
            inviteCode = jo.getString("invite_code");
            independentList = jo.getString("independent_list");
            reward = jo.getString("reward");
            canBeRemoved = jo.getString("can_be_remove");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void openListSettings(String result) {
        Intent i = new Intent(dashboard, ListSettings.class);
        i.addFlags(0x400000);
        i.addFlags(0x4000000);
        // Some extra names differ from the field names: agentId goes as vendor_id and businessList
        // as business.
        i.putExtra("vendor_id", agentId);
        i.putExtra("office_id", officeId);
        i.putExtra("account_type", accountType);
        i.putExtra("list_id", listId);
        i.putExtra("list_name", listName);
        i.putExtra("list_description", listDescription);
        i.putExtra("list_share", listShare);
        i.putExtra("list_create", listCreate);
        i.putExtra("list_added", listAdded);
        i.putExtra("user_business_list_id", userBusinessListId);
        i.putExtra("show_listing", showListing);
        i.putExtra("listing_url", listingUrl);
        i.putExtra("show_calculator", showCalculator);
        i.putExtra("email", email);
        i.putExtra("owner", owner);
        i.putExtra("business", businessList);
        i.putExtra("listOption", listOption);
        i.putExtra("show_refer", showRefer);
        i.putExtra("invite_code", inviteCode);
        i.putExtra("independent_list", independentList);
        i.putExtra("reward", reward);
        i.putExtra("can_be_remove", canBeRemoved);
        // Request code 1 is what the dashboard's result callback receives when this screen
        // returns.
        dashboard.startActivityForResult(i, 1);
        // Applies the push_bottom_in and stay animations to this transition; Android takes them
        // only when called right after the activity is started.
        dashboard.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);
        super.onPostExecute(result);
    }

    protected Object doInBackground(Object[] aobj) {
        return loadListDetails((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        openListSettings((String) obj);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
