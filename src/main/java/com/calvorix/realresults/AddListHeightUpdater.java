/*
 * Runnable that sets addList.optionsList's height to fit its rows. Each entry in addList.options
 * counts as a 50 dip row plus a 1 dip divider, and an "expand" entry adds a further 120 dip.
 */
package com.calvorix.realresults;

import android.util.TypedValue;
import android.view.ViewGroup;

class AddListHeightUpdater implements Runnable {
	final AddList addList;

	AddListHeightUpdater(AddList list) {
		addList = list;
	}

	public void run() {
		int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, addList.getResources().getDisplayMetrics());
		int lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, addList.getResources().getDisplayMetrics());
		// Example at density 2.0: each row is 100 px and each divider 2 px, so 3 options give 306
		// px, or 546 px when "expand" is among them.
		int height = lineHeight * addList.options.size() + lineWidth * addList.options.size();
		if (addList.options.contains("expand")) {
			int expandHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, addList.getResources().getDisplayMetrics());
			height += expandHeight;
		}

		// The layout params must already exist, so optionsList must have been given params before
		// this runs.
		ViewGroup.LayoutParams params = addList.optionsList.getLayoutParams();
		params.height = height;
		addList.optionsList.setLayoutParams(params);
	}
}
