/*
 * Closes the member details screen once the user acknowledges a successful status change, and
 * returns RESULT_OK (-1) with an empty intent to the calling activity.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.Intent;

class FinishActivityListener implements DialogInterface.OnClickListener {
  final SetMemberActiveTask task;

  FinishActivityListener(SetMemberActiveTask paramSetMemberActiveTask) {
    this.task = paramSetMemberActiveTask;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    Intent intent = new Intent();
    this.task.details.setResult(-1, intent);
    this.task.details.finish();
  }
}
