/*
 * Handles a tap in the office picker. An office row stores that office's user_id, list_id,
 * office_id and account_type in preferences and opens the dashboard. The dialog is dismissed on
 * every tap, so the header and Cancel rows simply close it.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.view.View;

import java.util.HashMap;

class OfficeSelectListener
  implements View.OnClickListener
{
  final OfficeLookupAdapter adapter;
  final int position;
  
  OfficeSelectListener(OfficeLookupAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  public void onClick(View view)
  {
    // Skip the header row and the trailing "Cancel" row
    if ((this.position > 0) && (this.position < this.adapter.items.size() - 1))
    {
      // Row positions run one ahead of officeAgents because of the header; for example, row 2
      // reads officeAgents[1].
      String agentId = (String)((HashMap)this.adapter.dashboard.officeAgents.get(this.position - 1)).get("user_id");
      String officeId = (String)((HashMap)this.adapter.dashboard.officeAgents.get(this.position - 1)).get("office_id");
      String accountType = (String)((HashMap)this.adapter.dashboard.officeAgents.get(this.position - 1)).get("account_type");
      String listId = (String)((HashMap)this.adapter.dashboard.officeAgents.get(this.position - 1)).get("list_id");
      SharedPreferences.Editor editor = this.adapter.dashboard.getSharedPreferences("MyPrefsFile", 0).edit();
      editor.putString("agent_id", agentId);
      editor.putString("list_id", listId);
      editor.putString("agent_office_id", officeId);
      editor.putString("agent_account_type", accountType);
      editor.commit();
      this.adapter.dashboard.openDashboard();
    }
    this.adapter.dashboard.searchDialog.dismiss();
  }
}
