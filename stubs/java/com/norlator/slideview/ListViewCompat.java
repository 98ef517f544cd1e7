// Stand-in for com.norlator.slideview.ListViewCompat (swipe-to-reveal list rows): a ListView
// that hands each touch to the SlideView row under the finger, so a horizontal swipe opens it.
package com.norlator.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListViewCompat extends ListView {
    private SlideView touched;

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touched = row instanceof SlideView ? (SlideView) row : null;
        }
        if (touched != null && touched.onForwardedTouchEvent(event)) {
            // The swipe belongs to the row: the list neither scrolls nor clicks.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
