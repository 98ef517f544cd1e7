// Stand-in for android.support.v4.view.ViewCompat (support-v4), with the one member the
// hellocharts jar calls.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
