/*
 * Sets the agent dashboard's share button and add button (myFab) from its owner, editable, share
 * and business flags, tints the share icon for business lists, and then reads the provider-editing
 * rules stored in the local database. Owners see both buttons, while other users see each button
 * only when its own flag is "1". A stored "disable_provider_add" of "1" then hides the add button
 * for client and agent accounts, whatever the earlier steps chose. The run ends by calling
 * clearState on the dashboard.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.calvorix.ConnectU.R;
import com.norlator.api.ApiEndpoints;

import org.json.JSONException;
import org.json.JSONObject;

class DashboardInitializer implements Runnable {
    final AgentDashboard dashboard;

    DashboardInitializer(AgentDashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = dashboard.getSharedPreferences("MyPrefsFile", 0);

        if (dashboard.owner.equalsIgnoreCase("1")) {
            dashboard.shareButton.setVisibility(View.VISIBLE);
            dashboard.myFab.setVisibility(View.VISIBLE);
        } else {
            if (dashboard.listEditable.equalsIgnoreCase("1")) {
                dashboard.myFab.setVisibility(View.VISIBLE);
            } else {
                dashboard.myFab.setVisibility(View.GONE);
            }

            if (dashboard.listShare.equalsIgnoreCase("1")) {
                dashboard.shareButton.setVisibility(View.VISIBLE);
            } else {
                dashboard.shareButton.setVisibility(View.GONE);
            }
        }
        if (dashboard.businessList.equalsIgnoreCase("1")) {
            dashboard.shareButton.setImageResource(R.mipmap.icon_share);
            String srString = sharedPreferences.getString("primary_color", "");
            // The white-background flag defaults to "1" when ApiEndpoints.loggingEnabled is set
            // and to "0" otherwise; a non-empty stored "is_background_white" replaces it.
            String isBackgroundWhite = ApiEndpoints.loggingEnabled ? "1" : "0";
            if (sharedPreferences.getString("is_background_white", "") != null && sharedPreferences.getString("is_background_white", "").length() > 0) {

                isBackgroundWhite = sharedPreferences.getString("is_background_white", "");
            }
            if (isBackgroundWhite.equalsIgnoreCase("1")) {
                // On a white background the icon takes the stored primary color, so
                // "primary_color" must be a string Color.parseColor accepts, such as "#RRGGBB".
                dashboard.shareButton.setColorFilter(Color.parseColor(srString), PorterDuff.Mode.SRC_ATOP);
            } else {
                dashboard.shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        }
        String localProviderEditableString = LocalDatabase.getInstance().getProviderEditable(ApiEndpoints.appBuildNumber);
        DebugLog.logError("db message: ", "local providerEditable " + localProviderEditableString);
        // When the stored value is missing or empty, pendingValue and restrictDrag keep their
        // previous values. A JSON error is only printed, and a field assigned before the error
        // keeps its new value.
        if (localProviderEditableString != null && localProviderEditableString.length() > 0) {
            try {
                final JSONObject jObj = new JSONObject(localProviderEditableString);
                dashboard.pendingValue = jObj.getString("disable_provider_add");
                dashboard.restrictDrag = jObj.getString("disable_provider_sort");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after the flag checks above, so for these account types it can hide a button that
        // was just made visible.
        if ((sharedPreferences.getString("account_type", "").equalsIgnoreCase("client") || sharedPreferences.getString("account_type", "").equalsIgnoreCase("agent")) && dashboard.pendingValue.equalsIgnoreCase("1")) {
            dashboard.myFab.setVisibility(View.GONE);// adding providers is disabled
        }

        dashboard.clearState();
    }
}
