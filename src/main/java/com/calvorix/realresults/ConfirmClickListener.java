/*
 * Confirm handler for the agent dialog. It copies the chosen agent's vendor_id, list_id, office_id
 * and account_type into preferences as agent_id, list_id, agent_office_id and agent_account_type,
 * then opens the dashboard.
 */
package com.calvorix.realresults;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.HashMap;

class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final AgentCellClickListener listener;
  
  ConfirmClickListener(AgentCellClickListener listener)
  {
    this.listener = listener;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    // The row is read by the position captured at tap time; here vendor_id becomes agent_id,
    // whereas the office-selection paths store user_id.
    String vendorId = (String)((HashMap)this.listener.adapter.dashboard.agents.get(this.listener.position)).get("vendor_id");
    String listId = (String)((HashMap)this.listener.adapter.dashboard.agents.get(this.listener.position)).get("list_id");
    String officeId = (String)((HashMap)this.listener.adapter.dashboard.agents.get(this.listener.position)).get("office_id");
    String accountType = (String)((HashMap)this.listener.adapter.dashboard.agents.get(this.listener.position)).get("account_type");
    SharedPreferences.Editor editor = this.listener.adapter.dashboard.getSharedPreferences("MyPrefsFile", 0).edit();
    editor.putString("agent_id", vendorId);
    editor.putString("list_id", listId);
    editor.putString("agent_office_id", officeId);
    editor.putString("agent_account_type", accountType);
    // commit() writes synchronously, so the values are saved before openDashboard runs.
    editor.commit();
    this.listener.adapter.dashboard.openDashboard();
  }
}
