/*
 * Picker list for EditProvider, built from plain strings with header rows mixed in. addSection
 * appends a "Separator" placeholder to items and records its index, so getItemViewType marks that
 * row as type 1; addItem appends a selectable row of type 0. For example, one section then two
 * items gives items ["Separator", a, b] with separator index 0. Each item row gets a
 * ProviderPickerClickListener holding its position.
 */
package com.calvorix.realresults;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.util.ArrayList;
import java.util.TreeSet;

class ProviderPickerAdapter extends BaseAdapter {
	/**
	 * Read by ProviderPickerClickListener: 3 selects country handling and 4 selects state
	 * handling.
	 */
	public int mode;
	private TreeSet separatorPositions = new TreeSet();
	final EditProvider provider;
	public ArrayList items = new ArrayList();
	public ArrayList headers = new ArrayList();
	public ArrayList subheaders = new ArrayList();

	ProviderPickerAdapter(final EditProvider provider)
	{
		this.provider = provider;
	}

	public void addItem(String element) {
		items.add(element);
		notifyDataSetChanged();
	}

	public void addSection(String element, String subheader) {
		items.add("Separator");
		headers.add(element);
		subheaders.add(subheader);
		separatorPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount()
	{
		// Must cover every value getItemViewType returns, which are 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return separatorPositions.contains(position) ? 1 : 0;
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int rowType = getItemViewType(position);

		LayoutInflater inflater = (LayoutInflater) provider.getSystemService(Application.LAYOUT_INFLATER_SERVICE);

		switch (rowType)
		{
		case 0:
			convertView = inflater.inflate(R.layout.section_item, null);
			TextView label = (TextView) convertView.findViewById(R.id.item);
			label.setText((String) items.get(position));
			convertView.setOnClickListener(new ProviderPickerClickListener(this, position, label));
			break;
		case 1:
			convertView = inflater.inflate(R.layout.section_header, null);
			TextView header = (TextView) convertView.findViewById(R.id.header);
			TextView subheader = (TextView) convertView.findViewById(R.id.subheader);
			// Header rows take their text from the first recorded header, and hide the subheader
			// when the first subheader is blank.
			if (((String) subheaders.get(0)).trim().length() == 0)
				subheader.setVisibility(View.GONE);
			header.setText((String) headers.get(0));
		}

		return convertView;
	}
}
