// Stand-in for com.norlator.DragListView.DragListView (DragListView library): a RecyclerView
// whose rows are reordered by a long press on their handle followed by a drag and a drop.
package com.norlator.DragListView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragListView extends FrameLayout {
    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragging(int itemPosition, float x, float y);

        void onItemDragEnded(int fromPosition, int toPosition);
    }

    private final RecyclerView recyclerView;
    private DragItemAdapter adapter;
    private DragListListener listener;
    private boolean dragEnabled = true;
    private boolean canNotDragAboveTopItem;
    private int dragFrom = -1;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(DragItemAdapter adapter, boolean hasFixedItemSize) {
        this.adapter = adapter;
        adapter.dragListView = this;
        recyclerView.setAdapter(adapter);
    }

    public void setCustomDragItem(DragItem dragItem) {
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setCanNotDragAboveTopItem(boolean canNotDragAboveTopItem) {
        this.canNotDragAboveTopItem = canNotDragAboveTopItem;
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
    }

    public void setDragListListener(DragListListener listener) {
        this.listener = listener;
    }

    /** Test hook: a long press on row from, then a drop on row to. */
    public void dragItem(int from, int to) {
        if (startDrag(recyclerView.getChildAt(from))) endDrag(to);
    }

    boolean startDrag(View row) {
        int position = recyclerView.indexOfChild(row);
        if (!dragEnabled || position < 0) return false;
        dragFrom = position;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) listener.onItemDragStarted(position);
        return true;
    }

    private void endDrag(int to) {
        int from = dragFrom;
        dragFrom = -1;
        // The top row stays on top: a drop above it lands just below it.
        if (canNotDragAboveTopItem && to == 0 && from != 0) to = 1;
        if (from != to && adapter != null) {
            adapter.mItemList.add(to, adapter.mItemList.remove(from));
            adapter.notifyDataSetChanged();
        }
        if (listener != null) listener.onItemDragEnded(from, to);
    }

    private int positionAt(float y) {
        int last = recyclerView.getChildCount() - 1;
        for (int i = 0; i < last; i++) {
            if (y + recyclerView.getScrollY() < recyclerView.getChildAt(i).getBottom()) return i;
        }
        return Math.max(last, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragFrom >= 0 || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragFrom < 0) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && listener != null) {
            listener.onItemDragging(positionAt(event.getY()), event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag(positionAt(event.getY()));
        }
        return true;
    }
}
