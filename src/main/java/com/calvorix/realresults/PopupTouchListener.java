/*
 * Touch handler on the share popup's content view that dismisses the popup when a touch is
 * released above the top of its pop_layout panel.
 */
package com.calvorix.realresults;

import android.view.MotionEvent;
import android.view.View;

import com.calvorix.ConnectU.R;

class PopupTouchListener
    implements android.view.View.OnTouchListener
{
	final SharePopup popup;
    PopupTouchListener(SharePopup s)
    {
        popup = s;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        int i = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int j = (int)motionevent.getY();
        // Dismiss when the touch is released above the popup content
        if(motionevent.getAction() == 1 && j < i)
            popup.dismiss();
        // Always returns true, so every touch on the content view is consumed here.
        return true;
    }
}
