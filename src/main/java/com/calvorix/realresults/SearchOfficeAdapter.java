/*
 * List adapter for the office picker dialog. It mixes two row types in one items list: plain text
 * rows and section headers, whose positions are kept in a sorted set. addItem and addSection
 * append a row and notify the list. getView inflates either a header layout or an item layout for
 * each position and attaches a SearchOfficeClickListener to each item row.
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

class SearchOfficeAdapter extends BaseAdapter {

    final SearchActivity owner;

    public ArrayList items = new ArrayList();

    public ArrayList headers = new ArrayList();

    public ArrayList subheaders = new ArrayList();

    /**
     * Positions in items that hold the "Separator" placeholder. getItemViewType looks positions up
     * here instead of comparing text, so an office named "Separator" still renders as an item.
     */
    private TreeSet separatorPositions = new TreeSet();

    SearchOfficeAdapter(SearchActivity owner) {
        this.owner = owner;
    }

    public void addItem(final String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addSection(final String header, final String subheader) {
        items.add("Separator");
        headers.add(header);
        subheaders.add(subheader);
        // The separator's position is its index just after it is added. For example, the first
        // call on an empty adapter records 0.
        separatorPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is an item row and type 1 is a section header, matching getItemViewType.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null for every position. SearchOfficeClickListener reads adapter.items
        // directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return (separatorPositions.contains(position)) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row; the passed convertView is not reused.
        LayoutInflater vi = (LayoutInflater) owner.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        switch (getItemViewType(position)) {
            case 0:
                convertView = vi.inflate(R.layout.section_item, null);
                final TextView item = (TextView) convertView.findViewById(R.id.item);
                item.setText(((String) items.get(position)));
                convertView.setOnClickListener(new SearchOfficeClickListener(this, position, item));
                break;
            case 1:
                convertView = vi.inflate(R.layout.section_header, null);
                final TextView header = (TextView) convertView.findViewById(R.id.header);
                final TextView subheader = (TextView) convertView.findViewById(R.id.subheader);
                // Every header row shows the first section's header, whatever its position. The
                // subheader view is hidden when the first subheader is blank after trimming, such
                // as the " " that OfficeButtonClickListener passes.
                if (((String) subheaders.get(0)).trim().length() == 0) {
                    subheader.setVisibility(View.GONE);
                }
                header.setText((String) headers.get(0));
                break;
        }
        return convertView;
    }
}
