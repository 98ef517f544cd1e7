/*
 * Applies a finished drag to the Lists activity's row data and saves the new order on the server.
 */
package com.calvorix.realresults;

import com.norlator.DragListView.DragListView;

import java.util.HashMap;

class ListsDragListener implements DragListView.DragListListener {
    final Lists activity;



    ListsDragListener(Lists activity) {
        this.activity = activity;

    }


    @Override
    public void onItemDragStarted(int position) {
        DebugLog.logError("onItemDragStarted", "position="+position);
    }

    @Override
    public void onItemDragging(int itemPosition, float x, float y) {

    }

    @Override
    public void onItemDragEnded(int fromPosition, int toPosition) {
        DebugLog.logError("onItemDragEnded", "fromPosition="+fromPosition+", toPosition="+toPosition);
        // A drop onto the same slot changes nothing, and so does a drag made without a connection.
        if (fromPosition != toPosition) {
            if (activity.syncHelper.checkInternetWithAlert()) {
                HashMap<String,String> listData = activity.listItems.get(fromPosition);
                // Removing the row and then inserting it at toPosition moves it. For example, [A,
                // B, C] dragged from 0 to 2 becomes [B, C], then [B, C, A].
                activity.listItems.remove(fromPosition);
                activity.listItems.add(toPosition, listData);
                // ReorderListsTask reads listItems and sends the list ids in this new order.
                new ReorderListsTask(activity).execute();
            }
        }
    }


}
