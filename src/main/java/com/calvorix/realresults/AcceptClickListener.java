/*
 * Handles a tap on a pending invite's accept control by logging the row position and starting an
 * InviteResponseTask for that row with the value "1".
 */
package com.calvorix.realresults;

import android.view.View;

class AcceptClickListener implements View.OnClickListener {

  final PendingInviteAdapter adapter;
  final int position;

  AcceptClickListener(PendingInviteAdapter _adapter, int _position) {
    adapter = _adapter;
    position = _position;
  }

  @Override
  public void onClick(View v) {
    DebugLog.logError("accept is clicked", "position=" + position);
    InviteResponseTask responseTask = new InviteResponseTask(
        adapter.invites, "1", position);
    responseTask.execute(new String[0]);
  }

}
