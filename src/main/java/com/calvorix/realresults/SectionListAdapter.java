/*
 * List adapter for the profile screen's picker dialog that mixes section header rows with plain
 * text rows. addSection appends a "Separator" placeholder and records its index, getItemViewType
 * uses that record to choose the header or item layout, and each item row gets a
 * PickerItemClickListener carrying its position. That listener reads mode to choose between
 * country and state handling.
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

class SectionListAdapter extends BaseAdapter
{
	final ClientProfile profile;
	
	public int mode;
	public ArrayList items = new ArrayList();
	public ArrayList headers = new ArrayList();
	public ArrayList subheaders = new ArrayList();
	
	SectionListAdapter(ClientProfile profile)
	{
		this.profile = profile;
	}
	
	/**
	 * Indices in items that are headers; e.g. addSection then two addItem calls give items
	 * [Separator, A, B] and {0}, so row 0 is a header and rows 1 and 2 are items.
	 */
	private TreeSet separatorPositions = new TreeSet();
	
	public void addItem(final String item)
	{
		items.add(item);
		notifyDataSetChanged();
	}
	
	public void addSection(String header,String subheader)
	{
		items.add("Separator");
		headers.add(header);
		subheaders.add(subheader);
		separatorPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position)
	{
		if(separatorPositions.contains(position))
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A new view is inflated for every row; the recycled view passed in is not reused.
		LayoutInflater inflator = (LayoutInflater) profile.getSystemService("layout_inflater");
		
		int type = getItemViewType(position);
		switch(type)
		{
			case 0:
				view = inflator.inflate(R.layout.section_item, null);
				TextView item = (TextView) view.findViewById(R.id.item);
				item.setText((String)items.get(position));
				view.setOnClickListener(new PickerItemClickListener(this,position,item));
				break;
			case 1:
				view = inflator.inflate(R.layout.section_header, null);
				TextView header = (TextView) view.findViewById(R.id.header);
				TextView subheader = (TextView) view.findViewById(R.id.subheader);
				// A blank subheader hides its view.
				if(((String)subheaders.get(0)).trim().length()==0)
				{
					subheader.setVisibility(View.GONE);
				}
				header.setText((String)headers.get(0));
				break;
		}
		return view;
	}
}
