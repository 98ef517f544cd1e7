/*
 * Dialog button handler that starts a SetMemberActiveTask for the shown member with active set to
 * "0", whichever button was pressed.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class DeactivateConfirmListener implements DialogInterface.OnClickListener {
  final MemberDetails details;

  DeactivateConfirmListener(MemberDetails paramMemberDetails) {
    this.details = paramMemberDetails;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    new SetMemberActiveTask(this.details, "0").execute(new String[0]);
  }
}
