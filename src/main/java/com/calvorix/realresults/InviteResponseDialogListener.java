/*
 * Runs when the invite-response dialog is clicked. On status "1" it removes the answered row,
 * refreshes the list and updates the header, and it closes the screen once no invites remain.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class InviteResponseDialogListener implements
    android.content.DialogInterface.OnClickListener {
  final InviteResponseTask task;

  InviteResponseDialogListener(InviteResponseTask _task) {
    task = _task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (task.status.equalsIgnoreCase("1")) {
      // Only an accepted invite sets addedFlag to "1"; a decline just removes the row.
      if (task.accept.equalsIgnoreCase("1"))
        task.invites.addedFlag = "1";
      task.invites.invites.remove(task.row);
      task.invites.invitesAdapter.notifyDataSetChanged();
      if (task.invites.invites.size() == 0) {
        task.invites.staticText
            .setText("You have no current notifications or pending list invites.");
        task.invites.finishWithResult();
      }
      else
        task.invites.staticText.setText("You have pending list invites.");
    }
  }

}
