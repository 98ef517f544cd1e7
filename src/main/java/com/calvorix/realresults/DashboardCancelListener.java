/*
 * Dialog button listener that only cancels its own dialog. The dashboard reference is stored but
 * not read in this class.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DashboardCancelListener implements DialogInterface.OnClickListener {
    final AgentDashboard dashboard;

    DashboardCancelListener(AgentDashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
