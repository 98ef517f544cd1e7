/*
 * OK handler for the vendor data error alert. It cancels the dialog and takes no other action.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class VendorErrorListener implements android.content.DialogInterface.OnClickListener {
	
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
    final VendorInfoTask this_task;
    VendorErrorListener(VendorInfoTask vendorinfotask) {
        this_task = vendorinfotask;
    }
}
