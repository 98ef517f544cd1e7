/*
 * Opens the pending invites screen over the Lists activity and waits for its result under request
 * code 1. It uses the same flags and bottom-in animation as adding a list.
 */
package com.calvorix.realresults;

import android.content.Intent;
import android.view.View;

import com.calvorix.ConnectU.R;

class PendingInvitesClickListener implements View.OnClickListener {
    final Lists activity;



    PendingInvitesClickListener(Lists activity) {
        this.activity = activity;

    }


    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, PendingInvites.class);
        i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(i, 1);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay);

    }



}
