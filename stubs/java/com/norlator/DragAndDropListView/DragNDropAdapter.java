// Stand-in for com.norlator.DragAndDropListView.DragNDropAdapter (drag-and-drop ListView
// library): a list adapter that names the id of each row's drag handle and hears drags and drops.
package com.norlator.DragAndDropListView;

import android.widget.ListAdapter;

public interface DragNDropAdapter extends ListAdapter, OnItemDragNDropListener {
    int getDragHandler();
}
