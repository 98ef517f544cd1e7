/*
 * Backs a sectioned list in which header rows and item rows share one items list. Header rows are
 * stored as the placeholder string Separator, with their titles kept in the parallel headers and
 * subheaders lists. separatorPositions remembers which indexes are headers, and getItemViewType
 * uses it to pick the layout in getView. Item rows get a SectionItemClickListener.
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

class SectionAdapter extends BaseAdapter {

    public ArrayList items = new ArrayList();
    public ArrayList headers = new ArrayList();
    public ArrayList subheaders = new ArrayList();

    /**
     * Indexes are recorded at insertion time, so rows must be added in display order; nothing is
     * ever removed.
     */
    private final TreeSet separatorPositions = new TreeSet();

    final DiscountList discountList;

    SectionAdapter(DiscountList discountList){
        this.discountList = discountList;
    }

    public void addItem(final String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeader(String headerTitle, String subheaderTitle) {
        items.add("Separator");
        headers.add(headerTitle);
        subheaders.add(subheaderTitle);
        // For example, with two items already added, this header lands at index 2, and 2 is the
        // index recorded.
        separatorPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Separator rows are view type 1, ordinary items view type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (separatorPositions.contains(position))
            return 1;

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Item and separator views
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        LayoutInflater inflater = (LayoutInflater) discountList.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        int rowType = getItemViewType(position);

        switch (rowType) {

            case 0:
                    // convertView is overwritten here, so each call inflates a new view.
                    v = inflater.inflate(R.layout.section_item, null);
                    final TextView item = (TextView) v.findViewById(R.id.item);
                    item.setText((String) items.get(position));

                    v.setOnClickListener(new SectionItemClickListener(this, position, item));

                break;

            case 1:
                    v = inflater.inflate(R.layout.section_header, null);
                    final TextView header = (TextView) v.findViewById(R.id.header);
                    final TextView subheader = (TextView) v.findViewById(R.id.subheader);
                    // Header rows always read the first headers and subheaders entries. A blank
                    // first subheader hides the subheader view, and the subheader text is never
                    // set.
                    if (((String)subheaders.get(0)).trim().length() == 0) subheader.setVisibility(View.GONE);
                    header.setText((String) headers.get(0));

                break;
        }

        return v;
    }
}
