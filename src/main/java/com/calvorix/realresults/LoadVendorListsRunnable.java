/*
 * Asks the Lists activity for the agent details of each list. It makes one fetchAgentDetails call
 * per row, passing that row's vendor_id and list_id.
 */
package com.calvorix.realresults;

class LoadVendorListsRunnable implements Runnable {
    final Lists activity;

    LoadVendorListsRunnable(Lists activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        for (int i=0; i<activity.listItems.size(); i++) {
            String vendor_id = activity.listItems.get(i).get("vendor_id");
            String list_id = activity.listItems.get(i).get("list_id");
            activity.fetchAgentDetails(vendor_id, list_id );
        }
    }


}
