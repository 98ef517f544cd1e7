/*
 * Handles OK on AgentFetchTask's code "3" dialog: it forgets the stored agent, office, account
 * type and list, then returns to the calling screen or opens the office dashboard.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norlator.api.ApiEndpoints;

class ClearAgentClickListener implements android.content.DialogInterface.OnClickListener {

    final AgentFetchTask task;

    ClearAgentClickListener(AgentFetchTask agentfetchtask) {
        super();
        task = agentfetchtask;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        SharedPreferences MyPref = task.dashboard.getSharedPreferences("MyPrefsFile", 0);
        SharedPreferences.Editor editor = MyPref.edit();
        editor.putString("agent_id", "");
        editor.putString("agent_office_id", "");
        editor.putString("agent_account_type", "");
        editor.putString("list_id", "");
        // commit stores the cleared values synchronously, before this screen finishes or the next
        // one starts.
        editor.commit();
        // With is_clientlinkt_app "1" the dashboard finishes with edited "1" for its caller;
        // otherwise the office dashboard opens only in offline mode, and else the user stays here.
        if (MyPref.getString("is_clientlinkt_app","").equalsIgnoreCase("1")) {
            Intent i = new Intent();
            i.putExtra("edited", "1");
            task.dashboard.setResult(-1, i);
            task.dashboard.finish();
        } else if (ApiEndpoints.offlineModeEnabled) {
            Intent i = new Intent(task.dashboard, OfficeDashboard.class);
            task.dashboard.startActivity(i);
        }
    }
}
