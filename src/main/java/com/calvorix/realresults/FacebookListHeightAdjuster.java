/*
 * Resizes the Facebook pages list so that all of its rows fit at full height instead of scrolling
 * inside a parent. The size comes from the list's own measured height, padded for each item and
 * divider.
 */
package com.calvorix.realresults;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

class FacebookListHeightAdjuster
		implements Runnable {
	final ManageFacebook facebook;

	FacebookListHeightAdjuster(final ManageFacebook facebook) {
		this.facebook = facebook;
	}

	@Override
	public void run() {
		ListAdapter obj = this.facebook.pagesList.getAdapter();
		int minimumHeight = 0;
		int maximumHeight = 0;

		// A MeasureSpec mode of 0 is UNSPECIFIED, so the list reports the height it wants with no
		// limit from its parent.
		this.facebook.pagesList.measure(View.MeasureSpec.makeMeasureSpec(minimumHeight, 0),
				View.MeasureSpec.makeMeasureSpec(maximumHeight, 0));

		// Example: a measured height of 100, 4 items and a divider of 2 give (100 + 30) × 4 = 520.
		// Adding 4 × 2 = 8 and the fixed 50 gives a final height of 578.
		int totalItemHeight = (this.facebook.pagesList.getMeasuredHeight() + 30) * obj.getCount();
		int totalHeight = totalItemHeight + (obj.getCount() * this.facebook.pagesList.getDividerHeight()) +
				50;

		ViewGroup.LayoutParams params = this.facebook.pagesList.getLayoutParams();
		// Without writing the height back through setLayoutParams, the new height would not take
		// effect on the next layout pass.
		params.height = totalHeight;
		this.facebook.pagesList.setLayoutParams(params);
	}
}
