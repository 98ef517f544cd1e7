/*
 * Saves a fetched profile response into the local database and copies the saved values back onto
 * the profile screen. AgentDetailTask starts it on its own thread once the server status is "1".
 * isAgentProfile picks either the agent save or the provider save, and each save returns a map of
 * string values. Either branch may set the shared "refresh" preference flag. The run ends by
 * posting UiRefreshRunnable, so the views are rebuilt on the UI thread from the updated fields.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

import com.norlator.api.ApiEndpoints;

import java.util.HashMap;

class AgentDetailApplier implements Runnable {
    /**
     * Gives access to the response text to save and to the profile screen whose fields are
     * updated.
     */
    final AgentDetailTask task;

    AgentDetailApplier(AgentDetailTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Both branches below assign this map before any read, so the later block always reads the
        // map from the branch that ran.
        HashMap saved = null;
        LocalDatabase database = LocalDatabase.getInstance();
        if (task.profile.isAgentProfile) {
            // The agent save is keyed by the app build number, and its "isSuccess" entry decides
            // whether any field is copied.
            saved = database.saveAgentProfile(task.response, ApiEndpoints.appBuildNumber);
            DebugLog.logError("db message: ", "update local agent profile success=" + (String)saved.get("isSuccess"));
            DebugLog.logError("saveReturn", "" + saved);
            // Only "1", in any letter case, counts as success. On any other value the profile
            // keeps its earlier field values, and the shared block further down is skipped too.
            if (((String)saved.get("isSuccess")).equalsIgnoreCase("1")) {
                task.profile.accountType = (String)saved.get("account_type");
                task.profile.giveReward = (String)saved.get("givereward");
                task.profile.getReward = (String)saved.get("getreward");
                task.profile.programType = (String)saved.get("programtype");
                task.profile.isPro = (String)saved.get("isPro");
                task.profile.fullName = (String)saved.get("fullname");
                task.profile.company = (String)saved.get("company");
                task.profile.location = (String)saved.get("location");
                task.profile.phone = (String)saved.get("phone");
                task.profile.website = (String)saved.get("website");
                task.profile.email = (String)saved.get("email");
                task.profile.description = (String)saved.get("description");
                task.profile.latitudeText = (String)saved.get("latitude");
                task.profile.longitudeText = (String)saved.get("longitude");
                task.profile.showMap = (String)saved.get("show_map");
                task.profile.showAddress = (String)saved.get("show_address");
                task.profile.showRefer = (String)saved.get("show_refer");
                task.profile.secondaryPhone = (String)saved.get("secondary_phone");
                task.profile.showName = (String)saved.get("show_name");
                task.profile.shareAgentSms = (String)saved.get("share_agent_sms");
                task.profile.shareAgentEmail = (String)saved.get("share_agent_email");
                task.profile.agentTitle = (String)saved.get("agent_title");
                task.profile.firstName = (String)saved.get("firstname");
                task.profile.officeId = (String)saved.get("office_id");
                // The refresh flag is raised only when the viewed agent is the one stored under
                // agent_id. For example, stored "42" and providerId "42" set refresh to "1", while
                // viewing agent "43" leaves the flag as it was.
                SharedPreferences preferences = task.profile.getSharedPreferences("MyPrefsFile", 0);
                if (preferences.getString("agent_id", "").equalsIgnoreCase(task.profile.providerId)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("refresh", "1");
                    // commit writes synchronously, which runs here on the worker thread rather
                    // than on the UI thread.
                    editor.commit();
                }
            }
        } else {
            SharedPreferences preferences = task.profile.getSharedPreferences("MyPrefsFile", 0);
            // The provider save is scoped to the agent id stored in preferences and to the
            // profile's list id.
            saved = database.saveProviderDetail(task.response, preferences.getString("agent_id", ""), task.profile.listId);
            DebugLog.logError("db message: ", "update local provider profile success=" + (String)saved.get("isSuccess"));
            DebugLog.logError("saveReturn", "" + saved);
            // Provider fields are copied whatever "isSuccess" reports; any key missing from the
            // map sets its field to null.
            task.profile.fullName = (String)saved.get("fullname");
            task.profile.company = (String)saved.get("company");
            task.profile.location = (String)saved.get("location");
            task.profile.phone = (String)saved.get("phone");
            task.profile.website = (String)saved.get("website");
            task.profile.email = (String)saved.get("email");
            task.profile.description = (String)saved.get("description");
            task.profile.latitudeText = (String)saved.get("latitude");
            task.profile.longitudeText = (String)saved.get("longitude");
            task.profile.showMap = (String)saved.get("show_map");
            task.profile.showAddress = (String)saved.get("show_address");
            task.profile.subcategoryId = (String)saved.get("subcategory_id");
            task.profile.category = (String)saved.get("category");
            task.profile.address = (String)saved.get("address");
            task.profile.zip = (String)saved.get("zip");
            task.profile.city = (String)saved.get("city");
            task.profile.state = (String)saved.get("state");
            task.profile.stateId = (String)saved.get("state_id");
            task.profile.country = (String)saved.get("country");
            task.profile.countryId = (String)saved.get("country_id");
            task.profile.shareProviderSms = (String)saved.get("share_provider_sms");
            task.profile.shareProviderEmail = (String)saved.get("share_provider_email");
            task.profile.discount = (String)saved.get("discount");
            task.profile.discountOn = (String)saved.get("discount_on");
            task.profile.discountTitle = (String)saved.get("discount_title");
            task.profile.adFlag = (String)saved.get("ad");
            task.profile.headerColor = (String)saved.get("header_color");
            // For providers the refresh flag is raised on every run, with no check against the
            // stored agent.
            android.content.SharedPreferences.Editor editor = preferences.edit();
            editor.putString("refresh", "1");
            editor.commit();
        }

        // Runs after either save, with the profile whose fields were just reassigned.
        database.init(task.profile);
        // This shared subset is reassigned for providers, and for agents only when the save
        // reported success. HashMap.get returns null for any absent key, so that field becomes
        // null.
        if (!task.profile.isAgentProfile || ((String)saved.get("isSuccess")).equalsIgnoreCase("1")) {
        // These assignments come after database.init, so whatever init does, these fields end up
        // holding the map's values. For agents this also sets category, which the agent branch
        // above does not copy.
        task.profile.accountType = (String)saved.get("account_type");
        task.profile.fullName = (String)saved.get("fullname");
        task.profile.company = (String)saved.get("company");
        task.profile.category = (String)saved.get("category");
        task.profile.giveReward = (String)saved.get("givereward");
        task.profile.getReward = (String)saved.get("getreward");
        task.profile.programType = (String)saved.get("programtype");
        task.profile.isPro = (String)saved.get("isPro");
        task.profile.location = (String)saved.get("location");
        task.profile.phone = (String)saved.get("phone");
        task.profile.website = (String)saved.get("website");
        task.profile.email = (String)saved.get("email");
        task.profile.description = (String)saved.get("description");
        task.profile.latitudeText = (String)saved.get("latitude");
        task.profile.longitudeText = (String)saved.get("longitude");
        }
        // This runs on a worker thread, so the view rebuild is handed to the UI thread.
        task.profile.runOnUiThread(new UiRefreshRunnable(this));
    }
}
