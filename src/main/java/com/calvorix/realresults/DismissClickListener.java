/*
 * OK handler for AgentFetchTask's generic error dialog; it only closes the dialog and changes no
 * state.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {

    final AgentFetchTask task;

    DismissClickListener(AgentFetchTask agentfetchtask) {
        super();
        task = agentfetchtask;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
