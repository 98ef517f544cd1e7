/*
 * List adapter for the search screen's results, read directly from the activity's searchResults
 * maps. Each row is inflated fresh in getView as one of two layouts, chosen by the row's
 * "is_provider" value. A provider row shows the provider and company names with a cached category
 * icon. A list row shows the list name and either its cached picture or the agent's initials.
 * Every row gets a ResultClickListener, which acts only on provider rows.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

class SearchResultAdapter extends BaseAdapter {
    final SearchActivity activity;

    SearchResultAdapter(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Reports no rows until the activity's hasQuery flag is set, so the list stays empty even if
     * searchResults already holds data.
     */
    public int getCount() {
        if (activity.hasQuery) {
            return activity.searchResults.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the position itself rather than the row map; row data is always read from
     * searchResults by position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is never reused, so each call inflates a new view. Every row map must hold
     * "is_provider", because its value is compared directly.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String CellType = activity.searchResults.get(position).get("is_provider");
        View vi = null;
        if (CellType.equalsIgnoreCase("1")) {
            vi = mInflater.inflate(R.layout.provider_cell, null);
            TextView categoryText = (TextView) vi.findViewById(R.id.categoryText);
            ImageView categoryImage = (ImageView) vi.findViewById(R.id.categoryImage);
            ImageView adLogoImage = (ImageView) vi.findViewById(R.id.adLogoImage);
            ImageView arrowImage = (ImageView) vi.findViewById(R.id.arrowImage);

            String subcatString = activity.searchResults.get(position).get("subcategory_id");
            String providerId = activity.searchResults.get(position).get("id");

            String CompanyName = activity.searchResults.get(position).get("company");
            String ProviderName = activity.searchResults.get(position).get("name");
            String showProviderName = activity.searchResults.get(position).get("list_name_on");
            // Both names are joined only when "list_name_on" is "1" and neither name is empty; for
            // example, name N and company C give "N | C". Otherwise the company is preferred over
            // the name, and with neither the text keeps the layout's default.
            if (showProviderName.equalsIgnoreCase("1") && ProviderName.length() > 0 && CompanyName.length() > 0) {
                categoryText.setText(ProviderName + " | " + CompanyName);
            } else if (CompanyName.length() > 0) {
                categoryText.setText(CompanyName);
            } else if (ProviderName.length() > 0) {
                categoryText.setText(ProviderName);
            }
            // Category icons are looked up by file name; for example, subcategory_id "12" loads
            // "categoryid12.png". A missing bitmap leaves the layout's image unchanged, but the
            // gray tint is applied either way.
            String categoryFileName = "categoryid" + subcatString + ".png";
            ImageDownloader gotCategoryImage = new ImageDownloader();
            Bitmap myBitmap = gotCategoryImage.loadBitmap(activity, categoryFileName);
            if (myBitmap != null) {
                categoryImage.setImageBitmap(myBitmap);
            }
            categoryImage.setColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP);

        } else {
            // Non-provider rows use discount_cell, hide its title, company, category, ad logo and
            // arrow views, and show only the profile image and list name.
            vi = mInflater.inflate(R.layout.discount_cell, null);
            RelativeLayout topVendorSubRelative = (RelativeLayout) vi.findViewById(R.id.topVendorSubRelative);
            TextView discountTitleText = (TextView) vi.findViewById(R.id.discountTitleText);
            TextView companyText = (TextView) vi.findViewById(R.id.companyText);
            ImageView categoryImage = (ImageView) vi.findViewById(R.id.categoryImage);
            ImageView adLogoImage = (ImageView) vi.findViewById(R.id.adLogoImage);
            ImageView arrowImage = (ImageView) vi.findViewById(R.id.arrowImage);
            ImageView profileImage = (ImageView) vi.findViewById(R.id.profileImage);
            TextView listnameText = (TextView) vi.findViewById(R.id.listnameText);
            topVendorSubRelative.setBackgroundColor(Color.parseColor("#ebebeb"));

            profileImage.setVisibility(View.VISIBLE);
            listnameText.setVisibility(View.VISIBLE);
            discountTitleText.setVisibility(View.GONE);
            companyText.setVisibility(View.GONE);
            categoryImage.setVisibility(View.GONE);
            adLogoImage.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);

            String listIdString = activity.searchResults.get(position).get("list_id");
            String listNameString = activity.searchResults.get(position).get("list_name");
            String agentNameString = activity.searchResults.get(position).get("agentname");
            listnameText.setText(listNameString);

            // The picture file is named from the list id; for example, list_id "7" gives
            // "list_id7.png", which is checked in app-private storage through getFileStreamPath.
            String pictureMd5String = "list_id" + listIdString + ".png";

            if (activity.getFileStreamPath(pictureMd5String).exists()) {
                ImageDownloader gotbitmap = new ImageDownloader();
                Bitmap myBitmap = gotbitmap.loadBitmap(activity, pictureMd5String);
                profileImage.setImageBitmap(myBitmap);
            } else {
                // No cached picture: show the agent's initials on a gray background
                profileImage.setImageDrawable(TextDrawable.builder().buildRound(
                        new InitialsHelper().getInitials(agentNameString), Color.parseColor("#ADADAD")));
            }
        }

        // The listener keeps only this adapter and the position, and reads the row again from
        // searchResults when it is clicked.
        vi.setOnClickListener(new ResultClickListener(this, position));

        return vi;
    }
}
