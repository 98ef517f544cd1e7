/*
 * List adapter for the payment frequency chooser. items holds the row text in order; each section
 * header takes a slot holding the string Separator, its title and label go to headers and
 * subheaders, and its index goes to separatorPositions. getItemViewType returns 1 for those
 * indexes and 0 otherwise, and getView inflates a header or a clickable row to match. Each row
 * gets a PaymentFrequencyClickListener carrying its position.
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

class PaymentFrequencyAdapter extends BaseAdapter {
    final MortgageCalculator calculator;

    public ArrayList items = new ArrayList();
    public ArrayList headers = new ArrayList();
    public ArrayList subheaders = new ArrayList();
    
    private TreeSet separatorPositions = new TreeSet();
    
    PaymentFrequencyAdapter(final MortgageCalculator calculator) {
	this.calculator = calculator;
    }
    
    public void addItem(final String item) {
	this.items.add(item);
	// Each addition notifies the list so it redraws at once.
	this.notifyDataSetChanged();
    }
    
    public void addSectionHeader(final String title, final String label) {
	this.items.add("Separator");
	this.headers.add(title);
	this.subheaders.add(label);
	// Records the index of the slot just added. With the header added first, it is 0.
	this.separatorPositions.add(this.items.size() - 1);
	this.notifyDataSetChanged();
    }
    
    public int getCount() {
	return this.items.size();
    }
    
    public Object getItem(final int position) {
	// No item objects are returned. Rows are built only from items, headers and subheaders.
	return null;
    }
    
    public long getItemId(final int position) {
	return position;
    }
    
    public int getItemViewType(final int position) {
	return this.separatorPositions.contains(position) ? 1 : 0;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
	final LayoutInflater inflater = (LayoutInflater) this.calculator
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	switch (this.getItemViewType(position)) {
	case 0:
	    // Both view types inflate a fresh layout, so convertView is never reused and each call
	    // builds a new row.
	    convertView = inflater.inflate(R.layout.section_item, null);
	    final TextView itemLabel = (TextView) convertView.findViewById(R.id.item);
	    itemLabel.setText((String) this.items.get(position));
	    
	    // The listener captures this position. It treats position 0 as the header and shifts the
	    // rest down by one.
	    convertView.setOnClickListener(new PaymentFrequencyClickListener(this, position, itemLabel));
	    break;
	case 1:
	    convertView = inflater.inflate(R.layout.section_header, null);
	    final TextView headerLabel = (TextView) convertView.findViewById(R.id.header);
	    final TextView subheaderLabel = (TextView) convertView.findViewById(R.id.subheader);
	    // The subheader view is hidden when the first stored label is blank after trimming.
	    if (((String) this.subheaders.get(0)).trim().length() == 0) {
		subheaderLabel.setVisibility(View.GONE);
	    }
	    headerLabel.setText((String) this.headers.get(0));
	}
	
	return convertView;
    }
    
    @Override
    public int getViewTypeCount() {
	// Two types, matching the 0 and 1 returned by getItemViewType.
	return 2;
    }
}
