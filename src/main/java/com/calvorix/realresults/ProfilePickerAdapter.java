/*
 * A two-type list adapter for ProfileEdit's picker dialog. Section headers are marked by their
 * positions in separatorPositions, and plain rows are strings in items. addSection and addItem
 * append in call order, so the caller decides the row layout. Plain rows get a SelectItemListener,
 * which reads mode, items and the activity to apply the tapped choice.
 */
package com.calvorix.realresults;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

class ProfilePickerAdapter extends BaseAdapter {
    /**
     * Holds every row in order. Header rows are stored as the placeholder "Separator", so
     * positions match the list's positions.
     */
    public ArrayList items;
    public ArrayList headers;
    public ArrayList subheaders;
    /**
     * Set by the caller after the rows are added. SelectItemListener handles 1 as category, 3 as
     * country and 4 as state; any other value only closes the dialog.
     */
    public int mode;
    final ProfileEdit activity;
    private TreeSet separatorPositions;

    ProfilePickerAdapter(ProfileEdit profileedit) {
        super();
        items = new ArrayList();
        headers = new ArrayList();
        subheaders = new ArrayList();
        separatorPositions = new TreeSet();
        activity = profileedit;
    }

    public void addItem(String s)
    {
        items.add(s);
        notifyDataSetChanged();
    }

    public void addSection(String s, String s1)
    {
        items.add("Separator");
        headers.add(s);
        subheaders.add(s1);
        // The header's position is the index just added; for example, the first addSection on an
        // empty adapter records 0.
        separatorPositions.add(Integer.valueOf(-1 + items.size()));
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        // Returns null for every position; the row text is read from items directly.
        return null;
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public int getItemViewType(int i)
    {
        int j;
        if(separatorPositions.contains(Integer.valueOf(i)))
            j = 1;
        else
            j = 0;
        return j;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // A new view is inflated on every call, and the passed-in view is replaced.
        LayoutInflater layoutinflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        switch(getItemViewType(i))
        {
        case 0:
            View view1 = layoutinflater.inflate(com.calvorix.ConnectU.R.layout.section_item, null);
            TextView textview = (TextView)view1.findViewById(com.calvorix.ConnectU.R.id.item);
            String s = (String)items.get(i);
            textview.setText(s);
            view = view1;
            view1.setOnClickListener(new SelectItemListener(this, i, textview));
            break;

        case 1:
            view = layoutinflater.inflate(com.calvorix.ConnectU.R.layout.section_header, null);
            TextView textview1 = (TextView)view.findViewById(com.calvorix.ConnectU.R.id.header);
            TextView textview2 = (TextView)view.findViewById(com.calvorix.ConnectU.R.id.subheader);
            // Every header row reads headers and subheaders at index 0. A blank subheader is
            // hidden with visibility 8 (GONE).
            if(((String)subheaders.get(0)).trim().length() == 0)
                textview2.setVisibility(8);
            textview1.setText((String)headers.get(0));
            break;
        }
        return view;
    }

    public int getViewTypeCount()
    {
        return 2;
    }

}
