/*
 * Opens the agent dashboard for the list row whose position was captured when the adapter bound
 * its view-detail button.
 */
package com.calvorix.realresults;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ListsAdapter adapter;
    final int position;

    ItemClickListener(ListsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        adapter.activity.openAgentDashboard(position);
    }


}
