/*
 * Sets the agent ListView's height so all rows fit at once, estimating every row from a single
 * unconstrained measurement of the list.
 */
package com.calvorix.realresults;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

class ListHeightAdjuster implements Runnable {
		
		final AgentList agentList;
		
		ListHeightAdjuster(AgentList agentList) {
			this.agentList = agentList;
		}

		@Override
		public void run() {
			int listviewHeight;
			ListAdapter listadp = agentList.agentList.getAdapter();
			agentList.agentList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		    int agentPictureHeightWithPadding = agentList.agentList.getMeasuredHeight() + 30;
		    // Example: a measured height of 100 with 3 rows and a divider of 2 gives 130*3=390,
		    // plus 6 for the dividers, plus 50, so 446.
		    int combinedHeight = agentPictureHeightWithPadding * listadp.getCount();
		    int dividersHeight = combinedHeight + (listadp.getCount() * agentList.agentList.getDividerHeight());
		    listviewHeight = dividersHeight + 50;
		    DebugLog.logError("listviewHeight", "" + listviewHeight);
		    ViewGroup.LayoutParams params = agentList.agentList.getLayoutParams();
		    params.height = listviewHeight;
		    // Setting the params again makes the list lay out at the new height.
		    agentList.agentList.setLayoutParams(params);
		}
		
	}
