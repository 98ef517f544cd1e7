/*
 * Handles the dialog choice that makes the viewed agent the user's agent. When the stored
 * client_login_require flag is "1", it runs AgentSaveTask to register the agent with the server
 * first. Otherwise it stores the agent, office, account type and list ids in preferences and opens
 * the tab activity directly.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

class LoginChoiceListener implements DialogInterface.OnClickListener {
    final AgentProfile profile;

    LoginChoiceListener(AgentProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences preferences = profile.getSharedPreferences("MyPrefsFile", 0);
        if (preferences.getString("client_login_require", "").equalsIgnoreCase("1")) {
            (new AgentSaveTask(profile)).execute(new String[0]);
        } else {
            android.content.SharedPreferences.Editor editor = preferences.edit();
            editor.putString("agent_id", profile.providerId);
            editor.putString("agent_office_id", profile.officeId);
            editor.putString("agent_account_type", profile.accountType);
            editor.putString("list_id", profile.listId);
            // The ids are committed before the tab activity starts, so that screen can read them
            // from preferences.
            editor.commit();
            Intent intent = new Intent(profile, tabActivity.class);
            intent.addFlags(4194304);
            intent.addFlags(67108864);
            profile.startActivity(intent);
        }
    }
}
