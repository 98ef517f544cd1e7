/*
 * OK handler after a successful save. It returns RESULT_OK to the caller with the extra edited set
 * to "1", then finishes the activity held by the task.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class SaveSuccessListener implements DialogInterface.OnClickListener {
    final ConnectionSaveTask task;
    SaveSuccessListener(ConnectionSaveTask outer) {
        task=outer;
    }
    public void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent();
        intent.putExtra("edited", "1");
        task.provider.setResult(Activity.RESULT_OK,intent);
        task.provider.finish();
    }
}
