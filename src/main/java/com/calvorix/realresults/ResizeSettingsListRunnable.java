/*
 * Sizes the settings options view to hold one 50 dp row plus a 1 dp divider for each option name.
 * At 2 pixels per dp, 4 options give (100 + 2) × 4 = 408 px.
 */
package com.calvorix.realresults;

import android.util.TypedValue;
import android.view.ViewGroup;

class ResizeSettingsListRunnable implements Runnable
{
	final ListSettings settings;

	ResizeSettingsListRunnable(ListSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void run()
	{
		int totalHeight = 0;

		// applyDimension converts dp to pixels for this screen, and the cast drops any fraction.
		int itemHeight =
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, settings
				.getResources().getDisplayMetrics());
		int dividerHeight =
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, settings
				.getResources().getDisplayMetrics());

		totalHeight = itemHeight * settings.optionNames.size() + dividerHeight * settings.optionNames.size();
		ViewGroup.LayoutParams params = settings.optionsView.getLayoutParams();
		params.height = totalHeight;
		settings.optionsView.setLayoutParams(params);
	}
}
