/*
 * Builds each row of the discount list from the row maps held by DiscountList. Rows are read from
 * filteredDiscounts while its filtering flag is set, and from discounts otherwise. Rows whose
 * is_provider value is "1" show a discount title, a company or provider name, a gray-tinted
 * category icon and, for ads, a provider logo. Every other row becomes a list cell showing a list
 * name and either a stored picture or a round initials badge. Images are read only when a file
 * with the expected name already exists in app-private storage. Each view gets a
 * DiscountCellClickListener holding its position, and that listener reads the same lists again on
 * tap.
 */
package com.calvorix.realresults;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;

class DiscountCellAdapter extends BaseAdapter {
    /**
     * Shared with DiscountCellClickListener, which reaches the same row lists, lastQuery and
     * screen controller through this field.
     */
    final DiscountList discountList;

    DiscountCellAdapter(DiscountList discountList){
        this.discountList = discountList;
    }

    @Override
    public int getCount() {
        // The count must follow the same filtering flag that getView reads, or positions would
        // index past the end of the shorter list.
        if (discountList.filtering) {
            return discountList.filteredDiscounts.size();
        } else {
            return discountList.discounts.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a row map, so code that needs row data reads the
        // lists on DiscountList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) discountList.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated on every call and convertView is not reused, so no visibility
        // or image set for another row carries over into this one.
        View inflatedView = inflater.inflate(R.layout.discount_cell, null);

        String providerFlag;
        // The is_provider value decides which layout the row gets. Every row map is expected to
        // carry it, since equalsIgnoreCase is called on the value directly.
        if (discountList.filtering){
            providerFlag = discountList.filteredDiscounts.get(position).get("is_provider");
        } else {
            providerFlag = discountList.discounts.get(position).get("is_provider");
        }

        RelativeLayout topVendorSubRelative = (RelativeLayout) inflatedView.findViewById(R.id.topVendorSubRelative);
        TextView discountTitleText = (TextView) inflatedView.findViewById(R.id.discountTitleText);
        TextView companyText = (TextView) inflatedView.findViewById(R.id.companyText);
        ImageView categoryImage = (ImageView) inflatedView.findViewById(R.id.categoryImage);
        ImageView adLogoImage = (ImageView) inflatedView.findViewById(R.id.adLogoImage);
        ImageView arrowImage = (ImageView) inflatedView.findViewById(R.id.arrowImage);
        ImageView profileImage = (ImageView) inflatedView.findViewById(R.id.profileImage);
        TextView listnameText = (TextView) inflatedView.findViewById(R.id.listnameText);

        discountList.getSharedPreferences("MyPrefsFile", 0);

        if ( providerFlag.equalsIgnoreCase("1")) {
            String subcategoryID;
            String providerID;
            String discountTitle;
            String company;
            String ad;
            String providerName;
            if (discountList.filtering){
                subcategoryID = discountList.filteredDiscounts.get(position).get("subcategory_id");
                providerID = discountList.filteredDiscounts.get(position).get("id");
                discountTitle = discountList.filteredDiscounts.get(position).get("discount_title");
                company = discountList.filteredDiscounts.get(position).get("company");
                ad = discountList.filteredDiscounts.get(position).get("ad");
                providerName = discountList.filteredDiscounts.get(position).get("name");
            } else {
                subcategoryID = discountList.discounts.get(position).get("subcategory_id");
                providerID = discountList.discounts.get(position).get("id");
                discountTitle = discountList.discounts.get(position).get("discount_title");
                company = discountList.discounts.get(position).get("company");
                ad = discountList.discounts.get(position).get("ad");
                providerName = discountList.discounts.get(position).get("name");
            }

            // For example, a subcategory_id of 7 gives categoryid7.png, which is looked up among
            // the app's private files.
            String imageName = "categoryid" + subcategoryID + ".png";

            if (discountList.getFileStreamPath(imageName).exists()) {
                ImageDownloader imageDownloader = new ImageDownloader();
                Bitmap image = imageDownloader.loadBitmap(discountList, imageName);
                categoryImage.setImageBitmap(image);
            }
            // The gray tint is applied even when no file was found, so the layout's default icon
            // is tinted too.
            categoryImage.setColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP);

            // An empty company value falls back to the provider's name field.
            if (company.length()>0){
                companyText.setText(company);
            } else {
                companyText.setText(providerName);
            }
            discountTitleText.setText(discountTitle);

            // A logo shows only for ad rows when lastQuery is also "1", and only if the logo file
            // exists. companyText is then made INVISIBLE rather than GONE, so its space in the
            // layout stays reserved.
            if (ad.equalsIgnoreCase("1") && discountList.lastQuery.equalsIgnoreCase("1")) {

                // For example, an id of 42 gives provider_id42logo.png.
                imageName = "provider_id" + providerID + "logo.png";

                DebugLog.logError("error", imageName);

                if (discountList.getFileStreamPath(imageName).exists()) {
                    ImageDownloader imageDownloader = new ImageDownloader();
                    Bitmap image = imageDownloader.loadBitmap(discountList, imageName);
                    adLogoImage.setImageBitmap(image);
                    adLogoImage.setVisibility(View.VISIBLE);
                    companyText.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // List rows swap the provider layout: the profile image and list name appear, and
            // every provider-only view is hidden.
            topVendorSubRelative.setBackgroundColor(Color.parseColor("#ebebeb"));
            profileImage.setVisibility(View.VISIBLE);
            listnameText.setVisibility(View.VISIBLE);
            discountTitleText.setVisibility(View.GONE);
            companyText.setVisibility(View.GONE);
            categoryImage.setVisibility(View.GONE);
            adLogoImage.setVisibility(View.GONE);
            arrowImage.setVisibility(View.GONE);

            String listId;
            String listName;
            String agentName;
            if (discountList.filtering){
                listId = discountList.filteredDiscounts.get(position).get("list_id");
                listName = discountList.filteredDiscounts.get(position).get("list_name");
                agentName = discountList.filteredDiscounts.get(position).get("agentname");
            } else {
                listId = discountList.discounts.get(position).get("list_id");
                listName = discountList.discounts.get(position).get("list_name");
                agentName = discountList.discounts.get(position).get("agentname");
            }

            listnameText.setText(listName);

            // For example, a list_id of 5 gives list_id5.png; if that file is absent, initials
            // built from agentname are shown instead.
            String imageName = "list_id" + listId + ".png";

            if (discountList.getFileStreamPath(imageName).exists()) {
                ImageDownloader imageDownloader = new ImageDownloader();
                Bitmap image = imageDownloader.loadBitmap(discountList, imageName);
                profileImage.setImageBitmap(image);
            } else {
                // Initials drawable as fallback when no list image is stored
                InitialsHelper nameHelper = new InitialsHelper();
                String code = nameHelper.getInitials(agentName);
                Drawable  myDrawable = TextDrawable.builder().buildRound(code, Color.parseColor("#ADADAD"));

                profileImage.setImageDrawable(myDrawable);
            }

        }


        // The listener keeps only the position and re-reads the lists on tap, so it indexes
        // whichever list is active at click time.
        inflatedView.setOnClickListener(new DiscountCellClickListener(this, position));

        return inflatedView;
    }
}
