/*
 * Sets the pending-invites list's height from its rows. Each row is built and measured without
 * constraints, the row heights plus one divider each are summed, and the total is doubled and
 * padded by 200 px.
 */
package com.calvorix.realresults;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

class InviteListHeightAdjuster
  implements Runnable
{
  final PendingInvites pendingInvites;
  
  InviteListHeightAdjuster(PendingInvites pendingInvites)
  {
    this.pendingInvites = pendingInvites;
  }
  
  public void run()
  {
    ListAdapter listAdapter = this.pendingInvites.listView.getAdapter();
    int totalHeight = 0;
    int i = 0;
    // Loops over invites.size(), so the adapter must have at least that many rows.
    while (i < this.pendingInvites.invites.size())
    {
      View childView = listAdapter.getView(i, null, this.pendingInvites.listView);
      // Mode 0 is MeasureSpec.UNSPECIFIED, letting each row take its natural height.
      childView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
      DebugLog.logError("childView height", i + " " + childView.getMeasuredHeight());
      totalHeight = totalHeight + childView.getMeasuredHeight() + this.pendingInvites.listView.getDividerHeight();
      i += 1;
    }
    int doubledHeight = totalHeight + totalHeight;
    ViewGroup.LayoutParams layoutParams = this.pendingInvites.listView.getLayoutParams();
    // Example: three 100 px rows with 2 px dividers sum to 306, which doubles to 612 and gives a
    // height of 812.
    layoutParams.height = (doubledHeight + 200);
    this.pendingInvites.listView.setLayoutParams(layoutParams);
  }
}
