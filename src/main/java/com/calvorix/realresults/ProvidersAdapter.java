/*
 * Feeds the activity's showItems list to a ListView, one row per map. Category rows show a cached
 * icon with a grey tint and the category name, and an expanded category gets its arrow turned by a
 * delayed CategoryArrowRotator. Provider rows show the name and company and, for providers not
 * owned by the user, a show or hide icon. Every row gets a CategoryRowClickListener that holds its
 * position.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

import java.util.HashMap;

class ProvidersAdapter extends BaseAdapter{


	final Providers activity;


	ProvidersAdapter(Providers act) {    	



		activity = act;

	}  

	@Override
	public int getCount() {    		
		return activity.showItems.size();
	}

	@Override
	public Object getItem(int position) {    		

		// Returns the position rather than the map, so callers read showItems directly.
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {    		

		View row;
		LayoutInflater inflater;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call and convertView is not reused.
		row = inflater.inflate(R.layout.provider_cell, null);

		final TextView categoryText = (TextView)row.findViewById(R.id.categoryText);

		final ImageView categoryImage = (ImageView)row.findViewById(R.id.categoryImage); 
		
		ImageView dropDown = (ImageView)row.findViewById(R.id.arrowImage);

		ImageView locker = (ImageView)row.findViewById(R.id.rightImage);

		String categoryId = (String) ((HashMap) activity.showItems.get(position)).get("category_id");

		String categoryName = (String) ((HashMap) activity.showItems.get(position)).get("category_name");

		if (((String) ((HashMap) activity.showItems.get(position)).get("is_category")).equalsIgnoreCase("1")) {

			activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

			
			// The icon file name is built from the id: category id "12" reads categoryid12.png
			// from the app's files. If that file is absent, the layout's own image stays.
			String loadImage = "categoryid"+categoryId+".png";


			DebugLog.logError("error", loadImage);

			if (activity.getFileStreamPath(loadImage).exists()) {
				
				categoryImage.setImageBitmap(new ImageDownloader().loadBitmap(activity, loadImage));

			}

			categoryImage.setColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP);

			if (((String) ((HashMap) activity.showItems.get(position)).get("show_providers")).equalsIgnoreCase("1")) {
					
				// The turn runs on the UI thread 50 ms later through a new Handler.
				Handler handler = new Handler();
				
				handler.postDelayed(new CategoryArrowRotator(this, categoryName, dropDown), 50);
        
			}

			
			categoryText.setText(categoryName);


		}
		else
		{

			categoryImage.setVisibility(View.INVISIBLE);
			dropDown.setVisibility(View.GONE);

			// The row shows "name | company" only when list_name_on is "1" and name is not blank.
			// For example, name "A" and company "B" give "A | B". Otherwise the company is shown
			// alone.
			if (((String) ((HashMap) activity.showItems.get(position)).get("list_name_on")).equalsIgnoreCase("1") && ((String) ((HashMap) activity.showItems.get(position)).get("name")).trim().length() > 0) {

				categoryText.setText((String) ((HashMap) activity.showItems.get(position)).get("name") + " | " + (String) ((HashMap) activity.showItems.get(position)).get("company"));

			}
			else
			{  
				categoryText.setText((String) ((HashMap) activity.showItems.get(position)).get("company"));
			}
			
			// The icon is shown only when is_user_provider is "0". When lock is "1", the layout's
			// default image is kept and only the tint is applied.
			if (((String) ((HashMap) activity.showItems.get(position)).get("is_user_provider")).equalsIgnoreCase("0")) {

				locker.setVisibility(View.VISIBLE);

				if (!((String) ((HashMap) activity.showItems.get(position)).get("lock")).equalsIgnoreCase("1")) { 

					if (((String) ((HashMap) activity.showItems.get(position)).get("show")).equalsIgnoreCase("1")) { 

						locker.setImageResource(R.mipmap.show);

					}
					else
					{
						locker.setImageResource(R.mipmap.hide);
					}


				}

				locker.setColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP);

			}

		}

		DebugLog.logError("show at category", " " + categoryName );

		// The listener gets this adapter so it can reach the activity and its lists.
		row.setOnClickListener(new CategoryRowClickListener(this, position));

		return row;
	}
	

}
