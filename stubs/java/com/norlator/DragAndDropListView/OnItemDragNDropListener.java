// Stand-in for com.norlator.DragAndDropListView.OnItemDragNDropListener (drag-and-drop ListView
// library): told when a row is picked up by its handle and where it is dropped.
package com.norlator.DragAndDropListView;

import android.view.View;

public interface OnItemDragNDropListener {
    void onItemDrag(DragNDropListView parent, View view, int position, long id);

    void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id);
}
