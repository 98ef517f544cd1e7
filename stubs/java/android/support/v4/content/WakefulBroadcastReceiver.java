// Stand-in for android.support.v4.content.WakefulBroadcastReceiver (support-v4): starts the
// service; no wake lock is taken.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    public static ComponentName startWakefulService(Context context, Intent intent) {
        return context.startService(intent);
    }

    /** Returns false: no wake lock was held for the intent. */
    public static boolean completeWakefulIntent(Intent intent) {
        return false;
    }
}
