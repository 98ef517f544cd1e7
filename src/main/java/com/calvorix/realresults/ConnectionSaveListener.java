/*
 * Dialog button handler. When the network is available it starts a ConnectionSaveTask with
 * isDelete "0" and the activity's current showFlag; with no network it does nothing.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class ConnectionSaveListener implements DialogInterface.OnClickListener {
    final EditProvider provider;
    ConnectionSaveListener(EditProvider outer) {
        provider=outer;
    }
    public void onClick(DialogInterface dialog, int id) {
        if ( provider.connectionHelper.isNetworkAvailable()){
            ConnectionSaveTask connectionSaveTask = new ConnectionSaveTask(provider,"0", provider.showFlag);

            connectionSaveTask.execute(new String[0]);
        }
    }
}
