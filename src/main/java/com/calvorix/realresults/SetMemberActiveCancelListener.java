/*
 * Button handler for the member status result dialogs whose click does nothing, so the details
 * screen stays open after a failure message.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class SetMemberActiveCancelListener implements DialogInterface.OnClickListener {
  final SetMemberActiveTask task;

  SetMemberActiveCancelListener(SetMemberActiveTask paramSetMemberActiveTask) {
    this.task = paramSetMemberActiveTask;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
