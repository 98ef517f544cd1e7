// Stand-in for com.norlator.DragAndDropListView.DragNDropListView (drag-and-drop ListView
// library): a ListView whose rows are picked up by touching their handle and dropped on the row
// under the finger. The floating image of the dragged row is left out.
package com.norlator.DragAndDropListView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragNDropListView extends ListView {
    private DragNDropAdapter adapter;
    private OnItemDragNDropListener listener;
    private View dragView;
    private int startPosition = INVALID_POSITION, endPosition;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragNDropAdapter(DragNDropAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setOnItemDragNDropListener(OnItemDragNDropListener listener) {
        this.listener = listener;
    }

    /** Test hook: picks up row start by its handle and drops it on row end. */
    public void dragAndDrop(int start, int end) {
        startDrag(start);
        endPosition = end;
        drop();
    }

    private void startDrag(int position) {
        startPosition = endPosition = position;
        dragView = getChildAt(position - getFirstVisiblePosition());
        long id = adapter.getItemId(position);
        if (listener != null) listener.onItemDrag(this, dragView, position, id);
        adapter.onItemDrag(this, dragView, position, id);
    }

    private void drop() {
        long id = adapter.getItemId(startPosition);
        if (listener != null) listener.onItemDrop(this, dragView, startPosition, endPosition, id);
        adapter.onItemDrop(this, dragView, startPosition, endPosition, id);
        startPosition = INVALID_POSITION;
        dragView = null;
        invalidateViews();
    }

    private boolean onHandle(int x, int y) {
        int position = pointToPosition(x, y);
        if (adapter == null || position == INVALID_POSITION) return false;
        View handle = getChildAt(position - getFirstVisiblePosition()).findViewById(adapter.getDragHandler());
        if (handle == null) return false;
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        offsetDescendantRectToMyCoords(handle, bounds);
        return bounds.contains(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onHandle(x, y)) {
            startDrag(pointToPosition(x, y));
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (startPosition == INVALID_POSITION) return super.onTouchEvent(event);
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        if (position != INVALID_POSITION) endPosition = position;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) drop();
        return true;
    }
}
