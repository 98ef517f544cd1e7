/*
 * Handles a tap on a row of the office picker. Position 0 is the header and only closes the
 * dialog. Position p selects officeList entry p - 1, saves that office as the current agent in
 * MyPrefsFile, and opens AgentProfileEdit for it with request code 1. The adapter's admin flag
 * decides whether the editor opens as an admin profile or as an office profile.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class SettingsOfficeSelectListener implements View.OnClickListener {
    final int position;
    final SettingsSectionAdapter adapter;

    SettingsOfficeSelectListener(SettingsSectionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (position > 0) {
            // For example, tapping row 3 selects officeList index 2. The choice is kept on the
            // activity for later use.
            adapter.activity.selectedPosition = position - 1;

            SharedPreferences prefs = adapter.activity.getSharedPreferences(
                    "MyPrefsFile", 0);
            SharedPreferences.Editor editor = prefs.edit();

            // Agent preferences and the refresh marker are written only when the office's user_id
            // is non-empty. The editor still opens either way, with that user_id as vendor_id.
            if (adapter.activity.officeList.get(adapter.activity.selectedPosition)
                    .get("user_id").length() > 0) {
                editor.putString("agent_id", adapter.activity.officeList.get(
                        adapter.activity.selectedPosition).get("user_id"));
                editor.putString("agent_office_id",
                        adapter.activity.officeList
                                .get(adapter.activity.selectedPosition).get(
                                "office_id"));
                editor.putString("agent_account_type",
                        adapter.activity.officeList
                                .get(adapter.activity.selectedPosition).get(
                                "account_type"));
                editor.putString("list_id", adapter.activity.officeList
                        .get(adapter.activity.selectedPosition).get("list_id"));
                editor.putString("refresh", "1");
            }

            // commit writes synchronously, so the agent values are stored before AgentProfileEdit
            // starts.
            editor.commit();

            Intent editProfile = new Intent(adapter.activity, AgentProfileEdit.class);
            editProfile.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // CLEAR_TOP closes any activities above an existing AgentProfileEdit in the task,
            // instead of stacking a new copy.
            editProfile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            editProfile.putExtra("vendor_id",
                    adapter.activity.officeList.get(adapter.activity.selectedPosition)
                            .get("user_id"));
            editProfile.putExtra("office_id",
                    adapter.activity.officeList.get(adapter.activity.selectedPosition)
                            .get("office_id"));

            // A flag of "1", in any case, opens the admin view; anything else opens the office
            // view. The two extras always take opposite values.
            if (adapter.adminFlag.equalsIgnoreCase("1")) {
                editProfile.putExtra("officeProfile", "0");
                editProfile.putExtra("adminProfile", "1");
            } else {
                editProfile.putExtra("officeProfile", "1");
                editProfile.putExtra("adminProfile", "0");
            }

            adapter.activity.startActivityForResult(editProfile, 1);

        }

        // Runs on every tap, the header included, so the picker always closes.
        adapter.activity.sectionDialog.dismiss();
    }
}
