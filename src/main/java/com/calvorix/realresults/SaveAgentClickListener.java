/*
 * Handles OK on AgentFetchTask's code "1" dialog: the office vendor, office, account type and list
 * ids from that reply replace the stored agent and list, and the dashboard is reset and reloaded.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SaveAgentClickListener implements android.content.DialogInterface.OnClickListener {

    final AgentFetchTask task;

    SaveAgentClickListener(AgentFetchTask agentfetchtask) {
        super();
        task = agentfetchtask;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        SharedPreferences pref = task.dashboard.getSharedPreferences("MyPrefsFile", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("agent_id", task.officeVendorId);
        editor.putString("agent_office_id", task.officeOfficeId);
        editor.putString("agent_account_type", task.officeAccountType);
        editor.putString("list_id", task.listId);
        // commit stores the values before clearState and fetchDashboardData run, so any read of
        // these keys during the reload sees the new agent.
        editor.commit();
        task.dashboard.clearState();
        task.dashboard.fetchDashboardData();
    }
}
