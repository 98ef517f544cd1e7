/*
 * Binds the Lists activity's rows into a drag-and-drop list. Row data is read from
 * activity.listItems by position, while item ids come from the library's own item list passed to
 * setItemList, so a row's id and its shown data come from two lists. Each row gets a title, a
 * company or contact line, an ownership icon, and either a cached thumbnail or an initials badge.
 * Both onBindViewHolder overloads and onCreateViewHolder route through bindItem and
 * createItemViewHolder, so every holder is a ListViewHolder.
 */
package com.calvorix.realresults;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvorix.ConnectU.R;
import com.norlator.DragListView.DragItemAdapter;

import java.io.File;
import java.util.ArrayList;

public class ListsAdapter extends DragItemAdapter {
    private int columnCount;
    int dragHandleId;
    final Lists activity;


    public ListsAdapter(Lists activity, ArrayList list, int columnCount, int dragHandleId, boolean dragOnLongPress) {
        super(dragOnLongPress);
        this.activity = activity;
        this.columnCount = columnCount;
        this.dragHandleId = dragHandleId;

        // Stable ids let the list track rows across moves. getItemId supplies them.
        setHasStableIds(true);
        setItemList(list);
    }





    public ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_cell, null);
        return new ListViewHolder(this, view);
    }

    public void bindItem(ListViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Positions past the end of listItems are left unbound, in case the two lists differ in
        // length.
        if (position < activity.listItems.size()) {

            SharedPreferences mPrefs = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            holder.listNameText.setText(activity.listItems.get(position).get("list_name"));

            // Each row map must hold non-null business_list, owner, company and category strings,
            // plus account_type for rows the user does not own, because these values are
            // dereferenced directly.
            if (activity.listItems.get(position).get("business_list").equalsIgnoreCase("1")) {
                if (activity.listItems.get(position).get("company").length() > 0 && activity.listItems.get(position).get("category").length() > 0) {
                    // When both parts are set, for example company "Acme" and category "Realty",
                    // the line reads "Acme" and "Realty" on two lines. When only one is set, that
                    // one is shown alone.
                    holder.companyText.setText(activity.listItems.get(position).get("company") + "\n" + activity.listItems.get(position).get("category"));
                }
                else if (activity.listItems.get(position).get("company").length() > 0) {
                    holder.companyText.setText(activity.listItems.get(position).get("company"));
                }
                else {
                    holder.companyText.setText(activity.listItems.get(position).get("category"));
                }
                holder.companyText.setVisibility(View.VISIBLE);
                holder.companyIcon.setVisibility(View.VISIBLE);
            }
            else {
                // Owned personal lists hide the company line. They show it again only when the
                // stored account_type preference is not "client".
                if (activity.listItems.get(position).get("owner").equalsIgnoreCase("1")) {
                    holder.companyText.setVisibility(View.GONE);
                    holder.companyIcon.setVisibility(View.GONE);
                    if (!mPrefs.getString("account_type", "").equalsIgnoreCase("client")) {
                        if (activity.listItems.get(position).get("company").length() > 0 && activity.listItems.get(position).get("category").length() > 0) {
                            holder.companyText.setText(activity.listItems.get(position).get("company") + "\n" + activity.listItems.get(position).get("category"));
                        }
                        else if (activity.listItems.get(position).get("company").length() > 0) {
                            holder.companyText.setText(activity.listItems.get(position).get("company"));
                        }
                        else {
                            holder.companyText.setText(activity.listItems.get(position).get("category"));
                        }
                        holder.companyText.setVisibility(View.VISIBLE);
                        holder.companyIcon.setVisibility(View.VISIBLE);
                    }
                }
                else if (!activity.listItems.get(position).get("account_type").equalsIgnoreCase("13")) {
                    if (activity.listItems.get(position).get("company").length() > 0 && activity.listItems.get(position).get("category").length() > 0) {
                        holder.companyText.setText(activity.listItems.get(position).get("company") + "\n" + activity.listItems.get(position).get("category"));
                    }
                    else if (activity.listItems.get(position).get("company").length() > 0) {
                        holder.companyText.setText(activity.listItems.get(position).get("company"));
                    }
                    else {
                        holder.companyText.setText(activity.listItems.get(position).get("category"));
                    }
                    holder.companyText.setVisibility(View.VISIBLE);
                    holder.companyIcon.setVisibility(View.VISIBLE);
                }
                else {
                    holder.companyText.setText(activity.listItems.get(position).get("fullname"));
                    holder.companyIcon.setImageResource(R.mipmap.friend_icon);
                }
            }

            // The order of checks matters: ownership wins over the editable flag, so an owned list
            // shows an owner icon even when editable is "1".
            if (activity.listItems.get(position).get("owner").equalsIgnoreCase("1") && activity.listItems.get(position).get("business_list").equalsIgnoreCase("0")) {
                holder.ownerIcon.setImageResource(R.mipmap.personal_owner);
            }
            else if (activity.listItems.get(position).get("owner").equalsIgnoreCase("1") && activity.listItems.get(position).get("business_list").equalsIgnoreCase("1")) {
                holder.ownerIcon.setImageResource(R.mipmap.business_owner);
            }
            else if (activity.listItems.get(position).get("editable").equalsIgnoreCase("1")) {
                holder.ownerIcon.setImageResource(R.mipmap.member_edit);
            }
            else {
                holder.ownerIcon.setImageResource(R.mipmap.member_lock);
            }
            // An empty or blank company line hides the icon beside it, whichever branch filled
            // that line.
            if (holder.companyText.getText().toString().trim().length() == 0) {
                holder.companyIcon.setVisibility(View.GONE);
            }

            // Thumbnails are app-private files named from the list id. For example, list_id "42"
            // gives "list_id42.png".
            String id = "list_id"+activity.listItems.get(position).get("list_id");
            String fullname = activity.listItems.get(position).get("fullname");
            String thumb_id = id+".png";
            File file = activity.getFileStreamPath(thumb_id);
            if (file.exists()) {
                ImageDownloader imageDownloader = new ImageDownloader();
                Bitmap bitmap = imageDownloader.loadBitmap(activity, thumb_id);
                holder.profileImage.setImageBitmap(bitmap);
            }
            else {
                TextDrawable drawable = null;
                InitialsHelper initHelper = new InitialsHelper();
                // When no cached file exists, a round grey badge with the initials of fullname is
                // shown instead.
                String initials = initHelper.getInitials(fullname);
                drawable = TextDrawable.builder().buildRound(initials, Color.parseColor("#ADADAD"));
                holder.profileImage.setImageDrawable(drawable);
            }

            // The click listener and the tag both capture the bound position, and
            // ListViewHolder.onItemClicked reads the tag back.
            holder.viewDetailButton.setOnClickListener(new ItemClickListener(this, position));
            holder.itemView.setTag(position);
        }

    }

    @Override
    public long getItemId(int position) {
        // Each item in the library's list must be a Pair whose first element is a Long, or this
        // cast throws.
        return (Long) ((android.support.v4.util.Pair) mItemList.get(position)).first;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        // Both overloads cast to ListViewHolder, which holds because createItemViewHolder builds
        // only that type.
        bindItem((ListViewHolder) holder, position);
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DragItemAdapter.ViewHolder holder, int position) {
        bindItem((ListViewHolder) holder, position);
    }
}
