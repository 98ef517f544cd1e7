/*
 * Sets the arrow image's rotation to -90 degrees when run, a quarter turn counter-clockwise from
 * its unrotated position.
 */
package com.calvorix.realresults;

import android.widget.ImageView;

class ArrowRotateRunnable implements Runnable {
    final AddListAdapter optionsAdapter;

    final ImageView arrowImage;
    ArrowRotateRunnable(AddListAdapter outer, final ImageView image) {
        optionsAdapter=outer;
        arrowImage=image;
    }
    public void run() {
        DebugLog.logError("error", "rotate for arrowImage ");
        arrowImage.setRotation(-90);
    }
}
