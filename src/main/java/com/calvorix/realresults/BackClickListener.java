/*
 * Closes the agent dashboard and hands an edit flag back to the screen that started it.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AgentDashboard activity;



    BackClickListener(AgentDashboard activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        DebugLog.logError("error", "click on back");
        SharedPreferences mPrefs;
        Intent data = new Intent();

        // The flag comes from the "edited" preference, not from this screen's own state. The
        // result is always RESULT_OK, and it carries the extra "edited"="1" only when that
        // preference equals "1".
        mPrefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String edited = mPrefs.getString("edited", "");
        DebugLog.logError("edited", edited);
        if (edited.equalsIgnoreCase("1")) {
            data.putExtra("edited","1");
        }
        activity.setResult(activity.RESULT_OK, data);
        activity.finish();
    }
}
