/*
 * Asks the Lists activity for the discount details of each list. It makes one call per row, in
 * list order, passing that row's vendor_id and list_id.
 */
package com.calvorix.realresults;

class LoadListDetailsRunnable implements Runnable {
    final Lists activity;

    LoadListDetailsRunnable(Lists activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        for (int i=0; i<activity.listItems.size(); i++) {
            String vendor_id = activity.listItems.get(i).get("vendor_id");
            String list_id = activity.listItems.get(i).get("list_id");
            activity.fetchDiscountDetails(vendor_id, list_id);
        }
    }


}
