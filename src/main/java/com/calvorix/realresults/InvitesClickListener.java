/*
 * Click handler that closes the pending-invites screen through finishWithResult.
 */
package com.calvorix.realresults;

import android.view.View;

class InvitesClickListener
  implements View.OnClickListener
{
  final PendingInvites pendingInvites;
  
  InvitesClickListener(PendingInvites pendingInvites)
  {
    this.pendingInvites = pendingInvites;
  }
  
  public void onClick(View view)
  {
    this.pendingInvites.finishWithResult();
  }
}
