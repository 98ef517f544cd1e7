/*
 * Button handler that does nothing; the alert's own button handling closes it.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SaveFailureListener implements DialogInterface.OnClickListener {
    final ConnectionSaveTask task;
    SaveFailureListener(ConnectionSaveTask outer) {
        task=outer;
    }
    public void onClick(DialogInterface dialog, int id) {
    }
}
