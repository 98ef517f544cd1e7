/*
 * Adapter for the office dialog that mixes item rows with separator rows. addItem and addSeparator
 * append to items; a separator is stored as the string "Separator", and its position goes in a
 * sorted set. getItemViewType checks that set and returns 1 for a separator and 0 for an item.
 * getView inflates a header or an office row to match, and gives each office row an
 * OfficeItemClickListener with its position.
 */
package com.calvorix.realresults;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.util.ArrayList;
import java.util.TreeSet;

class SectionedListAdapter extends BaseAdapter
{

    final AgentList agentList;
    public ArrayList headers;
    public ArrayList items;
    public ArrayList subheaders;
    private TreeSet separatorPositions;

    public void addItem(String s)
    {
        items.add(s);
        notifyDataSetChanged();
    }

    public void addSeparator(String header, String subHeader)
    {
        items.add("Separator");
        headers.add(header);
        subheaders.add(subHeader);
        // The position is the index just added; for example, after two items, a separator lands at
        // index 2.
        separatorPositions.add(Integer.valueOf(-1 + items.size()));
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return null;
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public int getItemViewType(int i)
    {
        byte byte0 = 1;
        if(!separatorPositions.contains(Integer.valueOf(i)))
        byte0 = 0;
        return byte0;
    }

    public View getView(int pos, View convertView, ViewGroup viewgroup)
    {
        int rowType;
        LayoutInflater layoutinflater;
        layoutinflater = (LayoutInflater)agentList.getSystemService("layout_inflater");
        rowType = getItemViewType(pos);
        switch(rowType)
        {
        case 0:
        {
            // A new row is inflated each time, and the passed-in convertView is not reused.
            convertView = layoutinflater.inflate(R.layout.section_item, null);
            TextView tvtext = (TextView)convertView.findViewById(R.id.item);
            tvtext.setText((CharSequence)items.get(pos));
            convertView.setOnClickListener(new OfficeItemClickListener(this, pos, tvtext));
            break;
        }
        case 1:
        {
            convertView = layoutinflater.inflate(R.layout.section_header, null);
            TextView tvheader = (TextView)convertView.findViewById(R.id.header);
            TextView tvsubheader = (TextView)convertView.findViewById(R.id.subheader);
            // Every header row shows the first header, and it hides its subheader view (8 is
            // View.GONE) when the first subheader is blank.
            if(((String)subheaders.get(0)).trim().length() == 0)
            tvsubheader.setVisibility(8);
            tvheader.setText((CharSequence)headers.get(0));
            break;
        }
        default:
            break;
        }
        return convertView;
    }

    public int getViewTypeCount()
    {
        return 2;
    }

    SectionedListAdapter(AgentList agentlist)
    {
        items = new ArrayList();
        headers = new ArrayList();
        subheaders = new ArrayList();
        separatorPositions = new TreeSet();
        agentList = agentlist;
    }
}
