/*
 * Cancels the dialog whose button was pressed, which also runs any cancel listener set on that
 * dialog.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ShareListCancelListener implements android.content.DialogInterface.OnClickListener {
    final ShareList list;

    ShareListCancelListener(ShareList l) { list = l; }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
