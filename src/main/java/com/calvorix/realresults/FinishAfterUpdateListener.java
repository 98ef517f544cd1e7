/*
 * After a successful update, confirming the alert closes the edit screen and hands its caller
 * result code -1 (Activity.RESULT_OK) with an "edited" extra of "1".
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;

class FinishAfterUpdateListener implements DialogInterface.OnClickListener {
    final UpdateProviderTask task;

    FinishAfterUpdateListener(UpdateProviderTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("edited", "1");
        this.task.provider.setResult(-1, intent);
        this.task.provider.finish();
    }
}
