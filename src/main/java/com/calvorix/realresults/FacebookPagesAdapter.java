/*
 * Supplies a ListView with Facebook page names and section headers, and ties each page row's
 * checkbox to the "selected" flag of an object in owner.pages. addItem and addHeader append
 * strings and record which positions are headers, and getView uses those positions to pick one of
 * two layouts. Checkbox toggles go to PageCheckListener. The row at position 1 starts a
 * ProfilePictureLoader thread, which fills pictureUrl and pictureBitmap here.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONException;

class FacebookPagesAdapter extends BaseAdapter {
	public ArrayList items = new ArrayList();
	private TreeSet headerPositions = new TreeSet();

	final ManageFacebook owner;
	
    FacebookPagesAdapter(ManageFacebook manageFacebook) {
		super();
		owner = manageFacebook;
	}

	public void addItem(String item) {
    	items.add(item);
        notifyDataSetChanged();
    }
 
    public void addHeader(String header) {
        items.add(header);
        // size() - 1 is where the header just landed; for example, the third string added is
        // recorded as 2.
        headerPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }
    
    public int getCount() {
        return items.size();
    }
 
    public Object getItem(int position) {
    	return null;
    }
 
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * 1 marks a header and 0 a page row, which is why getViewTypeCount returns 2.
     */
    public int getItemViewType(int position) {
        if (headerPositions.contains(position)) {
            return 1;
        }
        return 0;
    }
 
    public int getViewTypeCount() {
        return 2;
    }
    
    
    /**
     * Shared with the loader thread, which writes both fields, and with PictureUpdater, which
     * reads pictureBitmap on the UI thread.
     */
    URL pictureUrl = null;
    Bitmap pictureBitmap = null;

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (getItemViewType(position)) {
            case 0:
                convertView = inflater.inflate(R.layout.user_item, null);
                TextView nameLabel = (TextView) convertView.findViewById(R.id.nameText);
                ImageView profileImage = (ImageView)convertView.findViewById(R.id.vendorprofile);
                CheckBox selectCheck = (CheckBox) convertView.findViewById(R.id.pageCheck);
                // Checked by default; the lookup below clears it only when "selected" is "0", and
                // a missing key is logged and leaves it checked.
                selectCheck.setChecked(true);
                
                // Position 1 maps to page 0, and any other position p maps to p - 2, so position 4
                // reads page 2.
                int profileIndex = 0;
                if (position == 1) {
                	profileIndex = 0;
				} else {
					profileIndex = position - 2;
				}
                
                try {
					if (owner.pages.getJSONObject(profileIndex).getString("selected").equalsIgnoreCase("0")) {
						selectCheck.setChecked(false);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
                // Attached after the initial state is set, so only later toggles reach the
                // listener, not the setChecked calls above.
                selectCheck.setOnCheckedChangeListener(new PageCheckListener(this, profileIndex));
                nameLabel.setText((String)items.get(position));
                if (position == 1) {
                	profileImage.setVisibility(View.VISIBLE);
					try {
						// The picture comes from the id of pages[0], and the download runs on its
						// own thread so the network read stays off the UI thread.
						String pageId = owner.pages.getJSONObject(0).getString("id");
						profileImage.setVisibility(View.VISIBLE);
                        String pictureLocation = "https://graph.facebook.com/"+pageId+"/picture?type=large&return_ssl_resources=1";
                        DebugLog.logError("pictureurl", pictureLocation);
                        Thread thread = new Thread(new ProfilePictureLoader(this, pictureLocation, profileImage));
                        thread.start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
                convertView.setOnClickListener(new EmptyItemClickListener(this));
                break;
            case 1:
                convertView = inflater.inflate(R.layout.list_header, null);
                TextView headerLabel = (TextView)convertView.findViewById(R.id.headerTitle);
                headerLabel.setText((String)items.get(position));
                break;
        }
        return convertView;
    }
    
}
