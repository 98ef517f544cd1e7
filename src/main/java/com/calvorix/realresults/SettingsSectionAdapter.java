/*
 * List adapter that mixes section header rows and plain item rows in one list. addSection appends
 * a "Separator" placeholder to items and records its index in separators, while addItem appends a
 * plain label. getItemViewType checks that index set to choose the header or the item layout. Each
 * item row gets a SettingsOfficeSelectListener for its position, and that listener reads adminFlag
 * and activity from this adapter.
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

class SettingsSectionAdapter extends BaseAdapter {
    /**
     * Holds both item labels and "Separator" placeholders, so its size is the total row count.
     */
    public ArrayList items = new ArrayList<String>();
    public ArrayList headers = new ArrayList<String>();
    public ArrayList subheaders = new ArrayList<String>();
    /**
     * Sorted indices in items of the header rows.
     */
    private TreeSet separators = new TreeSet();
    final SettingsActivity activity;
    String adminFlag = "0";

    public SettingsSectionAdapter(SettingsActivity activity, String adminFlag) {
        this.activity = activity;
        this.adminFlag = adminFlag;
    }

    public void addItem(final String item) {
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    public void addSection(String title, String subtitle) {
        this.items.add("Separator");
        this.headers.add(title);
        this.subheaders.add(subtitle);
        // Index of the placeholder just appended. For example, the first section added to an empty
        // adapter gets 0.
        this.separators.add(this.items.size() - 1);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every row, so no data can be fetched by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return this.separators.contains(position) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a new row.
        View row = null;
        int rowType = getItemViewType(position);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (rowType) {
            case 0:
                row = inflater.inflate(R.layout.section_item, null);
                TextView text = (TextView) row.findViewById(R.id.item);
                text.setText(this.items.get(position).toString());

                row.setOnClickListener(new SettingsOfficeSelectListener(this, position));


                break;

            case 1:
                row = inflater.inflate(R.layout.section_header, null);
                TextView header = (TextView) row.findViewById(R.id.header);
                TextView subheader = (TextView) row.findViewById(R.id.subheader);

                // Header rows take their title and subtitle from the first section added, not from
                // their own index. A blank or whitespace-only subtitle hides the subheader.
                if ((this.subheaders.get(0).toString()).trim().length() == 0) {
                    subheader.setVisibility(View.GONE);
                }
                header.setText(this.headers.get(0).toString());

                break;
        }

        return row;
    }
}
