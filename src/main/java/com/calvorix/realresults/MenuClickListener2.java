package com.calvorix.realresults;

import android.view.View;

/**
 * Dispatches on the row's label text, compared case-insensitively. Renaming a menu label requires
 * the matching change here.
 */
class MenuClickListener2 implements View.OnClickListener {
    final int position;
    final MenuAdapter adapter;

    MenuClickListener2(MenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {


        // "Profile" and "Office Details" lead to the same screen.
        if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Profile") ||
                adapter.activity.menuItems.get(position).equalsIgnoreCase("Office Details")) {
            adapter.activity.openProfile();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("My Account")) {
            adapter.activity.openMyAccount();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Office Admin")) {
            adapter.activity.openOfficeAdmin();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Manage Social")) {
            adapter.activity.openManageSocial();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Reset Password")) {
            adapter.activity.resetPassword();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Support")) {
            adapter.activity.openSupport();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Logout")) {
            adapter.activity.confirmLogout();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Promote My App")) {
            adapter.activity.promoteApp();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Notifications")) {
            adapter.activity.openNotifications();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Login")) {
            adapter.activity.openLogin();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Scheduled Posts")) {
            adapter.activity.openScheduledPosts();
        } else if (adapter.activity.menuItems.get(position).equalsIgnoreCase("Pending Invites")) {
            // Any other label, including "Empty", falls through with no action.
            adapter.activity.openPendingInvites();
        }
    }
}
