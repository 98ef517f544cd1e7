/*
 * Routes a tap on a settings menu row to the matching screen or action on SettingsActivity. It
 * finds the row's label in the activity's sections list using the position captured when the row
 * was built.
 */
package com.calvorix.realresults;

import android.view.View;

class SettingsMenuClickListener implements View.OnClickListener {
    final int position;
    final MenuAdapter adapter;

    SettingsMenuClickListener(MenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * The sections list is read at click time, not when the row was drawn.
     */
    @Override
    public void onClick(View v) {


        // Matching ignores case and compares the whole label. "Profile" and "Office Details" open
        // the same screen. A label with no branch here, such as "Empty", does nothing.
        if (adapter.activity.sections.get(position).equalsIgnoreCase("Profile") ||
                adapter.activity.sections.get(position).equalsIgnoreCase("Office Details")) {
            adapter.activity.openProfile();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("My Account")) {
            adapter.activity.openAdminProfile();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("Office Admin")) {
            adapter.activity.openOfficeAdmin();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("Manage Social")) {
            adapter.activity.openConnectSocial();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("Reset Password")) {
            adapter.activity.openResetPassword();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("Support")) {
            adapter.activity.openSupport();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("Logout")) {
            // Logout goes through a confirmation step instead of logging out at once.
            adapter.activity.confirmLogout();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("Promote My App")) {
            adapter.activity.openPromoteApp();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("Notifications")) {
            adapter.activity.openNotifications();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("Login")) {
            adapter.activity.openLogin();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("Scheduled Posts")) {
            adapter.activity.openWeeklySchedule();
        } else if (adapter.activity.sections.get(position).equalsIgnoreCase("Pending Invites")) {
            adapter.activity.openPendingInvites();
        }
    }
}
