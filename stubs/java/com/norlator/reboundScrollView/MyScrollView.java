// Stand-in for com.norlator.reboundScrollView.MyScrollView (a ScrollView that bounces at its
// ends); the bounce is left out.
package com.norlator.reboundScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
