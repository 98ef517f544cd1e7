/*
 * Handles a tap on a discount row by re-reading that row from the list DiscountList currently
 * shows. Only for rows marked is_provider "1" does it hide the keyboard and ask the screen
 * controller to open the agent profile, passing the position, the whole active list and lastQuery.
 * Taps on other rows do nothing.
 */
package com.calvorix.realresults;

import android.view.View;

class DiscountCellClickListener implements View.OnClickListener {
    final DiscountCellAdapter adapter;
    final int position;

    DiscountCellClickListener(DiscountCellAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        String providerFlag;
        if (adapter.discountList.filtering){
            providerFlag = adapter.discountList.filteredDiscounts.get(position).get("is_provider");
        } else {
            providerFlag = adapter.discountList.discounts.get(position).get("is_provider");
        }

        if ( providerFlag.equalsIgnoreCase("1")) {
            adapter.discountList.hideKeyboard();
            if (adapter.discountList.filtering){
                adapter.discountList.screenController.openAgentProfile(position, adapter.discountList.filteredDiscounts, adapter.discountList.lastQuery);
            } else {
                adapter.discountList.screenController.openAgentProfile(position, adapter.discountList.discounts, adapter.discountList.lastQuery);
            }
        }
    }
}
