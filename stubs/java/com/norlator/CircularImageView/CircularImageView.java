// Stand-in for com.norlator.CircularImageView.CircularImageView (a round-cropping ImageView);
// the circular crop is left out.
package com.norlator.CircularImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {
    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
