/*
 * Adapts SortProviders.visibleItems to a drag-and-drop list of category rows and provider rows.
 * Category rows show a tinted cached image and the category name; provider rows show the company
 * name. An order array maps list positions to item indices for getItem, getItemId,
 * getItemViewType, isEnabled and getDropDownView, and onItemDrop rotates it to mirror a drag.
 * getCount and getView instead read visibleItems directly by position. notifyDataSetChanged resets
 * the order to identity, sized to visibleItems, before refreshing.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.DragAndDropListView.DragNDropAdapter;
import com.norlator.DragAndDropListView.DragNDropListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SortProvidersAdapter extends SimpleAdapter implements DragNDropAdapter {
    private int dragHandler;
    /**
     * order[p] is the index, in the list passed to SimpleAdapter, shown at position p; it is the
     * identity after buildOrder.
     */
    private int[] order;
    final SortProviders providers;

    public SortProvidersAdapter(SortProviders p, Context context,
                                ArrayList<HashMap<String,String>> items, int resource,
                                String[] from, int[] to, int dragHandler) {
        super(context, items, resource, from, to);
        providers = p;
        this.dragHandler = dragHandler;
        buildOrder(items.size());
    }

    /**
     * Replaces the array, so any permutation left by earlier drops is discarded.
     */
    private void buildOrder(int size) {
        order = new int[size];
        for (int i = 0; i < size; i++)
            order[i] = i;
    }

    @Override
    public int getDragHandler() {
        return dragHandler;
    }

    @Override
    public void onItemDrag(DragNDropListView parent, View view, int position,
                           long id) {
    }

    @Override
    public void onItemDrop(DragNDropListView parent, View view, int startPosition,
                           int endPosition, long id) {

        // Removes the start entry, shifts the span between, and reinserts the entry at the end
        // position. With [0,1,2,3], dropping 1 on 3 gives [0,2,3,1], and dropping 3 on 0 gives
        // [3,0,1,2]. Equal positions leave the array unchanged.
        int tmp = order[startPosition];
        if (startPosition < endPosition) {
            for (int i=startPosition; i<endPosition; ++i) {
                order[i] = order[i+1];
            }
        } else if (endPosition < startPosition) {
            for (int i=startPosition; i>endPosition; --i) {
                order[i] = order[i-1];
            }
        }
        order[endPosition] = tmp;
    }

    @Override
    public int getCount() {
        // The count follows visibleItems rather than the list given to the constructor, which is
        // why notifyDataSetChanged resizes order from that same list.
        return providers.visibleItems.size();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return super.getDropDownView(order[position], convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(order[position]);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(order[position]);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(order[position]);
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(order[position]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row; position indexes visibleItems directly, without going
        // through order.
        LayoutInflater inflater = (LayoutInflater) providers.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View listItem = inflater.inflate( R.layout.sort_provider_cell, null);

        ImageView profileLogo = (ImageView) listItem.findViewById(R.id.categoryImage);
        TextView label = (TextView) listItem.findViewById(R.id.categoryText);
        RelativeLayout rl = (RelativeLayout) listItem.findViewById(R.id.clickRelative);

        String categoryId = providers.visibleItems.get(position).get("category_id");
        String categoryName = providers.visibleItems.get(position).get("category_name");

        //category
        if (providers.visibleItems.get(position).get("is_category").equalsIgnoreCase("1")) {
            providers.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

                // For category id "12" the file name is "categoryid12.png".
                String logoFileName = "categoryid" + categoryId + ".png";
            DebugLog.logError("error", logoFileName);
                // The image is set only when the cached file exists in the app's private files
                // directory; otherwise the ImageView keeps what the inflated layout gave it.
                if (providers.getFileStreamPath(logoFileName).exists()) {
                    profileLogo.setImageBitmap(new ImageDownloader().loadBitmap(providers, logoFileName));
                }

            // The grey SRC_ATOP tint is applied whether or not a bitmap was loaded.
            profileLogo.setColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP);

            label.setText(categoryName);
        } else {
            // Provider rows hide the image but keep its space, since an INVISIBLE view still takes
            // part in layout.
            profileLogo.setVisibility(View.INVISIBLE);
            label.setText( providers.visibleItems.get(position).get("company"));
        }

        DebugLog.logError("show at category", " "+categoryName);

        // The click target is the clickRelative layout, not the whole row, and the listener keeps
        // this display position.
        rl.setOnClickListener(new SortProvidersItemClickListener(this, position));

        return listItem;
    }

    @Override
    public void notifyDataSetChanged () {
        // Order must be rebuilt before observers are notified, since they may call getItem and the
        // other position methods right away.
        buildOrder(providers.visibleItems.size());
        super.notifyDataSetChanged();
    }
}
