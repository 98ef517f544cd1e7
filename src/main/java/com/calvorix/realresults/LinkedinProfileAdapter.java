/*
 * Shows a single row for the connected Linkedin account; LinkedinSendTokensTask installs this
 * adapter after a successful save. getView inflates a fresh row each time, hides its picture and
 * labels it with owner.accessToken, the same value that task saves as the name. Row taps go to
 * ProfileClickListener, which does nothing.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.net.URL;

class LinkedinProfileAdapter extends BaseAdapter {

	final ManageLinkedin owner;
	private URL avatarUrl = null;
	private Bitmap avatarBitmap = null;

	LinkedinProfileAdapter(ManageLinkedin manageLinkedin) {
		owner = manageLinkedin;
	}

	@Override
	public int getCount() {
		// Fixed at one row, so position is always 0, and getView does not use it.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.twitter_user, null);
        TextView nameLabel = (TextView) convertView.findViewById(R.id.nameText);
        ImageView profileImage = (ImageView)convertView.findViewById(R.id.vendorprofile);
        profileImage.setVisibility(View.GONE);
        nameLabel.setText((String)owner.accessToken);
        convertView.setOnClickListener(new ProfileClickListener(this));
        return convertView;
    }
	
}
