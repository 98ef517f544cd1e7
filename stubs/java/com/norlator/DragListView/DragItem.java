// Stand-in for com.norlator.DragListView.DragItem (the DragListView library's floating drag
// image). The app only passes null to DragListView.setCustomDragItem.
package com.norlator.DragListView;

public class DragItem {
}
