/*
 * Feeds member rows to the list. Each row shows the member's full name with either a stored
 * profile picture or a round initials badge, and opens the details screen on click. Rows are built
 * from the screen's members list on each call.
 */
package com.calvorix.realresults;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.util.HashMap;

class MemberListAdapter extends BaseAdapter
{
	final ListMembers listMembers;

	MemberListAdapter(ListMembers listMembers)
	{
		this.listMembers = listMembers;
	}

	@Override
	public int getCount()
	{
		return listMembers.members.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the row map; callers read the map from
		// listMembers.members.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater =
				(LayoutInflater) listMembers.getSystemService(Application.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.discount_cell, null);

		RelativeLayout linearVendor = (RelativeLayout) v.findViewById(R.id.topVendorSubRelative);
		TextView lblTitle = (TextView) v.findViewById(R.id.discountTitleText);
		TextView desc = (TextView) v.findViewById(R.id.companyText);
		ImageView pic = (ImageView) v.findViewById(R.id.categoryImage);
		ImageView adLogoImage = (ImageView) v.findViewById(R.id.adLogoImage);
		ImageView arrow = (ImageView) v.findViewById(R.id.arrowImage);
		ImageView profileImage = (ImageView) v.findViewById(R.id.profileImage);
		TextView listnameText = (TextView) v.findViewById(R.id.listnameText);

		// discount_cell holds more views than a member row needs, so this keeps the profile image,
		// name and arrow and hides the rest.
		profileImage.setVisibility(View.VISIBLE);
		listnameText.setVisibility(View.VISIBLE);
		lblTitle.setVisibility(View.GONE);
		desc.setVisibility(View.GONE);
		pic.setVisibility(View.GONE);
		adLogoImage.setVisibility(View.GONE);
		arrow.setVisibility(View.VISIBLE);

		String fullname = (String) ((HashMap) listMembers.members.get(position)).get("fullname");
		String user_Id = (String) ((HashMap) listMembers.members.get(position)).get("user_id");
		listnameText.setText(fullname);
		// The picture file name is "id" plus the user id plus ".png", for example "id42.png" for
		// user 42, looked up in the app's private files directory.
		String fileName = "id" + user_Id;
		fileName += ".png";
		boolean exists = listMembers.getFileStreamPath(fileName).exists();
		// When no stored picture exists, the full name's initials are drawn on a round badge of a
		// fixed colour; a blank name gives an empty badge.
		if (exists)
		{
			ImageDownloader imageDownloader = new ImageDownloader();
			Bitmap bMap = imageDownloader.loadBitmap(listMembers, fileName);
			profileImage.setImageBitmap(bMap);
		}
		else
			profileImage.setImageDrawable(TextDrawable.builder().buildRound(
					new InitialsHelper().getInitials(fullname), Color.parseColor("#ADADAD")));

		// Each row gets its own listener holding its position.
		v.setOnClickListener(new MemberClickListener(this, position));
		return v;
	}
}
