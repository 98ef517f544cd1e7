/*
 * Handles a tap on a pending invite's decline control by logging the row position and starting an
 * InviteResponseTask for that row with the value "0", the counterpart of accept.
 */
package com.calvorix.realresults;

import android.view.View;

class DeclineClickListener implements View.OnClickListener {

  final PendingInviteAdapter adapter;
  final int position;

  DeclineClickListener(PendingInviteAdapter _adapter, int _position) {
    adapter = _adapter;
    position = _position;
  }

  @Override
  public void onClick(View v) {
    DebugLog.logError("decline is clicked", "position=" + position);
    InviteResponseTask responseTask = new InviteResponseTask(
        adapter.invites, "0", position);
    responseTask.execute(new String[0]);
  }

}
