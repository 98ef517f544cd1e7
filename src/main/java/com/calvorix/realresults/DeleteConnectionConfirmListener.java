/*
 * Confirm handler for deleting a connection. When the network is available it starts a
 * ConnectionSaveTask with isDelete "1" and an empty isShow; otherwise nothing happens.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DeleteConnectionConfirmListener implements DialogInterface.OnClickListener {
    final EditProvider provider;
    DeleteConnectionConfirmListener(EditProvider outer) {
        provider=outer;
    }
    public void onClick(DialogInterface dialog, int id) {
        if (provider.connectionHelper.isNetworkAvailable()) {
            ConnectionSaveTask connectionSaveTask = new ConnectionSaveTask(provider,"1", "");
            connectionSaveTask.execute(new String[0]);
        }
    }
}
