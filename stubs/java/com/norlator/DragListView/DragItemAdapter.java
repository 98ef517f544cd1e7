// Stand-in for com.norlator.DragListView.DragItemAdapter (DragListView library): a RecyclerView
// adapter over mItemList whose rows can be clicked, long-clicked and dragged.
package com.norlator.DragListView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> mItemList;
    final boolean dragOnLongPress;
    DragListView dragListView;

    public DragItemAdapter(boolean dragOnLongPress) {
        this.dragOnLongPress = dragOnLongPress;
    }

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /** Bookkeeping only; subclasses call it through super before binding their own views. */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setVisibility(View.VISIBLE);
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(final DragItemAdapter adapter, View itemView, int handleResId) {
            super(itemView);
            View found = itemView.findViewById(handleResId);
            final View handle = found != null ? found : itemView;
            View.OnLongClickListener longClick = v -> (v == handle && adapter.dragOnLongPress
                    && adapter.dragListView != null && adapter.dragListView.startDrag(this.itemView))
                    || onItemLongClicked(this.itemView);
            itemView.setOnClickListener(this::onItemClicked);
            itemView.setOnLongClickListener(longClick);
            handle.setOnLongClickListener(longClick);
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            return false;
        }
    }
}
