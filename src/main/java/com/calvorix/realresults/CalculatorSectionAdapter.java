/*
 * List adapter for the Calculator's term picker that keeps plain rows and section header rows in
 * one items list. addSection appends a "Separator" placeholder and records its index in
 * separatorPositions. getItemViewType checks that set to choose the layout, and getView gives each
 * plain row a CalculatorItemClickListener, which writes the chosen term back to the calculator.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.util.ArrayList;
import java.util.TreeSet;

class CalculatorSectionAdapter extends BaseAdapter {
	final Calculator calculator;

	CalculatorSectionAdapter(Calculator calculator1) {
		calculator = calculator1;
	}

	/**
	 * Holds the text of every row, with "Separator" at header positions; its size is what getCount
	 * reports.
	 */
	public ArrayList items = new ArrayList();
	public ArrayList headers = new ArrayList();
	public ArrayList subheaders = new ArrayList();

	/**
	 * Indices in items of the header rows, kept sorted by the TreeSet.
	 */
	private TreeSet separatorPositions = new TreeSet();

	public void addItem(final String item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void addSection(String header, String subheader) {
		items.add("Separator");
		headers.add(header);
		subheaders.add(subheader);
		// The index is taken after the add, so a section added after two items is recorded at 2.
		separatorPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int arg0) {
		return null;
	}

	@Override
	public long getItemId(final int arg0) {
		return arg0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Header positions use layout type 1 and all other positions type 0, matching the count of
		// two view types.
		return separatorPositions.contains(position) ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// Each call inflates a fresh row from the chosen layout.
		LayoutInflater inflater = (LayoutInflater) calculator.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		switch (getItemViewType(position)) {
		case 0:
			convertView = inflater.inflate(R.layout.section_item, null);
			TextView item = (TextView) convertView.findViewById(R.id.item);
			item.setText((CharSequence) items.get(position));
			// The listener keeps this row's position and TextView; item text must be numeric
			// because the handler parses it as the term.
			convertView.setOnClickListener(new CalculatorItemClickListener(this, position, item));
			break;
		case 1:
			convertView = inflater.inflate(R.layout.section_header, null);

			TextView header = (TextView) convertView.findViewById(R.id.header);
			TextView subHeader = (TextView) convertView.findViewById(R.id.subheader);
			// A first subheader that is blank after trimming hides the subheader view; header text
			// comes from headers.get(0).
			if (subheaders.get(0).toString().trim().length() == 0) {
				subHeader.setVisibility(View.GONE);
			}
			header.setText((CharSequence) headers.get(0));
			break;
		}

		return convertView;
	}
}
