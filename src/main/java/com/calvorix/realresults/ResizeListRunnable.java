/*
 * Sets the members list height to fit all rows: the measured height plus 50 per row, plus
 * dividers, plus 200. For example, with a measured height of 100, 3 rows and a 2 px divider: 150 ×
 * 3 + 6 + 200 = 656 px.
 */
package com.calvorix.realresults;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

class ResizeListRunnable implements Runnable
{
	final ListMembers listMembers;

	ResizeListRunnable(ListMembers listMembers)
	{
		this.listMembers = listMembers;
	}

	@Override
	public void run()
	{
		int totalHeight = 0;

		// An adapter must already be set before this runs.
		ListAdapter listAdapter = listMembers.membersList.getAdapter();
		listMembers.membersList
				.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		totalHeight =
				(listMembers.membersList.getMeasuredHeight() + 50) * (listAdapter.getCount());
		totalHeight += (listAdapter.getCount()) * listMembers.membersList.getDividerHeight();

		ViewGroup.LayoutParams params = listMembers.membersList.getLayoutParams();
		params.height = totalHeight + 200;
		listMembers.membersList.setLayoutParams(params);
	}
}
