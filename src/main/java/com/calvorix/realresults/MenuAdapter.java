/*
 * List adapter for the settings menu, with one row per string in the activity's sections list.
 * Each row is inflated from text_cell. An "Empty" entry becomes a blank grey spacer; any other
 * entry becomes a white row showing its text. Every row gets a SettingsMenuClickListener bound to
 * its position.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

class MenuAdapter extends BaseAdapter {
    final SettingsActivity activity;

    MenuAdapter(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {

        return activity.sections.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the section string.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cell = mInflater.inflate(R.layout.text_cell, null);

        TextView cellText = (TextView) cell.findViewById(R.id.cellText);
        TextView headerText = (TextView) cell.findViewById(R.id.headerText);
        RelativeLayout parentLayout = (RelativeLayout) cell
                .findViewById(R.id.parentLayout);

        // The match ignores case. Spacer rows keep the text view's space with INVISIBLE but show
        // no label.
        if (activity.sections.get(position).equalsIgnoreCase("Empty")) {
            cellText.setVisibility(View.INVISIBLE);
            headerText.setVisibility(View.GONE);

            parentLayout.setBackgroundColor(Color.parseColor("#f6f6f6"));

        } else {
            headerText.setVisibility(View.GONE);
            cellText.setVisibility(View.VISIBLE);

            cellText.setText(activity.sections.get(position));
            parentLayout.setBackgroundColor(Color.WHITE);

        }

        cell.setOnClickListener(new SettingsMenuClickListener(this, position));

        return cell;
    }
}
