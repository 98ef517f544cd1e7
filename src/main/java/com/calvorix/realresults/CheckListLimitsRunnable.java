/*
 * Refreshes the user status, then hides the activity's add button when both list quotas are used
 * up.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;

class CheckListLimitsRunnable implements Runnable {
    final Lists activity;
    final SharedPreferences mPrefs;

    CheckListLimitsRunnable(Lists activity, SharedPreferences mPrefs) {
        this.activity = activity;
        this.mPrefs = mPrefs;

    }


    @Override
    public void run() {
        // The user status, with the list limits, is refreshed before the limit check. This also
        // happens for the client app, which skips the check.
        activity.syncHelper.refreshUserStatus();
        String is_clientlinkt_app = mPrefs.getString("is_clientlinkt_app", "");
        if (!is_clientlinkt_app.equalsIgnoreCase("1")) {
            int max_private_lists = mPrefs.getInt("max_private_lists", 0);
            int max_public_lists = mPrefs.getInt("max_public_lists", 0);
            int private_list_count = mPrefs.getInt("private_list_count", 0);
            int public_list_count = mPrefs.getInt("public_list_count", 0);
            DebugLog.logError("error", "max_private_lists="+max_private_lists+", max_public_lists="+max_public_lists+", private_list_count="+private_list_count+", public_list_count="+public_list_count);
            // Both quotas must be met to hide the button. For example, public 1 of 1 with private
            // 1 of 2 keeps it. Missing preferences read as 0, so 0 >= 0 holds on both sides and
            // the button is hidden.
            if (public_list_count >= max_public_lists && private_list_count >= max_private_lists) {
                // Views may only be changed on the UI thread, so the change is handed off there.
                activity.runOnUiThread(new HideLimitBannerRunnable(this));
            }
        }
    }





}
