/*
 * Receives the result of an upload broadcast and clears what was sent from the local database.
 * Status "1" with isUserActivity "1" deletes the user activities. Status "1" with isUserActivity
 * "0" deletes the user share activities. Any other combination leaves the database alone.
 */
package com.calvorix.realresults;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlator.api.ApiEndpoints;

public class LongInternetServiceReceiver extends BroadcastReceiver {
    /**
     * The action name is the app build number followed by ".SEND_ACTIVITY_MESSAGE", so each build
     * listens on its own action.
     */
    public static final String SEND_ACTIVITY_MESSAGE_ACTION =
            ApiEndpoints.appBuildNumber + ".SEND_ACTIVITY_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logError("LongInternetService LongInternetServiceReceiver", intent.getExtras().toString());
        String status = intent.getStringExtra("status");
        String isUserActivity = intent.getStringExtra("isUserActivity");
        if (status.equalsIgnoreCase("1") && isUserActivity.equalsIgnoreCase("1")) {
            LocalDatabase db = LocalDatabase.getInstance();
            boolean success = db.deleteUserActivities();
            DebugLog.logError("LongInternetService db message: ", "delete user activity success=" + success);
            // The database is initialised again with the receiver's context after each delete.
            db.init(context);
        } else if (status.equalsIgnoreCase("1") && isUserActivity.equalsIgnoreCase("0")) {
            LocalDatabase db = LocalDatabase.getInstance();
            boolean success = db.deleteUserShareActivities();
            DebugLog.logError("LongInternetService db message: ", "delete user share activity success=" + success);
            db.init(context);
        }
    }
}
