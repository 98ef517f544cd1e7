/*
 * Opens one of two list-creation screens from the Lists activity, chosen by the stored
 * is_clientlinkt_app preference, and waits for its result. Both paths use the same intent flags
 * and the same bottom-in animation.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.calvorix.ConnectU.R;

class AddListClickListener implements View.OnClickListener {
    final Lists activity;
    final SharedPreferences mPrefs;
    AddListClickListener(Lists activity, SharedPreferences mPrefs) {
        this.activity = activity;
        this.mPrefs = mPrefs;
    }


    @Override
    public void onClick(View v) {
        String isClientlinktApp = mPrefs.getString("is_clientlinkt_app", "");
        // Only the value "1" picks AddList. A missing preference reads as "", so it falls through
        // to CreateList.
        if (isClientlinktApp.equalsIgnoreCase("1")) {
            Intent i = new Intent(activity, AddList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 2 here and 3 in the other branch let the activity tell the two results
            // apart.
            activity.startActivityForResult(i, 2);
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);
        }
        else {
            Intent i = new Intent(activity, CreateList.class);
            i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(i, 3);
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);

        }
    }



}
