/*
 * Closes the photo popup when a touch is lifted above the top edge of its pop_layout. For example,
 * with that edge at 400 px, lifting at y 250 dismisses the popup and lifting at 500 does not.
 */
package com.calvorix.realresults;

import android.view.MotionEvent;
import android.view.View;

import com.calvorix.ConnectU.R;

class OutsideTouchDismissListener implements View.OnTouchListener
{
	final PhotoOptionsPopup popup;

	OutsideTouchDismissListener(PhotoOptionsPopup popup)
	{
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int tPopH =
				popup.contentView.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (y < tPopH)
				popup.dismiss();
		}
		return true;
	}
}
