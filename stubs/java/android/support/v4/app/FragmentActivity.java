// Stand-in for android.support.v4.app.FragmentActivity (support-v4); the app uses only the
// platform Activity API on it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
