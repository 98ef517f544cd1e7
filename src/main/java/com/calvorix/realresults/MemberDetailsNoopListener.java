/*
 * Dialog button handler whose onClick is empty, so pressing the button only lets the dialog close
 * through the standard button handling.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class MemberDetailsNoopListener implements DialogInterface.OnClickListener {
  final MemberDetails details;

  MemberDetailsNoopListener(MemberDetails paramMemberDetails) {
    this.details = paramMemberDetails;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
