/*
 * Sets the agent list's height from its adapter count. The list is measured without constraints,
 * that height is multiplied by the row count, and the dividers plus 150 px are added. Example: 120
 * px, 5 rows and a 1 px divider give 600 + 5 + 150 = 755.
 */
package com.calvorix.realresults;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

class OfficeLookupHeightAdjuster
  implements Runnable
{
  final OfficeLookupTask task;
  
  OfficeLookupHeightAdjuster(OfficeLookupTask task)
  {
    this.task = task;
  }
  
  public void run()
  {
    ListAdapter listAdapter = this.task.dashboard.agentList.getAdapter();
    this.task.dashboard.agentList.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
    int height = this.task.dashboard.agentList.getMeasuredHeight() * listAdapter.getCount() + listAdapter.getCount() * this.task.dashboard.agentList.getDividerHeight() + 150;
    ViewGroup.LayoutParams layoutParams = this.task.dashboard.agentList.getLayoutParams();
    layoutParams.height = height;
    this.task.dashboard.agentList.setLayoutParams(layoutParams);
  }
}
