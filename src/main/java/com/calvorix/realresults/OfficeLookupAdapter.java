/*
 * Backs the office picker dialog with two row kinds. Adding a section puts a "Separator"
 * placeholder into items and records its index, so getView draws a header at that index and a
 * clickable item row elsewhere. headers and subheaders run parallel to the sections, and each item
 * row passes its raw position to OfficeSelectListener.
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

class OfficeLookupAdapter
  extends BaseAdapter
{
  final OfficeDashboard dashboard;
  public ArrayList items = new ArrayList();
  public ArrayList headers = new ArrayList();
  public ArrayList subheaders = new ArrayList();
  private TreeSet separatorPositions = new TreeSet();
  
  OfficeLookupAdapter(OfficeDashboard dashboard)
  {
    this.dashboard = dashboard;
  }
  
  public void addItem(String item)
  {
    this.items.add(item);
    notifyDataSetChanged();
  }
  
  public void addSection(String header, String subheader)
  {
    this.items.add("Separator");
    this.headers.add(header);
    this.subheaders.add(subheader);
    // Index of the placeholder just added, for example 0 when the section comes first.
    this.separatorPositions.add(Integer.valueOf(this.items.size() - 1));
    notifyDataSetChanged();
  }
  
  public int getCount()
  {
    return this.items.size();
  }
  
  public Object getItem(int position)
  {
    return null;
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public int getItemViewType(int position)
  {
    // Type 1 is a header row and type 0 an item row; these two values match getViewTypeCount.
    if (this.separatorPositions.contains(Integer.valueOf(position))) {
      return 1;
    }
    return 0;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    LayoutInflater inflater = (LayoutInflater)this.dashboard.getSystemService("layout_inflater");
    switch (getItemViewType(position))
    {
    // Only types 0 and 1 occur, so this branch just returns convertView.
    default: 
      return convertView;
    case 0: 
      View itemView = inflater.inflate(R.layout.section_item, null);
      ((TextView)itemView.findViewById(R.id.item)).setText((CharSequence)this.items.get(position));
      // The position counts header rows too, and OfficeSelectListener offsets for them.
      itemView.setOnClickListener(new OfficeSelectListener(this, position));
      return itemView;
    case 1: 
      View headerView = inflater.inflate(R.layout.section_header, null);
      TextView headerText = (TextView)headerView.findViewById(R.id.header);
      TextView subheaderText = (TextView)headerView.findViewById(R.id.subheader);
      // Every header row reads section 0, and a blank subheader such as " " is hidden.
      if (((String)this.subheaders.get(0)).trim().length() == 0) {
        subheaderText.setVisibility(View.GONE);
      }
      headerText.setText((CharSequence)this.headers.get(0));
      return headerView;
    }
  }
  
  public int getViewTypeCount()
  {
    return 2;
  }
}
