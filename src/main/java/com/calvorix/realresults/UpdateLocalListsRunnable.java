package com.calvorix.realresults;

import android.content.Context;
import android.content.SharedPreferences;

class UpdateLocalListsRunnable implements Runnable {
    final FetchListStatusTask task;



    UpdateLocalListsRunnable(FetchListStatusTask task) {
        this.task = task;
    }


    @Override
    public void run() {
        LocalDatabase mgr = LocalDatabase.getInstance();
        SharedPreferences mPrefs = task.activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // Runs on a plain thread. lastUpdate may still be "" if the response lacked last_update.
        // Saving comes before init.
        boolean insertSuccess = mgr.saveLists(task.activity.listItems, mPrefs.getString("user_id", ""), task.lastUpdate);
        DebugLog.logError("db message: ", "update local list success=" + insertSuccess);
        mgr.init(task.activity);
    }


}
