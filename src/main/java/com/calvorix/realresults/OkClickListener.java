/*
 * OK-button handler for the inactive-agent dialog; it does nothing, and the AlertDialog closes
 * itself.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class OkClickListener
  implements DialogInterface.OnClickListener
{
  final AgentCellClickListener listener;
  
  OkClickListener(AgentCellClickListener listener)
  {
    this.listener = listener;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
