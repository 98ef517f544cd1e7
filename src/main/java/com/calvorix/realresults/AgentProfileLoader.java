/*
 * Turns the agent details held in dashboard.jsonData into screen extras and opens either the
 * referral form or the agent profile. onPreExecute always shows a cancelable wait dialog,
 * doInBackground copies the first vendor entry into the string fields and builds a one-line
 * location, and onPostExecute starts the chosen screen for a result only if that dialog is still
 * showing. The mode given to the constructor picks the screen, and the JSON must already be in
 * dashboard.jsonData.
 */
package com.calvorix.realresults;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AgentProfileLoader extends AsyncTask {

    final AgentDashboard dashboard;
    String agentId;
    String officeId;
    String fullName;
    String company;
    String categoryName;
    String giveReward;
    String reward;
    String programType;
    String isPro;
    String primaryPhone;
    String website;
    String email;
    String description;
    String accountType;
    String shareAgentSms;
    String shareAgentEmail;
    String address;
    String city;
    String state;
    String country;
    String zip;
    /**
     * Address, city, state, country and zip joined by loadAgentDetails; stays "" when all of them
     * are blank.
     */
    String location;
    String title;
    String latitude;
    String longitude;
    String showMap;
    String showAddress;
    String mode;
    String shareAgentFacebook;
    String shareAgentTwitter;
    String agentProfileLink;
    String listId;
    String secondaryPhone;
    String showRefer;
    String businessList;
    String showName;

    public AgentProfileLoader(AgentDashboard dashboard, String mode) {
        super();
        agentId = "";
        officeId = "";
        fullName = "";
        company = "";
        categoryName = "";
        giveReward = "";
        reward = "";
        programType = "";
        isPro = "";
        primaryPhone = "";
        website = "";
        email = "";
        description = "";
        accountType = "";
        shareAgentSms = "";
        shareAgentEmail = "";
        address = "";
        city = "";
        state = "";
        country = "";
        zip = "";
        location = "";
        title = "";
        latitude = "";
        longitude = "";
        showMap = "";
        showAddress = "";
        this.mode = "";
        shareAgentFacebook = "";
        shareAgentTwitter = "";
        agentProfileLink = "";
        listId = "";
        secondaryPhone = "";
        showRefer = "";
        businessList = "";
        showName = "";
        this.dashboard = dashboard;
        this.mode = mode;
    }

    /**
     * Copies vendor[0] key by key into the fields; a missing key throws JSONException, which stops
     * the copy there, so that field and all later ones stay "" while the screen still opens with
     * the values read so far.
     */
    protected String loadAgentDetails(String... aurl) {
        try {
            JSONObject jsonObj = new JSONObject(dashboard.jsonData);
            JSONArray jsonArray = jsonObj.getJSONArray("vendor");
            // Only the first vendor entry is used; an empty array also ends in JSONException
            // before any field is set.
            JSONObject jo = jsonArray.getJSONObject(0);
            agentId = "" + jo.getString("id");
            officeId = "" + jo.getString("office_id");
            listId = "" + jo.getString("list_id");
            showRefer = "" + jo.getString("show_refer");
            businessList = "" + jo.getString("business_list");
            secondaryPhone = "" + jo.getString("secondary_phone");
            title = "" + jo.getString("title");
            fullName = "" + jo.getString("fullname");
            company = "" + jo.getString("Company");
            categoryName = "" + jo.getString("category_name");
            giveReward = "" + jo.getString("give_reward");
            reward = "" + jo.getString("reward");
            programType = "" + jo.getString("program_type");
            isPro = "" + jo.getString("isPro");
            primaryPhone = "" + jo.getString("primary_phone");
            website = "" + jo.getString("Website");
            email = "" + jo.getString("email");
            description = "" + jo.getString("description");
            accountType = "" + jo.getString("account_type");
            shareAgentSms = "" + jo.getString("share_agent_sms");
            shareAgentEmail = "" + jo.getString("share_agent_email");
            showMap = "" + jo.getString("show_map");
            showAddress = "" + jo.getString("show_address");
            shareAgentFacebook = "" + jo.getString("share_agent_facebook");
            shareAgentTwitter = "" + jo.getString("share_agent_twitter");
            agentProfileLink = "" + jo.getString("agent_profile_link");
            showName = "" + jo.getString("show_name");
            address = "" + jo.getString("Address");
            city = "" + jo.getString("City");
            state = "" + jo.getString("State");
            country = "" + jo.getString("Country");
            zip = "" + jo.getString("zip");
            latitude = "" + jo.getString("latitude");
            longitude = "" + jo.getString("longitude");
            // Each non-empty part is appended with a trailing ", " except zip, which is appended
            // bare.
            if (address.length() > 0) {
                location += address + ", ";
            }
            if (city.length() > 0) {
                location += city + ", ";
            }
            if (state.length() > 0) {
                location += state + ", ";
            }
            if (country.length() > 0) {
                location += country + ", ";
            }
            if (zip.length() > 0) {
                location += zip;
            }
            // Removes the ", " left when zip is empty; for example address "", city "Austin",
            // state "TX", country "US", zip "" builds "Austin, TX, US, " and ends as "Austin, TX,
            // US". With all parts empty location stays "".
            if (location.length() > 2 && location.substring(location.length() - 2, location.length()).equalsIgnoreCase(", ")) {
                location = location.substring(0, location.length() - 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void openAgentScreen(String result) {
        // Navigation happens only while the wait dialog is up; if the user cancelled it during
        // parsing, no screen is opened.
        if (dashboard.progressDialog != null && dashboard.progressDialog.isShowing()) {
            // mode "1" opens the referral form, anything else the agent profile
            if (mode.equalsIgnoreCase("1")) {
                // The referral form gets a subset of the fields and reports back with request code
                // 5.
                Intent i = new Intent(dashboard, SubmitReferals.class);
                i.addFlags(0x400000);
                i.addFlags(0x4000000);
                i.putExtra("id", agentId);
                i.putExtra("list_id", listId);
                i.putExtra("company", company);
                i.putExtra("fullname", fullName);
                i.putExtra("category", categoryName);
                i.putExtra("givereward", giveReward);
                i.putExtra("getreward", reward);
                i.putExtra("programtype", programType);
                i.putExtra("isPro", isPro);
                i.putExtra("location", location);
                dashboard.startActivityForResult(i, 5);
            } else {
                // The profile screen reports back with request code 4; address, city, state,
                // country and zip reach it only through the combined location.
                Intent i = new Intent(dashboard, AgentProfile.class);
                i.addFlags(0x400000);
                i.addFlags(0x4000000);
                i.putExtra("id", agentId);
                i.putExtra("office_id", officeId);
                i.putExtra("list_id", listId);
                i.putExtra("show_refer", showRefer);
                i.putExtra("show_name", showName);
                i.putExtra("business_list", businessList);
                i.putExtra("secondary_phone", secondaryPhone);
                i.putExtra("share_agent_sms", shareAgentSms);
                i.putExtra("share_agent_email", shareAgentEmail);
                i.putExtra("account_type", accountType);
                i.putExtra("company", company);
                i.putExtra("fullname", fullName);
                i.putExtra("category", categoryName);
                i.putExtra("givereward", giveReward);
                i.putExtra("getreward", reward);
                i.putExtra("programtype", programType);
                i.putExtra("isPro", isPro);
                i.putExtra("location", location);
                i.putExtra("phone", primaryPhone);
                i.putExtra("website", website);
                i.putExtra("email", email);
                i.putExtra("latitude", latitude);
                i.putExtra("longitude", longitude);
                // The title is sent only when the dashboard enables agent titles and one was
                // parsed; otherwise agent_title is "", so the extra is always present.
                if (dashboard.agentTitleEnabled && title.length() > 0) {
                    i.putExtra("agent_title", title);
                } else {
                    i.putExtra("agent_title", "");
                }
                i.putExtra("description", description);
                // agentProfile and selected are booleans, unlike the other extras, which are all
                // strings.
                i.putExtra("agentProfile", true);
                i.putExtra("selected", true);
                i.putExtra("show_map", showMap);
                i.putExtra("show_address", showAddress);
                i.putExtra("share_agent_facebook", shareAgentFacebook);
                i.putExtra("share_agent_twitter", shareAgentTwitter);
                i.putExtra("agent_profile_link", agentProfileLink);
                dashboard.startActivityForResult(i, 4);
            }
        }
        // The dialog is dismissed whether or not a screen was opened.
        dashboard.progressDialog.dismiss();
        super.onPostExecute(result);
    }

    protected Object doInBackground(Object[] aobj) {
        return loadAgentDetails((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        openAgentScreen((String) obj);
    }

    protected void onPreExecute() {
        // Each run puts a new wait dialog in dashboard.progressDialog; its cancelable flag is what
        // lets the user skip navigation in openAgentScreen.
        dashboard.progressDialog = new ProgressDialog(dashboard, 1);
        dashboard.progressDialog.setMessage("Please Wait");
        dashboard.progressDialog.setCancelable(true);
        dashboard.progressDialog.show();
        super.onPreExecute();
    }
}
