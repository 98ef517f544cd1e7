/*
 * Cancel-button handler for the agent confirmation dialog that does nothing; the AlertDialog
 * dismisses itself after any button click.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;

class AgentCellCancelListener
  implements DialogInterface.OnClickListener
{
  final AgentCellClickListener listener;
  
  AgentCellCancelListener(AgentCellClickListener listener)
  {
    this.listener = listener;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
