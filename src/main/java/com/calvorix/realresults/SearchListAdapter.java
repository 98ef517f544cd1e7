/*
 * Lists the maps in searchList.items, one row each, with the list name, a company and category
 * line, and a round picture. The picture comes from a PNG in the app's files when one exists for
 * the row's list_id; otherwise the fullname's initials are drawn. Each row gets a
 * SearchListRowClickListener for its position, which asks before adding the list.
 */
package com.calvorix.realresults;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.util.HashMap;

class SearchListAdapter extends BaseAdapter
{
    final SearchList searchList;

    SearchListAdapter(SearchList searchlist)
    {
        searchList = searchlist;
    }

    public int getCount()
    {
        return searchList.items.size();
    }

    public Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    /**
     * Each item map must hold string values for list_name, company, category, list_id and
     * fullname; company and category are measured with length(), so neither may be null.
     */
    public View getView(final int position, View view, ViewGroup viewgroup)
    {
        view = ((LayoutInflater)searchList.getSystemService("layout_inflater")).inflate(R.layout.list_cell, null);
        TextView textview = (TextView)view.findViewById(R.id.listnameText);
        TextView textview1 = (TextView)view.findViewById(R.id.companyText);
        ImageView imageview = (ImageView)view.findViewById(R.id.companyIcon);
        ImageView imageview1 = (ImageView)view.findViewById(R.id.ownerIcon);
        ImageView imageview2 = (ImageView)view.findViewById(R.id.profileImage);
        // The owner icon is hidden on every row.
        imageview1.setVisibility(View.GONE);
        textview.setText((CharSequence)((HashMap)searchList.items.get(position)).get("list_name"));
        String completename = "";
        // Both company and category present gives company, a line break, then category; only
        // company gives company; otherwise category, which may be empty. E.g. company Acme with
        // empty category shows Acme.
        if(((String)((HashMap)searchList.items.get(position)).get("company")).length() > 0 && ((String)((HashMap)searchList.items.get(position)).get("category")).length() > 0)
            textview1.setText((new StringBuilder()).append((String)((HashMap)searchList.items.get(position)).get("company")).append("\n").append((String)((HashMap)searchList.items.get(position)).get("category")).toString());
        else
        if(((String)((HashMap)searchList.items.get(position)).get("company")).length() > 0)
            textview1.setText((CharSequence)((HashMap)searchList.items.get(position)).get("company"));
        else
            textview1.setText((CharSequence)((HashMap)searchList.items.get(position)).get("category"));
        // The file name is list_id plus the id plus .png, e.g. id 42 gives list_id42.png, looked
        // up in the files directory through getFileStreamPath.
        String listid = (new StringBuilder()).append("list_id").append((String)((HashMap)searchList.items.get(position)).get("list_id")).toString();
        completename = (String)((HashMap)searchList.items.get(position)).get("fullname");
        listid = (new StringBuilder()).append(listid).append(".png").toString();
        if(searchList.getFileStreamPath(listid).exists())
        {
            imageview2.setImageBitmap((new ImageDownloader()).loadBitmap(searchList, listid));
        } else
        {
            // No stored picture: show the initials on a grey background
            imageview2.setImageDrawable(TextDrawable.builder().buildRound((new InitialsHelper()).getInitials(completename), Color.parseColor("#ADADAD")));
        }
        view.setOnClickListener(new SearchListRowClickListener(this, position));
        return view;
    }
}
