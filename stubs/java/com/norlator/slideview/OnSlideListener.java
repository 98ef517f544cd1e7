// Stand-in for com.norlator.slideview.OnSlideListener (swipe-to-reveal list rows): told when a
// SlideView's state changes (0 closed, 1 sliding, 2 fully open).
package com.norlator.slideview;

import android.view.View;

public interface OnSlideListener {
    void onSlide(View view, int status);
}
