/*
 * Runs on a worker thread started by AgentDetailFetchTask. It saves the fetched response through
 * saveAgentDetails with the build number and user_id, logs whether that succeeded, reinitialises
 * the database with the activity and then posts AgentDetailRefreshRunnable to the UI thread.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlator.api.ApiEndpoints;

class AgentDetailStoreRunnable implements Runnable {

    final AgentDetailFetchTask ins;

    AgentDetailStoreRunnable(AgentDetailFetchTask ins) {
        this.ins = ins;
    }

    @Override
    public void run() {
        LocalDatabase db = LocalDatabase.getInstance();
        String appVersion = ApiEndpoints.appBuildNumber;
        SharedPreferences settings = ins.owner.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        boolean success = db.saveAgentDetails(ins.remoteData, appVersion, settings.getString("user_id", ""));
        DebugLog.logError("db message: ", "update local agent detail success=" + success);
        // Reinitialisation and the UI refresh both happen whatever saveAgentDetails returned.
        db.init(ins.owner);
        ins.owner.runOnUiThread(new AgentDetailRefreshRunnable(this));
    }
}
