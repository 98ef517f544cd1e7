/*
 * Holds the views of one row in the drag-enabled list and routes a row tap to the agent dashboard.
 * The adapter fills these fields when it binds a row and tags the row view with its position.
 */
package com.calvorix.realresults;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvorix.ConnectU.R;
import com.norlator.DragListView.DragItemAdapter;

public class ListViewHolder extends DragItemAdapter.ViewHolder {
    final ListsAdapter adapter;
    RelativeLayout container;
    ImageView profileImage;

    TextView listNameText, companyText;
    ImageView ownerIcon, companyIcon;
    Button viewDetailButton;


    public ListViewHolder(ListsAdapter adapter, View itemView) {
        // The drag handle id comes from the adapter, so every row uses the same handle view.
        super(adapter, itemView, adapter.dragHandleId);
        this.adapter = adapter;
        container = (RelativeLayout) itemView.findViewById(R.id.container);
        profileImage = (ImageView) itemView.findViewById(R.id.profileImage);
        listNameText = (TextView) itemView.findViewById(R.id.listnameText);
        companyText = (TextView) itemView.findViewById(R.id.companyText);
        companyIcon = (ImageView) itemView.findViewById(R.id.companyIcon);
        ownerIcon = (ImageView) itemView.findViewById(R.id.ownerIcon);
        viewDetailButton = (Button) itemView.findViewById(R.id.viewDetail);
    }

    @Override
    public void onItemClicked(View view) {
        DebugLog.logError("onItemClicked", "true");
        // The tag is the position set by ListsAdapter.bindItem. A view with no tag would throw
        // here.
        int position = Integer.parseInt(view.getTag().toString());
        adapter.activity.openAgentDashboard(position);
    }

    @Override
    public boolean onItemLongClicked(View view) {
        DebugLog.logError("onItemLongClicked", "true");

        // The long click is reported as handled without doing anything else.
        return true;
    }


}
