/*
 * Row tap handler for the pending-invite list; onClick is empty, so row taps do nothing.
 */
package com.calvorix.realresults;

import android.view.View;

class RowClickListener implements View.OnClickListener {

  final PendingInviteAdapter adapter;

  RowClickListener(PendingInviteAdapter _adapter) {
    adapter = _adapter;
  }

  @Override
  public void onClick(View v) {
  }

}
