// Stand-in for com.norlator.slideview.SlideView (swipe-to-reveal list rows): a row made of the
// content view and, off its right edge, a holder area with the app's id "holder" that a
// horizontal swipe reveals.
package com.norlator.slideview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlideView extends LinearLayout {
    private static final int OFF = 0, START_SCROLL = 1, ON = 2;
    private final LinearLayout holder;
    private final int holderWidth;
    private OnSlideListener listener;
    private int status = OFF;
    private float downX, downY;
    private int downScroll;
    private boolean sliding;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        holderWidth = (int) (80 * getResources().getDisplayMetrics().density);
        holder = new LinearLayout(context);
        holder.setId(getResources().getIdentifier("holder", "id", context.getPackageName()));
        holder.setBackgroundColor(Color.RED);
        TextView delete = new TextView(context);
        delete.setText("Delete");
        delete.setTextColor(Color.WHITE);
        holder.addView(delete);
        addView(holder, new LayoutParams(holderWidth, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /** Snaps back to closed at once. */
    public void reset() {
        scrollTo(0, 0);
        report(OFF);
    }

    /** Slides back to closed. */
    public void close() {
        reset();
    }

    private void report(int newStatus) {
        if (newStatus == status) return;
        status = newStatus;
        if (listener != null) listener.onSlide(this, newStatus);
    }

    /** Takes the touch events ListViewCompat forwards; returns true while a horizontal swipe lasts. */
    boolean onForwardedTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downScroll = getScrollX();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                if (!sliding && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(y - downY)) {
                    sliding = true;
                    report(START_SCROLL);
                }
                if (sliding) scrollTo(Math.max(0, Math.min(holderWidth, downScroll - (int) dx)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    boolean open = getScrollX() > holderWidth / 2;
                    scrollTo(open ? holderWidth : 0, 0);
                    report(open ? ON : OFF);
                    sliding = false;
                    return true;
                }
                break;
        }
        return sliding;
    }
}
