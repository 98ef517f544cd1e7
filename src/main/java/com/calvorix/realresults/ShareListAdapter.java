/*
 * Renders ShareList.sections as rows, one per string, styling each by its text. "Empty" becomes a
 * blank grey spacer, "OTHER SHARING OPTION:" a grey header, and anything else a white row whose
 * clicks go to ShareListItemClickListener.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

class ShareListAdapter extends BaseAdapter {

    final ShareList list;

    ShareListAdapter(ShareList l) { list = l; }

    @Override
    public int getCount() { return list.sections.size(); }

    /**
     * Returns the position itself rather than the section string; click handling reads sections by
     * position instead.
     */
    @Override
    public Object getItem(int position) { return position; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) list.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // visibility settings and listener from scratch.
        View listItem = inflater.inflate(R.layout.text_cell, null);

        TextView textView = (TextView) listItem.findViewById(R.id.cellText);
        TextView headerText = (TextView) listItem.findViewById(R.id.headerText);
        RelativeLayout parentLayout = (RelativeLayout) listItem.findViewById(R.id.parentLayout);

        // Labels are compared ignoring case, so "empty" is also treated as a spacer.
        if (list.sections.get(position).equalsIgnoreCase("Empty")) {
            textView.setVisibility(View.INVISIBLE);
            headerText.setVisibility(View.GONE);
            parentLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
        } else if (list.sections.get(position).equalsIgnoreCase("OTHER SHARING OPTION:")) {
            headerText.setText(list.sections.get(position));
            headerText.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            parentLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));
        } else {
            headerText.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(list.sections.get(position));
            parentLayout.setBackgroundColor(Color.WHITE);
        }
        // Every row, spacers and headers included, gets a listener; the listener ignores labels it
        // does not know.
        listItem.setOnClickListener(new ShareListItemClickListener(this, position));

        return listItem;
    }
}
