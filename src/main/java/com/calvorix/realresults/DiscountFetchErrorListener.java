/*
 * Button handler for the "Can't get discounts data" alert raised by DiscountFetchTask; pressing it
 * cancels the dialog and does nothing more.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DiscountFetchErrorListener implements DialogInterface.OnClickListener {
    final DiscountFetchTask fetchTask;

    DiscountFetchErrorListener(DiscountFetchTask discountFetchTask) {
        this.fetchTask = discountFetchTask;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
