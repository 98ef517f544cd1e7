/*
 * Turns a tap on an agent row into a profile load: the row position picks an entry from the agent
 * list now shown, and that entry's vendor_id and list_id go to loadAgentProfile on the adapter's
 * activity.
 */
package com.calvorix.realresults;

import android.view.View;

import java.util.HashMap;

class AgentClickListener
    implements android.view.View.OnClickListener
{

    final AgentListAdapter adapter;
    final int position;

    public void onClick(View view)
    {
        String vendorId;
        String listId;
        // This is the same list choice as in AgentListAdapter.getCount and getView, so the
        // position indexes the list the row was drawn from.
        if(!adapter.agentList.isFiltering || adapter.agentList.isSearchOpened)
        {
            vendorId = (String)((HashMap)adapter.agentList.localAgents.get(position)).get("vendor_id");
            listId = (String)((HashMap)adapter.agentList.localAgents.get(position)).get("list_id");
        } else
        {
            vendorId = (String)((HashMap)adapter.agentList.filteredAgents.get(position)).get("vendor_id");
            listId = (String)((HashMap)adapter.agentList.filteredAgents.get(position)).get("list_id");
        }
        adapter.agentList.loadAgentProfile(vendorId, listId);
    }

    AgentClickListener(AgentListAdapter agentlistadapter, int i)
    {
        adapter = agentlistadapter;
        position = i;
    }
}
