/*
 * Handles a tap on a row of the office dialog; position minus one indexes localOffices. When a new
 * office is chosen and it has a user_id, the office is saved to shared preferences as the current
 * agent, office, account type and list, with refresh set to "1". The office button is then
 * relabeled, and the agent list is emptied and redrawn. Agents are reloaded for any tap on an
 * office row, and the dialog closes on every tap.
 */
package com.calvorix.realresults;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

class OfficeItemClickListener
    implements android.view.View.OnClickListener
{

    final SectionedListAdapter adapter;
    final int position;
    final TextView textView;

    public void onClick(View view)
    {
        // The first and last rows are skipped. For example, with 5 items only positions 1 to 3
        // act, selecting offices 0 to 2, and other taps just close the dialog.
        if(position > 0 && position < adapter.items.size() - 1)
        {
            if(adapter.agentList.selectedOfficeIndex != position - 1)
            {
                adapter.agentList.selectedOfficeIndex = position - 1;
                // An office with an empty user_id is still selected and reloaded, but the stored
                // agent settings stay unchanged.
                if(((String)((HashMap)adapter.agentList.localOffices.get(adapter.agentList.selectedOfficeIndex)).get("user_id")).length() > 0)
                {
                    SharedPreferences.Editor editor = adapter.agentList.getSharedPreferences("MyPrefsFile", 0).edit();
                    editor.putString("agent_id", (String)((HashMap)adapter.agentList.localOffices.get(adapter.agentList.selectedOfficeIndex)).get("user_id"));
                    editor.putString("agent_office_id", (String)((HashMap)adapter.agentList.localOffices.get(adapter.agentList.selectedOfficeIndex)).get("office_id"));
                    editor.putString("agent_account_type", (String)((HashMap)adapter.agentList.localOffices.get(adapter.agentList.selectedOfficeIndex)).get("account_type"));
                    editor.putString("list_id", (String)((HashMap)adapter.agentList.localOffices.get(adapter.agentList.selectedOfficeIndex)).get("list_id"));
                    editor.putString("refresh", "1");
                    editor.commit();
                }
                adapter.agentList.officeButton.setText(textView.getText().toString().trim());
                while(adapter.agentList.localAgents.size() > 0)
                adapter.agentList.localAgents.clear();
                adapter.agentList.showAgentList();
            }
            DebugLog.logError("selectOffice=", "" + adapter.agentList.selectedOfficeIndex);
            // This runs even when the already selected office is tapped again.
            adapter.agentList.loadAgents();
        }
        adapter.agentList.officeDialog.dismiss();
    }

    OfficeItemClickListener(SectionedListAdapter sectionedlistadapter, int i, TextView textview)
    {
        adapter = sectionedlistadapter;
        position = i;
        textView = textview;
    }
}
